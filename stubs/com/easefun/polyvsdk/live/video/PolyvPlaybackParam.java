// Stand-in for the Polyv video SDK: live playback parameters
package com.easefun.polyvsdk.live.video;

public class PolyvPlaybackParam {
    private final String pid;
    public String uid;
    public String channelId;
    public long flow;
    public String channelSessionId;
    public String polyv_live_android_sdk_name;
    public String polyv_live_android_version;
    public String polyv_live_qos_version;

    public PolyvPlaybackParam(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
