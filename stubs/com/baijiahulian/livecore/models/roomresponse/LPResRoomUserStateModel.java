// Stand-in for the live-room SDK (livecore) model: user_state_res
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_id")
    public String userId;
}
