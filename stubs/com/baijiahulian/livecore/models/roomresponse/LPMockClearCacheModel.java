// Stand-in for the live-room SDK (livecore) model: mock_clear_cache (a seek in the replay)
package com.baijiahulian.livecore.models.roomresponse;

public class LPMockClearCacheModel extends LPResRoomModel {
}
