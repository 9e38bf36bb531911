package com.norvador.kkstudent.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExamServiceTitle implements MultiItemEntity {
    private String title;
    private String subTitle;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }

    @Override
    public int getItemType() { return 0; }
}
