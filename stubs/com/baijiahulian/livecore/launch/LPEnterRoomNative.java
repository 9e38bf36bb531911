// Stand-in for the live-room SDK (livecore): enter-room data (type only)
package com.baijiahulian.livecore.launch;

public class LPEnterRoomNative {
    public static class LPPartnerConfig {
    }
}
