// Stand-in for the live-room SDK (livecore): room info (type only)
package com.baijiahulian.livecore.launch;

public class LPRoomInfo {
}
