// Stand-in for the live-room SDK (livecore) model: the room frame base (its message_type)
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomModel {
    @SerializedName("message_type")
    public String messageType;
}
