// Stand-in for the live-room SDK (livecore) model: shape_add / shape_laser
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class LPResRoomShapeSingleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public JsonObject shape;
}
