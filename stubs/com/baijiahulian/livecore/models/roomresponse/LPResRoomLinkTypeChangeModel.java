// Stand-in for the live-room SDK (livecore) model: link type change
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {
}
