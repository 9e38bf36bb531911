// Stand-in for the Polyv video SDK: listener: teaser end
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnTeaserCountDownListener {
    void onEnd();
}
