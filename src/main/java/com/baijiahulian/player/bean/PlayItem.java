package com.baijiahulian.player.bean;

import java.io.Serializable;

/**
 * One definition of a video: its CDN addresses and size in bytes.
 */
public class PlayItem implements Serializable {
    public CDNInfo[] cdnList;
    public long size;
}
