// Stand-in for the live-room SDK (livecore) model: an emoji of the expression list
package com.baijiahulian.livecore.models;

import com.baijiahulian.livecore.models.imodels.IExpressionModel;

public class LPExpressionModel implements IExpressionModel {
    public String url;
    public String key;
    public String name;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getKey() {
        return key;
    }
}
