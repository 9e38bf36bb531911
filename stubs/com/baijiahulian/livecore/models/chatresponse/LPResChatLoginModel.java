// Stand-in for the live-room SDK (livecore) model: chat login reply (type only)
package com.baijiahulian.livecore.models.chatresponse;

public class LPResChatLoginModel {
}
