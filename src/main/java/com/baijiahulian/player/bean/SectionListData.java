package com.baijiahulian.player.bean;

/**
 * Reply of getPlayList.
 */
public class SectionListData {
    public int code;
    public String msg;
    public SectionList data;

    public static class SectionList {
        public SectionItem[] sectionList;
    }
}
