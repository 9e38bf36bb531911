package com.baijiahulian.player.bean;

import java.io.Serializable;

/**
 * One CDN address of a stream; enc_url is the encrypted form, turned into url when read.
 */
public class CDNInfo implements Serializable {
    public String url;
    public String cdn;
    public String enc_url;
}
