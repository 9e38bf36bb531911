// Stand-in for the live-room SDK (livecore) model: message data
package com.baijiahulian.livecore.models;

public class LPMessageDataModel {
    public String content;
}
