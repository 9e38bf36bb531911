// Stand-in for the live-room SDK (livecore) model: a free-call answer (type only)
package com.baijiahulian.livecore.models.imodels;

public interface IFreeCallResultModel {
}
