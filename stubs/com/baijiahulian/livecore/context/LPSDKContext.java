// Stand-in for the live-room SDK (livecore): the room context the view-models and servers hang on
package com.baijiahulian.livecore.context;

import android.content.Context;

import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.launch.LPFeatureConfig;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.launch.LPRoomInfo;
import com.baijiahulian.livecore.manager.LPHubbleManager;
import com.baijiahulian.livecore.manager.LPNotificationManager;
import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPLoginModel;
import com.baijiahulian.livecore.models.LPMediaModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiahulian.livecore.network.ChatServer;
import com.baijiahulian.livecore.network.LPWebServer;
import com.baijiahulian.livecore.network.RoomServer;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.baijiahulian.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiahulian.livecore.wrapper.LPAVManager;

import java.util.List;

public interface LPSDKContext {
    Context getContext();
    void setLaunchListener(LPLaunchListener launchListener);
    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();
    LPFeatureConfig getFeatureConfig();
    LPRoomInfo getRoomInfo();
    String getPartnerId();
    LPConstants.LPDeployType getDeployType();
    LPLoginModel getMasterInfo();
    LPConstants.LPUserType getRole();
    LPResRoomLoginModel getRoomLoginModel();
    LPResChatLoginModel getChatLoginModel();
    String getRoomToken();
    LPUserModel getCurrentUser();
    void setTeacherUser(LPUserModel teacherUser);
    LPUserModel getTeacherUser();
    boolean isCommentAvailable();
    List<LPExpressionModel> getExpressions();
    LPMediaModel getMediaInfo();
    LPIpAddress getMasterServerIpAddress();
    RoomServer getRoomServer();
    ChatServer getChatServer();
    LPWebServer getWebServer();
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);
    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);
    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);
    void onDestroy();
    LPHubbleManager getHubbleManager();
    rx.subjects.PublishSubject<Integer> getReLoginPublishSubject();
    LPNotificationManager getNotificationManager();
    LPAVManager getAVManager();
    LPMediaViewModel getMediaVM();
    LPGlobalViewModel getGlobalVM();
    OnLiveRoomListener getRoomErrorListener();
    void setErrorListener(OnLiveRoomListener listener);
    String getVersion();
}
