// Stand-in for the live-room SDK (livecore) model: an emoji
package com.baijiahulian.livecore.models.imodels;

public interface IExpressionModel {
    String getUrl();
    String getKey();
}
