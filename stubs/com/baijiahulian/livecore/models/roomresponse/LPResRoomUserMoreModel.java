// Stand-in for the live-room SDK (livecore) model: user_more_res
package com.baijiahulian.livecore.models.roomresponse;

import java.util.List;
import com.baijiahulian.livecore.models.*;
import com.google.gson.annotations.SerializedName;

public class LPResRoomUserMoreModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPUserModel> userList;
}
