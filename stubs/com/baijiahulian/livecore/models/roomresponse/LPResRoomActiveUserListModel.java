// Stand-in for the live-room SDK (livecore) model: user_active_res
package com.baijiahulian.livecore.models.roomresponse;

import java.util.List;
import com.baijiahulian.livecore.models.*;
import com.google.gson.annotations.SerializedName;

public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPMediaModel> userList;
}
