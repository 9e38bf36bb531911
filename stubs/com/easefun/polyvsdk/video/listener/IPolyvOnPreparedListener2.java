// Stand-in for the Polyv video SDK: listener: prepared
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
