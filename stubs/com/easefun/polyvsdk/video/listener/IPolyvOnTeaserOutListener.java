// Stand-in for the Polyv video SDK: listener: teaser out
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnTeaserOutListener {
    void onOut(String teaserUrl);
}
