// Stand-in for the live-room SDK (livecore) model: message_send_forbid
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.*;

public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    public LPUserModel to;
    public long duration;
}
