// Stand-in for the Polyv video SDK: listener: completion
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
