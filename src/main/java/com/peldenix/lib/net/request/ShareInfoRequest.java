package com.peldenix.lib.net.request;

/**
 * 分享信息请求：页面类型、分享方与分享对象（各页面只填其中几项，未填的不上传）
 */
public class ShareInfoRequest {
    // 分享用户
    public long userId;
    public long studentId;
    // 页面类型
    public int type;
    public int pageType;
    public int shareType;
    public int moduleType;
    public int msgType;
    // 客户端类型（2 学生端）
    public int subType;
    public int scene;
    public int source;
    public int optionType;
    public int clientType;
    public int userType;
    public int terminal;
    // 分享对象
    public long targetId;
    public long courseId;
    public long courseModelId;
    public long teacherId;
    public long filebankId;
    public long productId;
    public long activityId;
}
