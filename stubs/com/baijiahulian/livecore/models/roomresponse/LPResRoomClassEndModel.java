// Stand-in for the live-room SDK (livecore) model: class_end
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomClassEndModel extends LPResRoomModel {
}
