// Stand-in for the live-room SDK (livecore) model: a server address
package com.baijiahulian.livecore.models;

public class LPIpAddress {
    public String ipAddr;
    public int port;
}
