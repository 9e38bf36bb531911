// Stand-in for the live-room SDK (livecore) model: a user's media state
package com.baijiahulian.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();
    boolean isVideoOn();
    boolean isAudioOn();
}
