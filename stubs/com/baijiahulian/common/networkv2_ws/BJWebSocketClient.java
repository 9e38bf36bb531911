// Stand-in for the live-room SDK common websocket client: its connection states only
package com.baijiahulian.common.networkv2_ws;

public class BJWebSocketClient {
    public enum State {Offline, Connecting, Connected}
}
