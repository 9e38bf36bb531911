// Stand-in for the live-room SDK (livecore) model: a short web reply
package com.baijiahulian.livecore.models;

import com.google.gson.JsonElement;

public class LPShortResult {
    public int code;
    public String msg;
    public JsonElement data;
}
