package com.baijiahulian.player.bean;

import java.io.Serializable;

/**
 * One section (clip) of a video.
 */
public class SectionItem implements Serializable {
    public long videoId;
    public String title;
}
