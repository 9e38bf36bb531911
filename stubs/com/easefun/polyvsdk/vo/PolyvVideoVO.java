// Stand-in for the Polyv video SDK: video info
package com.easefun.polyvsdk.vo;

public class PolyvVideoVO {
    private final String vid;
    private final boolean interactiveVideo;

    public PolyvVideoVO(String vid, boolean interactiveVideo) {
        this.vid = vid;
        this.interactiveVideo = interactiveVideo;
    }

    public String getVid() {
        return vid;
    }

    public boolean isInteractiveVideo() {
        return interactiveVideo;
    }
}
