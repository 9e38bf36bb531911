// Stand-in for the live-room SDK (livecore) model: a chat message
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

public interface IMessageModel {
    IUserModel getFrom();
    LPConstants.LPMessageType getMessageType();
    String getContent();
    String getUrl();
}
