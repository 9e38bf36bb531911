// Stand-in for the live-room SDK (livecore) model: user_in
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.*;
import com.baijiahulian.livecore.models.imodels.IUserModel;

public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    public LPUserModel user;

    @Override
    public IUserModel getUser() {
        return user;
    }
}
