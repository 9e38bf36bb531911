// Stand-in for the live-room SDK (livecore) model: command_receive
package com.baijiahulian.livecore.models.responsedebug;

import com.google.gson.JsonObject;

public class LPResRoomDebugModel {
    public JsonObject value;
}
