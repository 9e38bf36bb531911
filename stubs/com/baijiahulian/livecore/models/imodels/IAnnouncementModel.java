// Stand-in for the live-room SDK (livecore) model: the room notice
package com.baijiahulian.livecore.models.imodels;

public interface IAnnouncementModel {
    String getContent();
    String getLink();
}
