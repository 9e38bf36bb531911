/*
 * Replays a recorded class through the live-room interfaces. A constructor picks an ordered list
 * of load tasks: either room info, emoji, signal and chat files fetched over the network, or an
 * offline package read from disk. enterRoom runs that list on an LPSDKTaskQueue whose listener
 * reports progress and, on completion, points the bound BJPlayerView at the video. Tasks share
 * state through the outer roomData field, so later tasks rely on earlier ones having filled it.
 * The player view's callbacks drive a MockPlaybackConfig (pause, seek, speed, position), and the
 * room's signal observables come from the LPSDKContext built around that config. Media and
 * presenter-change signals are turned into a video on/off stream, while most live-only actions are
 * no-ops or fixed null, false or 0 values.
 */
package com.ixtavan.player.playback.mocklive;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.ixtavan.player.engine.MockPlaybackConfig;
import com.ixtavan.player.engine.PlayerGlobalConfig;
import com.ixtavan.player.playback.PBRoom;
import com.ixtavan.player.playback.util.UserAgentProvider;
import com.ixtavan.player.playback.bean.ExpressionBean;
import com.ixtavan.player.playback.bean.PBRoomData;
import com.ixtavan.player.playback.dataloader.ChatAssetTask;
import com.ixtavan.player.playback.dataloader.ChatItemTask;
import com.ixtavan.player.playback.dataloader.OfflinePlaybackTask;
import com.ixtavan.player.playback.dataloader.PBDataLoader;
import com.ixtavan.player.playback.dataloader.PlaybackDirTask;
import com.baijiahulian.common.cache.disk.DiskCacheV2;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPEnterRoomNative;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.listener.OnPhoneRollCallListener;
import com.baijiahulian.livecore.manager.LPNotificationManager;
import com.baijiahulian.livecore.models.LPCheckRecordStatusModel;
import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPKVModel;
import com.baijiahulian.livecore.models.LPLoginModel;
import com.baijiahulian.livecore.models.LPMediaModel;
import com.baijiahulian.livecore.models.LPPresenterChangeModel;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;
import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.IFreeCallResultModel;
import com.baijiahulian.livecore.models.imodels.IGiftModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue.TaskItem;
import com.baijiahulian.livecore.viewmodels.ChatVM;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;
import com.baijiahulian.livecore.viewmodels.QuizVM;
import com.baijiahulian.livecore.viewmodels.ShapeVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.baijiahulian.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPOnlineUsersViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.OnPlayerViewListener;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

/**
 * Acts as the room, as the context's error listener (each constructor registers it) and as the
 * player view's listener, so one object sits between playback UI callbacks and the replayed signal
 * stream.
 */
public class MockLiveRoom implements PBRoom, OnLiveRoomListener, OnPlayerViewListener {

    /**
     * Created by enterRoom and stopped by quitRoom, so quitRoom expects enterRoom to have run
     * first.
     */
    private LPSDKTaskQueue taskQueue;
    /**
     * Set only by the two online constructors; offline rooms leave it null, and its one use
     * outside the online tasks is guarded by !playbackOffline.
     */
    private PBDataLoader mDataLoader;
    /**
     * Stays null if DiskCacheV2.create throws; RoomInfoTask checks for null before writing to it.
     */
    private DiskCacheV2 diskCache;
    /**
     * True for the two constructors that take a local path; decides whether the finished queue
     * gives the view a video id and token or a local path, and whether expressions come from a
     * local file.
     */
    private boolean playbackOffline = false;
    private LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    private BJPlayerView playerView;
    /**
     * Receives video on/off values from the media and presenter subscriptions; readers get it
     * throttled through getObservableOfVideoStatus.
     */
    private rx.subjects.PublishSubject<Boolean> videoStatusSubject = rx.subjects.PublishSubject.create();
    /**
     * Playback clock for the replayed signals: play, pause, seek, speed and position updates from
     * this room all go to this object, and the context is built on it.
     */
    private MockPlaybackConfig player;
    private LPSDKContext liveContext;
    /**
     * Filled by RoomInfoTask when online or by OfflinePathTask when offline; until then it is
     * null, and the other tasks and several getters read it.
     */
    private PBRoomData roomData;

    private ChatVM chatVM;
    private DocListVM docListVM;
    private OnlineUserVM onlineUserVM;

    private OnPlayerListener playerListener;
    private OnLiveRoomListener liveRoomListener;

    /**
     * Latest videoOn flag for each user id seen in media signals; a concurrent map because it is
     * written in the media stream's map step and read in the presenter stream.
     */
    private Map<String, Boolean> videoOnByUser;
    /**
     * Empty until a presenter-change signal arrives; while empty, the media filter follows a
     * teacher's media instead.
     */
    private String presenterId = "";
    /**
     * Set when playback completes, so the next onPlay resets the playback config once before
     * resuming.
     */
    private boolean pendingRestart = false;

