package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.ShareConfigInfo;

/**
 * 分享信息
 */
public class ShareInfoResponse {
    private ShareConfigInfo shareConfigInfo;

    public ShareConfigInfo getShareConfigInfo() {
        return shareConfigInfo;
    }

    public void setShareConfigInfo(ShareConfigInfo shareConfigInfo) {
        this.shareConfigInfo = shareConfigInfo;
    }
}
