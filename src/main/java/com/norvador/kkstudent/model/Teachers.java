package com.norvador.kkstudent.model;

public class Teachers {
    private long teacherId;
    private String userName;
    public String headPicUrl;
    private String mobilePhone;
    public String rongCloudUId;

    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getHeadPicUrl() { return headPicUrl; }
    public void setHeadPicUrl(String headPicUrl) { this.headPicUrl = headPicUrl; }
    public String getMobilePhone() { return mobilePhone; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
    public String getRongCloudUId() { return rongCloudUId; }
    public void setRongCloudUId(String rongCloudUId) { this.rongCloudUId = rongCloudUId; }
}
