// Stand-in for the live-room SDK (livecore) model: an uploaded picture
package com.baijiahulian.livecore.models;

public class LPUploadDocModel {
    public String url;
    public int width;
    public int height;
}
