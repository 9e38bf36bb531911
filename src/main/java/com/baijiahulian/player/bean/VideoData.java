package com.baijiahulian.player.bean;

/**
 * Reply of getPlayUrl.
 */
public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
