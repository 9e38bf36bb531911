/*
 * Holds what is needed to enter a live class: title, entry code, room number, total and used time
 * and a web URL, set and read through accessors. It has the same six fields as
 * BJLiveEnterInfo.Info, so values can be copied one to one between them.
 */
package com.norvador.kkstudent.model;

public class EnterBean {

    /**
     * Only calls the Object constructor, so every field starts null or 0 until a setter runs.
     */
    public EnterBean() {
        super();
    }

    /**
     * 课程名称
     */
    private String courseTitle;

    /**
     * 开播后返回的集合id，
     * 是进入课程的凭证
     */
    private String enterCode;

    /**
     * 直播房间号
     */
    private long roomId;

    /**
     * 开播后返回课程总计时间
     */
    private int courseTime;

    /**
     * 直播使用的时间
     */
    private int usedTime;

    private String webUrl;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(int courseTime) {
        this.courseTime = courseTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Prints the fields in declaration order; unset strings show as "null" and unset numbers as 0.
     */
    @Override
    public String toString() {
        return "EnterBean{" +
                "courseTitle='" + courseTitle + '\'' +
                ", enterCode='" + enterCode + '\'' +
                ", roomId=" + roomId +
                ", courseTime=" + courseTime +
                ", usedTime=" + usedTime +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
