// Stand-in for the live-room SDK (livecore) model: doc_all_res
package com.baijiahulian.livecore.models.roomresponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<JsonObject> docList;
}
