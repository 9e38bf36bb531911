// Stand-in for the live-room SDK (livecore) model: doc_add
package com.baijiahulian.livecore.models.roomresponse;

import com.google.gson.JsonObject;

public class LPResRoomDocAddModel extends LPResRoomModel {
    public JsonObject doc;
}
