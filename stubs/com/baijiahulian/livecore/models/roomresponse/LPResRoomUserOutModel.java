// Stand-in for the live-room SDK (livecore) model: user_out
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomUserOutModel extends LPResRoomModel {
    @SerializedName("user_id")
    public String userId;
}
