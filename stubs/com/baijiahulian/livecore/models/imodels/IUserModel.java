// Stand-in for the live-room SDK (livecore) model: a user
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();
    LPConstants.LPUserType getType();
    String getName();
    String getAvatar();
}
