// Stand-in for the live-room SDK (livecore) model: previous survey
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomPreviousSurveyModel extends LPResRoomModel {
}
