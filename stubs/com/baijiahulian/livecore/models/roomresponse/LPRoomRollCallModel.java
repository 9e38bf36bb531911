// Stand-in for the live-room SDK (livecore) model: roll call
package com.baijiahulian.livecore.models.roomresponse;

public class LPRoomRollCallModel extends LPResRoomModel {
}
