// Stand-in for the live-room SDK (livecore) model: room login reply
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomLoginModel extends LPResRoomModel {
}