    /**
     * Run in array order by enterRoom; each constructor fills it with the sequence its data source
     * needs.
     */
    private TaskItem<PBRoomData>[] taskItems;

    /**
     * Online constructor for a room and session. It builds the context around a fresh playback
     * config, a loader carrying the token and the device user agent, and six tasks in dependency
     * order.
     */
    public MockLiveRoom(Context context, long liveId, long sessionId, String token, LPConstants.LPDeployType deployType) {
        this.deployType = deployType;
        playbackOffline = false;

        player = new MockPlaybackConfig();
        // A static setter, so debug output is switched off for every player, not just this room.
        PlayerGlobalConfig.setDebugEnabled(false);
        liveContext = new MockLiveContext(context, player);
        // Routes context errors to onError(LPError), which forwards them to the room listener.
        liveContext.setErrorListener(this);

        mDataLoader = new PBDataLoader(token);
        mDataLoader.setUaString(UserAgentProvider.getUserAgent(context));
        videoOnByUser = new ConcurrentHashMap<>();

        // If the cache cannot be created, the exception is only printed and diskCache stays null;
        // loading goes on without caching.
        try {
            diskCache = DiskCacheV2.create(new File(context.getCacheDir(), "baijiacloud/"), 20180228, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Order matters here: room info fills roomData, emoji info reads it, and the signal and
        // chat tasks download files named in roomData.signal. RoomInfoTask must therefore stay
        // first.
        taskItems = new TaskItem[]{
                new RoomInfoTask(liveId, sessionId, deployType.getType(), false),  // 房间信息
                new EmojiInfoTask(deployType.getType(), String.valueOf(liveId)),  //表情信息
                new AllSignalTask(),
                new ChatFileTask(),
                new ChatListTask(),  // 聊天文件列表
                new ChatAssetTask(player, context.getCacheDir() + File.separator + "baijiacloud" + File.separator, liveId),
        };
    }

    /**
     * Offline constructor for a downloaded package plus a separate video file. No data loader is
     * made; the three tasks read the package at offlineSavePath, run ChatAssetTask, then record
     * the video file's absolute path.
     */
    public MockLiveRoom(Context context, long liveId, LPConstants.LPDeployType deployType, File offlinePathFile, String offlineSavePath) {
        this.deployType = deployType;
        playbackOffline = true;

        player = new MockPlaybackConfig();
        PlayerGlobalConfig.setDebugEnabled(false);
        liveContext = new MockLiveContext(context, player);
        liveContext.setErrorListener(this);

        videoOnByUser = new ConcurrentHashMap<>();
        try {
            diskCache = DiskCacheV2.create(new File(context.getCacheDir(), "baijiacloud/"), 20180228, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // OfflinePathTask reads the result of the task just before it, so it has to follow
        // ChatAssetTask; that result, not a network call, becomes roomData.
        taskItems = new TaskItem[]{
                new OfflinePlaybackTask(offlineSavePath),
                new ChatAssetTask(player, context.getCacheDir() + File.separator + "baijiacloud" + File.separator, liveId),
                new OfflinePathTask(offlinePathFile.getAbsolutePath()),
        };
    }

    /**
     * Offline variant taking the video location as a string. Its first task gets the package path
     * and a playback folder inside the app cache, the same folder quitRoom deletes.
     */
    public MockLiveRoom(Context context, long liveId, LPConstants.LPDeployType deployType, String jsonPath, String offlineSavePath) {
        this.deployType = deployType;
        playbackOffline = true;

        player = new MockPlaybackConfig();
        PlayerGlobalConfig.setDebugEnabled(false);
        liveContext = new MockLiveContext(context, player);
        liveContext.setErrorListener(this);

        videoOnByUser = new ConcurrentHashMap<>();
        try {
            diskCache = DiskCacheV2.create(new File(context.getCacheDir(), "baijiacloud/"), 20180228, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Same shape as the other offline list: the last task adopts the previous task's
        // PBRoomData and stores jsonPath as its offline video path.
        taskItems = new TaskItem[]{
                new PlaybackDirTask(offlineSavePath, new File(context.getCacheDir(), "baijiacloud/playback/")),
                new ChatAssetTask(player, context.getCacheDir() + File.separator + "baijiacloud" + File.separator, liveId),
                new OfflinePathTask(jsonPath),
        };

    }

    /**
     * Online constructor without a session; identical to the session variant except that
     * RoomInfoTask gets -1 as the session id.
     */
    public MockLiveRoom(Context context, long liveId, String token, LPConstants.LPDeployType deployType) {
        this.deployType = deployType;
        playbackOffline = false;

        player = new MockPlaybackConfig();
        PlayerGlobalConfig.setDebugEnabled(false);
        liveContext = new MockLiveContext(context, player);
        liveContext.setErrorListener(this);

        mDataLoader = new PBDataLoader(token);
        mDataLoader.setUaString(UserAgentProvider.getUserAgent(context));
        videoOnByUser = new ConcurrentHashMap<>();
        try {
            diskCache = DiskCacheV2.create(new File(context.getCacheDir(), "baijiacloud/"), 20180228, 50 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Same six tasks in the same order as the session constructor; only the session id passed
        // to RoomInfoTask differs.
        taskItems = new TaskItem[]{
                new RoomInfoTask(liveId, -1, deployType.getType(), false),  // 房间信息
                new EmojiInfoTask(deployType.getType(), String.valueOf(liveId)),  //表情信息
                new AllSignalTask(),
                new ChatFileTask(),
                new ChatListTask(),  // 聊天文件列表
                new ChatAssetTask(player, context.getCacheDir() + File.separator + "baijiacloud" + File.separator, liveId),
        };
    }

    /**
     * Builds a fresh task queue on each call, adds every task of this room in array order and
     * starts it. The launch listener hears about steps, the first error or success through
     * LaunchQueueListener.
     */
    @Override
    public void enterRoom(LPLaunchListener launchListener) {
        taskQueue = new LPSDKTaskQueue(new LaunchQueueListener(launchListener));
        for (TaskItem<PBRoomData> item : taskItems) {
            taskQueue.addTaskItem(item);
        }
        taskQueue.start();
    }

    @Override
    public void bindPlayerView(BJPlayerView playerView) {
        // A null view is ignored, which leaves any earlier bound view in place.
        if (playerView == null) {
            return;
        }

        this.playerView = playerView;
        // Maps the deploy type to a player environment: Beta to beta, Test to debug, and Product
        // or anything else to online.
        int env = BJPlayerView.PLAYER_DEPLOY_ONLINE;
        switch (deployType) {
            case Beta:
                env = BJPlayerView.PLAYER_DEPLOY_BETA;
                break;
            case Test:
                env = BJPlayerView.PLAYER_DEPLOY_DEBUG;
                break;
            default:
                break;
        }
        // initPartner gets 0 and the chosen environment. The room then registers for the view's
        // callbacks, which keep the playback config in step with the video.
        this.playerView.initPartner(0, env);
        this.playerView.setOnPlayerViewListener(this);
    }

    @Override
    public void play() {
        // play and pause act on the playback config only, not on the view.
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        // Reports the view's state, not the playback config's; false when no view is bound.
        if (playerView == null) {
            return false;
        } else {
            return playerView.isPlaying();
        }
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void speedUp(float speed) {
        player.speedUp(speed);
    }

    @Override
    public String getAudioUrl() {
        // Null until room info has been loaded.
        return roomData == null ? null : roomData.audioUrl;
    }

    @Override
    public String getVideoUrl() {
        // Returns the path the view is playing, or null when no view is bound.
        if (playerView == null) {
            return null;
        } else {
            return playerView.getVideoPath();
        }
    }

    @Override
    public String getPackageSignalFile() {
        // Null when room data or its packageSignal entry is absent.
        if (roomData == null || roomData.packageSignal == null) {
            return null;
        }
        return roomData.packageSignal.packageUrl;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        // Recreates the subject if it is null, then keeps only the last value in each 500 ms
        // window, so quick on/off flips reach subscribers as one value.
        if (videoStatusSubject == null) {
            videoStatusSubject = rx.subjects.PublishSubject.create();
        }
        return videoStatusSubject.throttleLast(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener listener) {
        this.liveRoomListener = listener;
    }

    @Override
    public LPRecorder getRecorder() {
        // Replay has no recorder or player wrapper, so getRecorder and getPlayer throw rather than
        // return a value.
        throw new UnsupportedOperationException();
    }

    @Override
    public LPPlayer getPlayer() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IUserModel getCurrentUser() {
        return liveContext.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        return liveContext.getTeacherUser();
    }

    @Override
    public ChatVM getChatVM() {
        // Created on first use and reused afterwards. EmojiInfoTask and the finished launch queue
        // set expressions on this same instance, and quitRoom destroys it.
        if (chatVM == null) {
            chatVM = new LPChatViewModel(liveContext);
        }
        return chatVM;
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new LPDocListViewModel(liveContext);
        }
        return docListVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            // getSpeakQueueVM() returns null in this class, so the online-users model is built
            // without a speak queue.
            onlineUserVM = new LPOnlineUsersViewModel(liveContext, liveContext.getGlobalVM(), getSpeakQueueVM());
        }
        return onlineUserVM;
    }

    @Override
    public LPNotificationManager getNotificationManager() {
        return liveContext.getNotificationManager();
    }

    @Override
    public PPTVM newPPTVM(PPTVM.LPPPTFragmentInterface fragmentInterface) {
        // Each call makes a new PPT view model, but all of them share the single lazily created
        // DocListVM.
        return new LPPPTViewModel(fragmentInterface, liveContext, getDocListVM());
    }

    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        // Like newPPTVM: a new instance on each call, over the shared DocListVM.
        return new LPShapeViewModel(liveContext, getDocListVM(), listener);
    }

    @Override
    public void quitRoom() {
        // Teardown order: stop the launch queue, delete the cached playback folder, then destroy
        // the view models, the context, the playback config and the view. Clearing the view makes
        // isPlaying and getVideoUrl fall back to false and null.
        taskQueue.stop();
        try {
            // Any exception while deleting is swallowed so the rest of teardown still runs.
            deleteRecursively(new File(liveContext.getContext().getCacheDir(), "baijiacloud/playback/"));
        } catch (Exception e) {

        }

        if (chatVM != null) {
            chatVM.destroy();
        }
        if (docListVM != null) {
            docListVM.destroy();
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
        }
        if (liveContext != null) {
            liveContext.onDestroy();
        }
        if (player != null) {
            player.destroy();
        }
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
    }

    private static void deleteRecursively(File file) {
        // Deletes depth-first, children before parents, so each directory is already empty when
        // its own delete runs. listFiles returns null for a plain file, which ends the recursion;
        // delete results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    //========================signals===============

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        // Broadcast values come straight from the global view model's subject.
        return liveContext.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<IGiftModel> getObservableOfGift() {
        // The map only widens the server model to its interface type; the other mapped getters
        // below use the same pattern.
        return liveContext.getRoomServer().getObservableOfGiftReceive().map(
                new Func1<LPResRoomGiftReceiveModel, IGiftModel>() {
                    @Override
                    public IGiftModel call(LPResRoomGiftReceiveModel model) {
                        return model;
                    }
                }
        );
    }

    /**
     * Replay is read-only, so sending gifts and the other requests marked do nothing have no
     * effect.
     */
    @Override
    public void sendGift(float count, int type) {
        // do nothing
    }

    @Override
    public Observable<IFreeCallResultModel> requestFreeCall() {
        // Sends nothing itself; it only exposes call-service results arriving from the room server
        // as IFreeCallResultModel.
        return liveContext.getRoomServer().getObservableOfCallService().map(

                new Func1<LPResRoomCodeOnlyModel, IFreeCallResultModel>() {
                    @Override
                    public IFreeCallResultModel call(LPResRoomCodeOnlyModel model) {
                        return model;
                    }
                }
        );
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        return liveContext.getGlobalVM().getPublishSubjectUserIn().map(
                new Func1<LPResRoomUserInModel, IUserInModel>() {
                    @Override
                    public IUserInModel call(LPResRoomUserInModel model) {
                        return model;
                    }
                }
        );
    }

    @Override
    public Observable<String> getObservableOfUserOut() {
        // Reduces each user-out event to the leaving user's id.
        return liveContext.getGlobalVM().getPublishSubjectUserOut().map(
                new Func1<LPResRoomUserOutModel, String>() {
                    @Override
                    public String call(LPResRoomUserOutModel model) {
                        return model.userId;
                    }
                }
        );
    }

    @Override
    public Observable<Integer> getObservableOfUserNumberChange() {
        return liveContext.getGlobalVM().getPublishSubjectUserCount();
    }

    @Override
    public void requestForbidRaiseHand(boolean forbidRaiseHand) {
        // do nothing
    }

    @Override
    public void requestForbidAllChat(boolean forbidChat) {
        // do nothing
    }

    @Override
    public void forbidChat(IUserModel model, long duration) {
        // do nothing
    }

    @Override
    public void requestCloudRecord(boolean requestRecord) {
        // do nothing
    }

    @Override
    public Observable<Void> getObservableOfClassSwitch() {
        return liveContext.getGlobalVM().getPublishSubjectClassSwitch();
    }

    @Override
    public Observable<Void> getObservableOfClassStart() {
        // Class start and end events become null Void values, so subscribers only learn that the
        // event happened.
        return liveContext.getRoomServer().getObservableOfClassStart().map(
                new Func1<LPResRoomClassStartModel, Void>() {
                    @Override
                    public Void call(LPResRoomClassStartModel model) {
                        return null;
                    }
                });
    }

    @Override
    public Observable<Void> getObservableOfClassEnd() {
        return liveContext.getRoomServer().getObservableOfClassEnd().map(
                new Func1<LPResRoomClassEndModel, Void>() {
                    @Override
                    public Void call(LPResRoomClassEndModel model) {
                        return null;
                    }
                });
    }

    @Override
    public boolean getCloudRecordStatus() {
        // Fixed values: replay never reports cloud recording, auto start, auto camera, forbidding
        // or a started class.
        return false;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return 0;
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        return false;
    }

    @Override
    public boolean getForbidStatus() {
        return false;
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        return false;
    }

    @Override
    public void requestClassStart() {
        // do nothing
    }

    @Override
    public void requestClassEnd() {
        // do nothing
    }

    @Override
    public boolean isClassStarted() {
        return false;
    }

    @Override
    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return liveContext.getGlobalVM().getObservableOfCloudRecordStatus();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return liveContext.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        // Suppresses repeats: a notice passes only if its content or its link differs from the
        // previous notice's.
        return liveContext.getRoomServer().getObservableOfNoticeChange().distinctUntilChanged(new Func2<LPResRoomNoticeModel, LPResRoomNoticeModel, Boolean>() {
            @Override
            public Boolean call(LPResRoomNoticeModel last, LPResRoomNoticeModel current) {
                return last.getContent().equals(current.getContent())
                        && last.getLink().equals(current.getLink());
            }
        }).map(new Func1<LPResRoomNoticeModel, IAnnouncementModel>() {
            @Override
            public IAnnouncementModel call(LPResRoomNoticeModel model) {
                return model;
            }
        });
    }

    @Override
    public void requestAnnouncement() {
        liveContext.getRoomServer().requestNotice();
    }

    @Override
    public void changeRoomAnnouncement(String title, String content) {
        // do nothing
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        // Delivered on the Android main thread, as is the self-forbid stream below.
        return liveContext.getGlobalVM().getPublishSubjectForbidChatUser().map(new Func1<LPRoomForbidChatModel, IForbidChatModel>() {
            @Override
            public IForbidChatModel call(LPRoomForbidChatModel lpRoomForbidChatModel) {
                return lpRoomForbidChatModel;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return liveContext.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return liveContext.getRoomServer().getObservableOfLoginConfict().doOnNext(new rx.functions.Action1<LPResRoomLoginConflictModel>() {
            @Override
            public void call(LPResRoomLoginConflictModel model) {
                //do nothing
            }
        }).map(new Func1<LPResRoomLoginConflictModel, ILoginConflictModel>() {
            @Override
            public ILoginConflictModel call(LPResRoomLoginConflictModel model) {
                return model;
            }
        });
    }

    @Override
    public boolean isPlayBackOffline() {
        return playbackOffline;
    }

    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        // Returns roomData.pptFiles directly, so it needs the room data to be loaded first.
        return roomData.pptFiles;
    }

    @Override
    public void onError(LPError error) {
        // Context errors registered in the constructors arrive here and go to the room listener if
        // one is set; otherwise they are dropped.
        if (liveRoomListener != null) {
            liveRoomListener.onError(error);
        }
    }

    @Override
    public void sendSpeakInvite(int uid) {
        // do nothing
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        // Replay has no speak queue, quiz or survey, so callers get null for each of them.
        return null;
    }

    @Override
    public QuizVM getQuizVM() {
        return null;
    }

    @Override
    public SurveyVM getSurveyVM() {
        return null;
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener listener) {
        // do nothing
    }

    @Override
    public LPResRoomLoginModel getJSInfoRS() {
        // Most live-room queries from here down return null, false or 0, and switchRoom does
        // nothing.
        return null;
    }

    @Override
    public LPLoginModel getJSInfoMS() {
        return null;
    }

    @Override
    public String getCustomerSupportDefaultExceptionMessage() {
        return null;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return null;
    }

    @Override
    public void sendJSCommonRoomRequest(String jsonStr) {
        // do nothing
    }

    @Override
    public rx.subjects.BehaviorSubject<String> getObservableOfJSNotifier() {
        return null;
    }

    @Override
    public boolean isLiveRoom() {
        return false;
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return null;
    }

    @Override
    public IUserModel getPresenterUser() {
        return null;
    }

    @Override
    public long getRoomId() {
        return 0;
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return null;
    }

    @Override
    public String getRoomTitle() {
        return null;
    }

    @Override
    public LivePlayer getLivePlayer() {
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return null;
    }

    @Override
    public Observable<Void> getObservableOfReconnected() {
        return null;
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return null;
    }

    @Override
    public boolean isQuit() {
        return false;
    }

    @Override
    public void switchRoom(LPLaunchListener onLoadListener) {

    }

    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        return null;
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return null;
    }

    //====================playerViewListener============

    @Override
    public void onPause(BJPlayerView playerView) {
        // Pausing the view also pauses the playback config so the two stay in step; the outer
        // listener is told afterwards.
        player.pause();
        if (playerListener != null) {
            playerListener.onPause(playerView);
        }
    }

    @Override
    public void onPlay(BJPlayerView playerView) {
        // After a completed playback, the first play calls seekTo(-1) on the playback config once
        // and clears the flag; later plays skip this step.
        if(pendingRestart){
            player.seekTo(-1);
            pendingRestart = false;
        }
        if (playerListener != null) {
            playerListener.onPlay(playerView);
        }
    }

    @Override
    public void onError(BJPlayerView playerView, int i) {
        // A video error pauses the playback config before the error is passed on.
        player.pause();
        if (playerListener != null) {
            playerListener.onError(playerView, i);
        }
    }

    @Override
    public void onCaton(BJPlayerView playerView) {
        // do nothing
    }

    @Override
    public void onVideoInfoInitialized(BJPlayerView playerView, HttpException e) {
        // do nothing
    }

    @Override
    public void onUpdatePosition(BJPlayerView playerView, int msec) {
        // Each position tick from the view is pushed to the playback config, so the config follows
        // the video's position.
        player.updatePosition(msec);
        if (playerListener != null) {
            playerListener.onUpdatePosition(playerView, msec);
        }
    }

    @Override
    public void onSeekComplete(BJPlayerView playerView, int msec) {
        // A seek finished in the view is mirrored into the playback config through seekTo.
        seekTo(msec);
        if (playerListener != null) {
            playerListener.onSeekComplete(playerView, msec);
        }
    }

    @Override
    public void onSpeedUp(BJPlayerView playerView, float speed) {
        // A speed change in the view is applied to the playback config as well.
        speedUp(speed);
        if (playerListener != null) {
            playerListener.onSpeedUp(playerView, speed);
        }
    }

    @Override
    public void onVideoDefinition(BJPlayerView playerView, int videoDefinition) {
        if (playerListener != null) {
            playerListener.onVideoDefinition(playerView, videoDefinition);
        }
    }

    @Override
    public void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem sectionItem) {
        // Pauses the playback config and sets pendingRestart, so the next onPlay resets it.
        player.pause();
        pendingRestart = true;
        if (playerListener != null) {
            playerListener.onPlayCompleted(playerView, videoItem, sectionItem);
        }
    }

    @Override
    public void onVideoPrepared(BJPlayerView playerView) {
        if (playerListener != null) {
            // Reports the duration through onVideoInfoInitialized with a null exception, then
            // onVideoPrepared. The view's own onVideoInfoInitialized callback is ignored, so this
            // is the listener's only source of that call.
            playerListener.onVideoInfoInitialized(playerView, playerView.getDuration(), null);
        }
        if (playerListener != null) {
            playerListener.onVideoPrepared(playerView);
        }
    }

    //===================subscribe signals=================
    private void subscribeMedia() {
        // Merges first-time and republished media signals and records every user's videoOn flag
        // before filtering, so a later presenter change can look it up. Only media from the user
        // whose video matters is kept.
        liveContext.getRoomServer().getObservableOfMedia()
                .mergeWith(liveContext.getRoomServer().getObservableOfMediaRepublish())
                .map(new Func1<LPMediaModel, LPMediaModel>() {
                    @Override
                    public LPMediaModel call(LPMediaModel media) {
                        videoOnByUser.put(media.getUser().getUserId(), media.videoOn);
                        return media;
                    }
                })
                .filter(new Func1<LPMediaModel, Boolean>() {
                    @Override
                    public Boolean call(LPMediaModel media) {
                        // && binds tighter than ||: with no presenter yet, a teacher's media
                        // passes; once presenterId is set, only that user's media passes. Example:
                        // with presenterId empty, teacher u1 sends videoOn true and true is
                        // emitted; once presenter u2 is set, u1's media no longer passes.
                        return TextUtils.isEmpty(presenterId) && media.getUser().getType() == LPConstants.LPUserType.Teacher
                                || presenterId.equals(media.getUser().getUserId());
                    }
                })
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LPErrorPrintSubscriber<LPMediaModel>() {
                    @Override
                    public void call(LPMediaModel videoModel) {
                        // Runs on the main thread after a 200 ms throttle, which keeps only the
                        // last matching signal of each window.
                        videoStatusSubject.onNext(videoModel.videoOn);
                    }
                });
    }

    private void subscribePresenterChange() {
        // Stores each new presenter id as a side effect, even when the event is then filtered out,
        // so the media filter switches users at once.
        liveContext.getRoomServer().getObservableOfPresenterChange()
                .map(new Func1<LPPresenterChangeModel, LPPresenterChangeModel>() {
                    @Override
                    public LPPresenterChangeModel call(LPPresenterChangeModel model) {
                        presenterId = model.presenterId;
                        return model;
                    }
                })
                .filter(new Func1<LPPresenterChangeModel, Boolean>() {
                    @Override
                    public Boolean call(LPPresenterChangeModel model) {
                        // Emits only if media for the new presenter has already been seen;
                        // otherwise there is no known video state to report.
                        return videoOnByUser.containsKey(presenterId);
                    }
                })
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LPErrorPrintSubscriber<LPPresenterChangeModel>() {
                    @Override
                    public void call(LPPresenterChangeModel presenterChangeModel) {
                        // Reads presenterId again at delivery time, after the throttle; entries
                        // are never removed from the map, so the value the filter found is still
                        // present.
                        videoStatusSubject.onNext(videoOnByUser.get(presenterId));
                    }
                });
    }

    /**
     * Bridges the launch queue to the caller's LPLaunchListener. It starts the signal
     * subscriptions, reports each successful step, reports a failing task's error and finishes
     * setup when the queue completes.
     */
    private class LaunchQueueListener implements LPSDKTaskQueue.LPTaskQueueListener {

        /**
         * Counts reported steps. onTaskQueueShouldStart moves it to 1, so the first finished task
         * is reported as step 1.
         */
        int stepIndex = 0;
        LPLaunchListener launchListener;

        private LaunchQueueListener(LPLaunchListener launchListener) {
            this.launchListener = launchListener;
        }

        @Override
        public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {
            // The subscriptions are made when the queue starts, before any task has run.
            subscribeMedia();
            subscribePresenterChange();
            stepIndex++;
        }

        @Override
        public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem taskItem) {
            // On error only onLaunchError is called and the counter stays put. On success
            // onLaunchSteps gets the step and the total; for the six online tasks that means steps
            // 1 to 6 of 6 in turn.
            if (taskItem.getError() != null) {
                if (launchListener != null) {
                    launchListener.onLaunchError(taskItem.getError());
                }
            } else {
                if (launchListener != null) {
                    launchListener.onLaunchSteps(stepIndex, queue.getTaskCount());
                    stepIndex++;
                }
            }
            // Returns true exactly when the task has set an error.
            return taskItem.getError() != null;
        }

        @Override
        public void onTaskQueueFinished(LPSDKTaskQueue queue) {
            // Only a Completed queue finishes setup; any other end state does nothing here.
            if (queue.getState() == LPSDKTaskQueue.TaskQueueState.Completed) {
                if (playerView != null) {
                    // When online, the view gets the video id, the loader's token and the playback
                    // origin. When offline, it gets the local path set by OfflinePathTask. Nothing
                    // is set if no view is bound yet.
                    if (!playbackOffline) {
                        playerView.setVideoId(roomData.videoId, mDataLoader.getRequestToken());
                        playerView.setUserOrigin(BJPlayerView.ORIGIN_PLAY_BACK);
                    } else {
                        playerView.setVideoPath(roomData.offlineVideoPath);
                    }
                }

                // Offline rooms have no EmojiInfoTask, so expressions come from the local file
                // named in the room's signal data.
                if (roomData != null && playbackOffline) {
                    getChatVM().setExpressions(buildExpressions(roomData));
                }

                if (launchListener != null) {
                    launchListener.onLaunchSuccess(MockLiveRoom.this);
                }
            }
        }

        private List<LPExpressionModel> buildExpressions(PBRoomData roomData) {
            ArrayList<LPExpressionModel> list = new ArrayList<>();
            // Returns an empty list when the signal has no expression entry or the file reads as
            // empty; otherwise the parsed list is returned.
            if (roomData.signal.expression == null) {
                return list;
            }
            String expression = readFile(roomData.signal.expression.localFile);
            if (!TextUtils.isEmpty(expression)) {
                List<LPExpressionModel> modelList = new Gson().fromJson(expression, ExpressionBean.class).data.expression;
                if (playbackOffline) {
                    // point each expression at its file in the local expression directory
                    String expressionsDirPath = roomData.signal.expressionDir.localFile + File.separator;
                    for (LPExpressionModel model : modelList) {
                        String url = model.url;
                        if (url.length() > 3) {
                            String suffix = url.substring(url.length() - 4);// .jpg .gif
                            model.url = "file:" + File.separator + File.separator + expressionsDirPath + model.key + suffix;
                        }
                    }
                }
                return modelList;
            } else {
                return list;
            }
        }

        private String readFile(File file) {
            // Joins the file's lines with no separator, which is fine for JSON. A null file gives
            // an empty string, and a missing file is printed and also gives an empty string; the
            // scanner is closed in every case.
            if (file == null) {
                return "";
            }
            Scanner scanner = null;
            StringBuilder buffer = new StringBuilder();
            try {
                scanner = new Scanner(file, "utf-8");
                while (scanner.hasNextLine()) {
                    buffer.append(scanner.nextLine());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Loads room info and stores it both in the outer roomData and as the task result. Every
     * constructor here passes useCache as false, so the network path runs.
     */
    private class RoomInfoTask extends TaskItem<PBRoomData> {

        private long roomId;
        private int type;
        private boolean useCache;
        private long sessionId;

        public RoomInfoTask(long roomId, long sessionId, int type, boolean useCache) {
            super(null);
            this.roomId = roomId;
            this.type = type;
            this.useCache = useCache;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            // On a cache hit, the content is parsed and the task finishes without a network call;
            // unparseable content is printed and the network load runs instead.
            if (useCache) {
                String content = diskCache.getString("pb_" + roomId);
                if (content != null) {
                    try {
                        PBRoomData roomData = new Gson().fromJson(content, PBRoomData.class);
                        MockLiveRoom.this.roomData = roomData;
                        setResult(roomData);
                        return;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
            mDataLoader.loadRoomInfo(String.valueOf(roomId), sessionId, type, new PBDataLoader.LoadCallback<PBRoomData>() {
                @Override
                public void onSuccess(PBRoomData data) {
                    if (diskCache != null) {
                        // Stores the fresh info under pb_ plus the room id, which is the key the
                        // cached read looks up.
                        diskCache.put("pb_" + roomId, new Gson().toJson(data));
                    }
                    roomData = data;
                    setResult(data);
                }

                @Override
                public void onFailure(LPError error) {
                    setError(error);
                }
            });
        }
    }

    /**
     * Fetches the room's expression list and installs it on the chat view model, then passes
     * roomData on unchanged as the result.
     */
    private class EmojiInfoTask extends TaskItem<PBRoomData> {

        private int type;
        private String roomId;

        public EmojiInfoTask(int type, String roomId) {
            super(null);
            this.type = type;
            this.roomId = roomId;
        }

        @Override
        public void run() {
            mDataLoader.getEmojiInfo(type, roomId, new PBDataLoader.LoadCallback<ExpressionBean>() {
                @Override
                public void onSuccess(ExpressionBean data) {
                    // If the outer queue is in its Initial state, the callback returns without
                    // setting a result or an error.
                    if (taskQueue.getState() == LPSDKTaskQueue.TaskQueueState.Initial) {
                        return;
                    }

                    // An empty list is installed when room data or the payload is missing, so chat
                    // always receives a non-null list.
                    if (roomData != null && data != null && data.data != null) {
                        getChatVM().setExpressions(data.data.expression);
                    } else {
                        getChatVM().setExpressions(new ArrayList<LPExpressionModel>());
                    }

                    setResult(roomData);
                }

                @Override
                public void onFailure(LPError error) {
                    setError(error);
                }
            });
        }
    }

    private class AllSignalTask extends TaskItem<PBRoomData> {

        public AllSignalTask() {
            super(null);
        }

        @Override
        public void run() {
            // Downloads the all-signals file into the app cache and records it on
            // roomData.signal.all. roomData is dereferenced directly, so RoomInfoTask must already
            // have filled it.
            mDataLoader.downloadSignalFile(roomData.signal.all.url, liveContext.getContext().getCacheDir(), new PBDataLoader.LoadCallback<File>() {
                @Override
                public void onSuccess(File data) {
                    roomData.signal.all.localFile = data;
                    setResult(roomData);
                }

                @Override
                public void onFailure(LPError error) {
                    setError(error);
                }
            });
        }
    }

    private class ChatFileTask extends TaskItem<PBRoomData> {

        public ChatFileTask() {
            super(null);
        }

        @Override
        public void run() {
            // Rooms without a chat file info entry skip the download and succeed at once.
            if (roomData.signal.chatFileInfo == null) {
                setResult(roomData);
                return;
            }

            mDataLoader.downloadSignalFile(roomData.signal.chatFileInfo.url, liveContext.getContext().getCacheDir(), new PBDataLoader.LoadCallback<File>() {
                @Override
                public void onSuccess(File data) {
                    roomData.signal.chatFileInfo.localFile = data;
                    setResult(roomData);
                }

                @Override
                public void onFailure(LPError error) {
                    setError(error);
                }
            });
        }
    }

    private class ChatListTask extends TaskItem<PBRoomData> {

        public ChatListTask() {
            super(null);
        }

        @Override
        public void run() {
            // No chat entries means there is nothing to fetch, so the task succeeds straight away.
            if (roomData.signal.chat == null) {
                setResult(roomData);
                return;
            }

            // Chat entries load through a nested queue. This task's result is set only when that
            // queue completes, and a failing item's error becomes this task's error.
            LPSDKTaskQueue taskQueue = new LPSDKTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
                @Override
                public void onTaskQueueShouldStart(LPSDKTaskQueue queue) {

                }

                @Override
                public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue queue, TaskItem taskItem) {
                    if (taskItem.getError() != null) {
                        setError(taskItem.getError());
                        setError(taskItem.getError());
                    }
                    return taskItem.getError() != null;
                }

                @Override
                public void onTaskQueueFinished(LPSDKTaskQueue queue) {
                    if (queue.getState() == LPSDKTaskQueue.TaskQueueState.Completed) {
                        setResult(roomData);
                    }
                }
            });

            // One ChatItemTask per index into roomData.signal.chat; for example, three entries
            // give items for indexes 0, 1 and 2, all sharing roomData, the cache dir and the
            // loader.
            for (int i = 0; i < roomData.signal.chat.length; i++) {
                taskQueue.addTaskItem(new ChatItemTask(roomData, i, liveContext.getContext().getCacheDir(), mDataLoader));
            }
            taskQueue.start();
        }
    }

    /**
     * Last offline step: takes the PBRoomData produced by the task before it, adds the video
     * location and publishes it as roomData.
     */
    private class OfflinePathTask extends TaskItem<PBRoomData> {

        private String offlinePath;

        OfflinePathTask(String offlinePath) {
            super(null);
            this.offlinePath = offlinePath;
        }

        @Override
        public void run() {
            // The cast assumes the previous task's result is a PBRoomData; in both offline lists
            // that task is ChatAssetTask.
            PBRoomData data = (PBRoomData) getPreviousTaskItem().getResult();
            data.offlineVideoPath = offlinePath;
            roomData = data;
            setResult(data);
        }
    }
}
