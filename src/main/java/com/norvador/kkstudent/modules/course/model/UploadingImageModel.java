package com.norvador.kkstudent.modules.course.model;

import com.baijiahulian.livecore.models.imodels.IUserModel;

/**
 * 直播间排队上传中的图片消息
 */
public class UploadingImageModel {

    private final String url;
    private final IUserModel from;
    private int status;

    public UploadingImageModel(String url, IUserModel from) {
        this.url = url;
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
