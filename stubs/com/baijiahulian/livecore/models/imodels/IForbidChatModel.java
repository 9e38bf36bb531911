// Stand-in for the live-room SDK (livecore) model: a chat ban (type only)
package com.baijiahulian.livecore.models.imodels;

public interface IForbidChatModel {
}
