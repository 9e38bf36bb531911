// Stand-in for the live-room SDK (livecore) model: a gift (type only)
package com.baijiahulian.livecore.models.imodels;

public interface IGiftModel {
}
