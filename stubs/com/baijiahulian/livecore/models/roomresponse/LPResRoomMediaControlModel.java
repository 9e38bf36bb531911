// Stand-in for the live-room SDK (livecore) model: media_remote_control / speak_apply_res
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.*;
import com.google.gson.annotations.SerializedName;
import com.baijiahulian.livecore.models.imodels.IUserModel;

public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    public LPUserModel user;
    @SerializedName("apply_agreed")
    public boolean applyAgreed;
    @SerializedName("sender_id")
    public String senderUserId;

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isApplyAgreed() {
        return applyAgreed;
    }

    @Override
    public String getSenderUserId() {
        return senderUserId;
    }
}
