// Stand-in for the live-room SDK (livecore) model: shape_all_res / shape_update
package com.baijiahulian.livecore.models.roomresponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("shape_list")
    public List<JsonObject> shapeList;
}
