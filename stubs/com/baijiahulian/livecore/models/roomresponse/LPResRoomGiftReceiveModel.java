// Stand-in for the live-room SDK (livecore) model: gift_receive
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IGiftModel;

public class LPResRoomGiftReceiveModel extends LPResRoomModel implements IGiftModel {
    public int type;
    public float count;
}
