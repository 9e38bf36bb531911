// Stand-in for the live-room SDK (livecore) model: class_start
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomClassStartModel extends LPResRoomModel {
}
