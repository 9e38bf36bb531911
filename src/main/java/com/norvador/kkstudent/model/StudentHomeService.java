package com.norvador.kkstudent.model;

public class StudentHomeService {
    private String fileUrl;
    private String linkUrl;
    private String title;

    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
