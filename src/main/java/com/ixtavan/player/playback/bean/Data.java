package com.ixtavan.player.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getPlayInfo: code 0 is success, the room data comes under "data".
 */
public class Data {
    public int code;
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
