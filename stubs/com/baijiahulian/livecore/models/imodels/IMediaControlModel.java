// Stand-in for the live-room SDK (livecore) model: a speak-apply answer
package com.baijiahulian.livecore.models.imodels;

public interface IMediaControlModel {
    IUserModel getUser();
    boolean isApplyAgreed();
    String getSenderUserId();
}
