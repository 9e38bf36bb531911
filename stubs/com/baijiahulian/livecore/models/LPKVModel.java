// Stand-in for the live-room SDK (livecore) model: a broadcast key/value
package com.baijiahulian.livecore.models;

public class LPKVModel {
    public String key;
    public String value;
}
