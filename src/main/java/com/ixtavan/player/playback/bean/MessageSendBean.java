/*
 * Gson-mapped chat message together with its sender, with snake_case JSON keys bound through
 * SerializedName.
 */
package com.ixtavan.player.playback.bean;

import com.google.gson.annotations.SerializedName;

public class MessageSendBean {

    public String content;
    /**
     * Sender details; the fields without SerializedName use their Java names as JSON keys.
     */
    public User from;
    @SerializedName("class_id")
    public String classId;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("offset_timestamp")
    public long offsetTimestamp;
    public long timestamp;

    public static class User {
        public String avatar;
        public String name;
        @SerializedName("end_type")
        public int endType;
        public int status;
        public int type;
        public String id;
        public String number;
    }

}
