/*
 * Accessor-based record for one recorded lesson: its id, two room ids, title, status, a URL, file
 * size and length, checksum, query id and an access token with its lifetime. It mirrors
 * BJPlaybackEnterInfo.Info field for field, so values copy across one to one; no method derives or
 * checks anything.
 */
package com.norvador.kkstudent.model;

public class PlayBack {
    private long id;
    /**
     * zbRoomId and roomId are separate ids with their own setters; nothing here keeps them in
     * step.
     */
    private long zbRoomId;
    private long roomId;
    private String courseTitle;
    private String status;
    private String prefaceUrl;
    /**
     * totalSize and length are int, so each tops out at 2147483647, and both read as 0 when never
     * set.
     */
    private int totalSize;
    private int length;
    /**
     * Stored as the text supplied; nothing here computes it or checks it against the file.
     */
    private String fileMd5;
    private String qid;
    private String token;
    /**
     * Stored as a bare int beside the token; this class keeps no receipt time and never checks
     * expiry.
     */
    private int tokenExpiresIn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getZbRoomId() {
        return zbRoomId;
    }

    public void setZbRoomId(long zbRoomId) {
        this.zbRoomId = zbRoomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrefaceUrl() {
        return prefaceUrl;
    }

    public void setPrefaceUrl(String prefaceUrl) {
        this.prefaceUrl = prefaceUrl;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTokenExpiresIn() {
        return tokenExpiresIn;
    }

    public void setTokenExpiresIn(int tokenExpiresIn) {
        this.tokenExpiresIn = tokenExpiresIn;
    }

    /**
     * Prints all twelve fields in declaration order, the token included as stored.
     */
    @Override
    public String toString() {
        return "PlayBack{" +
                "id=" + id +
                ", zbRoomId=" + zbRoomId +
                ", roomId=" + roomId +
                ", courseTitle='" + courseTitle + '\'' +
                ", status='" + status + '\'' +
                ", prefaceUrl='" + prefaceUrl + '\'' +
                ", totalSize=" + totalSize +
                ", length=" + length +
                ", fileMd5='" + fileMd5 + '\'' +
                ", qid='" + qid + '\'' +
                ", token='" + token + '\'' +
                ", tokenExpiresIn=" + tokenExpiresIn +
                '}';
    }
}
