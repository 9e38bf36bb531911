// Stand-in for the live-room SDK (livecore) model: presenter_change
package com.baijiahulian.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterChangeModel {
    @SerializedName("presenter_id")
    public String presenterId;
}
