// Stand-in for the live-room SDK (livecore) model: a user joining
package com.baijiahulian.livecore.models.imodels;

public interface IUserInModel {
    IUserModel getUser();
}
