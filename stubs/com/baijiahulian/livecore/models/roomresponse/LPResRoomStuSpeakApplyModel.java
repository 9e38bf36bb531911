// Stand-in for the live-room SDK (livecore) model: speak_apply_req
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.*;

public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    public LPUserModel user;
}
