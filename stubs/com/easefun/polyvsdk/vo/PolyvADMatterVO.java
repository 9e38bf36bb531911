// Stand-in for the Polyv video SDK: an advert
package com.easefun.polyvsdk.vo;

public class PolyvADMatterVO {
    private final String matterUrl;
    private final String addrUrl;

    public PolyvADMatterVO(String matterUrl, String addrUrl) {
        this.matterUrl = matterUrl;
        this.addrUrl = addrUrl;
    }

    public String getMatterUrl() {
        return matterUrl;
    }

    public String getAddrUrl() {
        return addrUrl;
    }
}
