// Stand-in for the Polyv video SDK: listener: preload
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreloadPlayListener {
    void onPlay();
}
