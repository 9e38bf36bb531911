package com.norvador.kkstudent.model;

public class ShareConfigInfo {
    private String linkUrl;
    private String title;
    private String content;
    private String imageUrl;
    public int optionId;

    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setOptionId(int optionId) { this.optionId = optionId; }
}
