// Stand-in for the live-room SDK (livecore) model: a raw JSON frame
package com.baijiahulian.livecore.models;

import com.google.gson.JsonObject;

public class LPJsonModel {
    public JsonObject data;
}
