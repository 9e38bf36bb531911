/*
 * Stands in for a live-room SDK context during playback, so live-room components can run without
 * logging into a room. Room and chat traffic both go to one MockPlaybackServer built from the
 * MockPlaybackConfig, while most room, partner and login getters return null and the current and
 * teacher users are fixed local models. Managers and view models that need the context are created
 * on first use and torn down together in onDestroy, after which getContext returns null.
 */
package com.ixtavan.player.playback.mocklive;

import android.content.Context;

import com.ixtavan.player.engine.MockPlaybackConfig;
import com.ixtavan.player.playback.websocket.MockPlaybackServer;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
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
import com.baijiahulian.livecore.wrapper.impl.LPAVManagerImpl;

import java.util.List;

public class MockLiveContext implements LPSDKContext {

    private Context mContext;
    private MockPlaybackConfig config;
    private LPAVManagerImpl avManager;
    private LPMediaViewModel mediaViewModel;
    private LPUserModel currentUser;
    private LPUserModel teacherUser;
    private LPHubbleManager hubbleManager;
    private LPGlobalViewModel globalViewModel;
    private OnLiveRoomListener errorListener;
    private LPNotificationManager notificationManager;
    private MockPlaybackServer mockServer;
    private LPWebServer webServer;

    /**
     * The hubble manager and global view model are built here with this context, so
     * getHubbleManager returns a manager from the start.
     */
    public MockLiveContext(Context mContext, MockPlaybackConfig config) {
        this.mContext = mContext;
        this.config = config;
        hubbleManager = new LPHubbleManager(mContext, this);
        globalViewModel = new LPGlobalViewModel(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setLaunchListener(LPLaunchListener launchListener) {

    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return null;
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return null;
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return null;
    }

    @Override
    public String getPartnerId() {
        return null;
    }

    @Override
    public LPConstants.LPDeployType getDeployType() {
        return null;
    }

    @Override
    public LPLoginModel getMasterInfo() {
        return null;
    }

    @Override
    public LPConstants.LPUserType getRole() {
        return null;
    }

    @Override
    public LPResRoomLoginModel getRoomLoginModel() {
        return null;
    }

    @Override
    public LPResChatLoginModel getChatLoginModel() {
        return null;
    }

    @Override
    public String getRoomToken() {
        return null;
    }

    /**
     * Built once on first call: an invisible Android assistant whose id is Integer.MIN_VALUE as
     * text, "-2147483648".
     */
    @Override
    public LPUserModel getCurrentUser() {
        if (currentUser == null) {
            currentUser = new LPUserModel();
            currentUser.endType = LPConstants.LPEndType.Android;
            currentUser.type = LPConstants.LPUserType.Assistant;
            currentUser.userId = String.valueOf(Integer.MIN_VALUE);
            currentUser.status = LPConstants.LPUserState.Invisible;
        }
        return currentUser;
    }

    /**
     * The argument is ignored, so getTeacherUser keeps returning its own built-in teacher.
     */
    @Override
    public void setTeacherUser(LPUserModel teacherUser) {

    }

    /**
     * Built once on first call: an online Android teacher with id "-2147483647", one above the
     * current user's id, so the two fixed users never share an id.
     */
    @Override
    public LPUserModel getTeacherUser() {
        if (teacherUser == null) {
            teacherUser = new LPUserModel();
            teacherUser.endType = LPConstants.LPEndType.Android;
            teacherUser.type = LPConstants.LPUserType.Teacher;
            teacherUser.name = "老师";
            teacherUser.userId = String.valueOf(-2147483647);
            teacherUser.status = LPConstants.LPUserState.Online;
        }
        return teacherUser;
    }

    @Override
    public boolean isCommentAvailable() {
        return false;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return null;
    }

    @Override
    public LPMediaModel getMediaInfo() {
        return null;
    }

    @Override
    public LPIpAddress getMasterServerIpAddress() {
        // Throws UnsupportedOperationException, so callers must not ask this context for a master
        // server address.
        throw new UnsupportedOperationException();
    }

    /**
     * Shares mockServer with getChatServer; whichever is called first creates it, and both then
     * return the same object.
     */
    @Override
    public RoomServer getRoomServer() {
        if (mockServer == null) {
            mockServer = new MockPlaybackServer(config);
        }
        return mockServer;
    }

    @Override
    public ChatServer getChatServer() {
        if (mockServer == null) {
            mockServer = new MockPlaybackServer(config);
        }
        return mockServer;
    }

    @Override
    public LPWebServer getWebServer() {
        if (webServer == null) {
            // Uses a local address and this context's version string.
            webServer = LPWebServer.getNewInstance(getContext(), "local://mockserver", getVersion());
        }
        return webServer;
    }

    @Override
    public LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        new LPSDKTaskQueue(null);
        return null;
    }

    /**
     * Each call returns a new queue built with null; the listener passed in is not used.
     */
    @Override
    public LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return new LPSDKTaskQueue(null);
    }

    @Override
    public LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener) {
        return new LPSDKTaskQueue(null);
    }

    /**
     * Stops or destroys each manager and view model that exists and clears its field; mContext is
     * cleared as well, so a manager created through getAVManager or getNotificationManager after
     * this would get no context.
     */
    @Override
    public void onDestroy() {
        if (mediaViewModel != null) {
            mediaViewModel.stop();
            mediaViewModel = null;
        }
        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }
        mContext = null;
        if (avManager != null) {
            avManager.destroy();
            avManager = null;
        }
        if (hubbleManager != null) {
            hubbleManager.onDestroy();
            hubbleManager = null;
        }
        if (notificationManager != null) {
            notificationManager.stop();
            notificationManager = null;
        }
    }

    @Override
    public LPHubbleManager getHubbleManager() {
        return hubbleManager;
    }

    @Override
    public rx.subjects.PublishSubject<Integer> getReLoginPublishSubject() {
        // Returns a fresh subject on every call rather than a shared one.
        return rx.subjects.PublishSubject.create();
    }

    /**
     * Creation is checked again under the class lock so only one manager is built; start runs
     * inside the lock for each caller that found the field null before locking, which includes the
     * call that creates it.
     */
    @Override
    public LPNotificationManager getNotificationManager() {
        if (notificationManager == null) {
            synchronized (MockLiveContext.class) {
                if (notificationManager == null) {
                    notificationManager = new LPNotificationManager(getContext().getApplicationContext());
                }
                notificationManager.start();
            }
        }
        return notificationManager;
    }

    @Override
    public LPAVManager getAVManager() {
        if (avManager == null) {
            avManager = new LPAVManagerImpl(getContext(), this);
        }
        return avManager;
    }

    @Override
    public LPMediaViewModel getMediaVM() {
        return null;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        // Recreates the global view model when onDestroy has cleared it.
        if (globalViewModel == null) {
            globalViewModel = new LPGlobalViewModel(this);
        }
        return globalViewModel;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        return errorListener;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener listener) {
        errorListener = listener;
    }

    /**
     * Fixed version string, also passed to the web server.
     */
    @Override
    public String getVersion() {
        return "1.3.2-snapshot";
    }

}
