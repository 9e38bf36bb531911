// Stand-in for the Polyv video SDK: listener: a gesture (start, end of the touch)
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureListener {
    void callback(boolean start, boolean end);
}
