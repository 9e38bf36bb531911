// Stand-in for the live-room SDK (livecore) model: survey statistics
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomSurveyStatisticWrapModel extends LPResRoomModel {
}
