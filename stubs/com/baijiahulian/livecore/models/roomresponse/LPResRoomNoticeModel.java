// Stand-in for the live-room SDK (livecore) model: notice_change / notice_res
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;

public class LPResRoomNoticeModel extends LPResRoomModel implements IAnnouncementModel {
    public String content;
    public String link;

    @Override
    public String getContent() {
        return content == null ? "" : content;
    }

    @Override
    public String getLink() {
        return link == null ? "" : link;
    }
}
