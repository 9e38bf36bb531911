// Stand-in for the live-room SDK (livecore) model: survey
package com.baijiahulian.livecore.models.roomresponse;

public class LPResRoomSurveyReceiveModel extends LPResRoomModel {
}
