// Stand-in for the Polyv video SDK: a subtitle line
package com.easefun.polyvsdk.srt;

public class PolyvSRTItemVO {
    private final int startMs, endMs;
    private final String subTitle;

    public PolyvSRTItemVO(int startMs, int endMs, String subTitle) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
