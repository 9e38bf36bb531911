// Stand-in for the Polyv video SDK: listener: advert countdown
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnAdvertisementCountDownListener {
    void onCountDown(int seconds);

    void onEnd();
}
