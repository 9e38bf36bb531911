// Stand-in for the live-room SDK (livecore) model: call_service_res
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IFreeCallResultModel;

public class LPResRoomCodeOnlyModel extends LPResRoomModel implements IFreeCallResultModel {
    public int code;
}
