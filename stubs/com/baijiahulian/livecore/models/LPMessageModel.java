// Stand-in for the live-room SDK (livecore) model: a message_send frame
package com.baijiahulian.livecore.models;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.google.gson.annotations.SerializedName;

public class LPMessageModel implements IMessageModel {
    public String content;
    public LPUserModel from;
    @SerializedName("offset_timestamp")
    public int offset;
    public long timestamp;
    /** Set by the chat view-model from the content (text, emoji or image). */
    public transient LPConstants.LPMessageType messageType = LPConstants.LPMessageType.Text;
    public transient String url;

    @Override
    public LPUserModel getFrom() {
        return from;
    }

    @Override
    public LPConstants.LPMessageType getMessageType() {
        return messageType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
