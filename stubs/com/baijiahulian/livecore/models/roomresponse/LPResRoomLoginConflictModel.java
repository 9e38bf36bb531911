// Stand-in for the live-room SDK (livecore) model: login_conflict
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.google.gson.annotations.SerializedName;
import com.baijiahulian.livecore.context.LPConstants;

public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;

    @Override
    public LPConstants.LPEndType getConflictEndType() {
        return endType;
    }
}
