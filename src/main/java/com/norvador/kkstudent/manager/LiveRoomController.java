/*
 * Wraps the live-room SDK's LiveRoom so screens can enter a room, publish the local camera and
 * microphone, play remote streams, chat, queue image uploads and listen to room events. Rooms are
 * entered through LiveSDK.enterRoom, and the resulting room has to be handed to setLiveRoom,
 * because most other methods dereference liveRoom directly. Each subscribe method stores its rx
 * Subscription in a field, and release unsubscribes all of those fields, quits the room and clears
 * the singleton. The speakAllowed and selfChatForbidden flags are written by push events and read
 * back by getClassStatus, isSpeakAllowed and isChatForbidden.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.listener.OnPhoneRollCallListener;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.baijiahulian.livecore.models.LPShortResult;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.LPUploadDocModel;
import com.baijiahulian.livecore.models.imodels.IAnnouncementModel;
import com.baijiahulian.livecore.models.imodels.IExpressionModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.utils.LPChatMessageParser;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.utils.LPLogger;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPPlayerListener;
import com.ixtavan.baijiashilian.liveplayer.CameraGLSurfaceView;
import com.google.gson.JsonObject;
import com.norvador.kkstudent.modules.course.model.UploadingImageModel;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveRoomController extends BaseManager{
    /**
     * Public, and set to null by release; the enterRoom overloads pass it to LiveSDK, so they need
     * an instance that has not been released.
     */
    public Context context;
    /**
     * Null until setLiveRoom is called and again after release; most methods below use it without
     * a null check, so they require a room to be set first.
     */
    private com.baijiahulian.livecore.context.LiveRoom liveRoom = null;
    /**
     * FIFO of images waiting to be sent to chat; the head stays in place while it uploads and is
     * removed only after its chat message is sent.
     */
    private LinkedBlockingQueue<UploadingImageModel> uploadQueue;
    /**
     * True while processUploadQueue has a request in flight; uploadImage reads it so that it does
     * not start a second upload chain.
     */
    private boolean uploading;
    /**
     * Set by setSpeakAllowed or by the speak-response push; getClassStatus reads it to tell a
     * student whose hand-raise was agreed from one still waiting.
     */
    private boolean speakAllowed;
    /**
     * Written only by the self-chat-forbid subscription and combined with the room-wide flag in
     * isChatForbidden.
     */
    private boolean selfChatForbidden;

    public static LiveRoomController instance;
    public static LiveRoomController getInstance(Context context){
        // The context passed on the first call is kept as given, and later calls with another
        // context get the same instance until release clears it.
        if(instance == null){
            synchronized (LiveRoomController.class){
                if(instance == null){
                    instance = new LiveRoomController(context);
                }
            }
        }
        return instance;
    }

    public LiveRoomController(Context context) {
        super(context);
        // The context is kept in this class's own public field, which release sets to null.
        this.context = context;
        uploadQueue = new LinkedBlockingQueue<>();
    }


    @Override
    public synchronized void release() {
        // The room is quit and dropped first; afterwards the methods that check liveRoom for null,
        // such as refreshVideo, setVideoEnabled and the IfRoom subscription, return early.
        if (liveRoom != null) {
            liveRoom.quitRoom();
            liveRoom = null;
        }

        // Each subscribe method keeps only its latest handle in these fields, so only the most
        // recent subscription of each kind is ended here.
        unsubscribeIfActive(receiveMessageSubscription);
        unsubscribeIfActive(activeUsersSubscription);
        unsubscribeIfActive(mediaChangeSubscription);
        unsubscribeIfActive(mediaNewSubscription);
        unsubscribeIfActive(userInSubscription);
        unsubscribeIfActive(userOutSubscription);
        unsubscribeIfActive(forbidAllChatSubscription);
        unsubscribeIfActive(announcementChangeSubscription);
        unsubscribeIfActive(loginConflictSubscription);
        unsubscribeIfActive(debugSubscription);
        unsubscribeIfActive(speakInviteSubscription);
        unsubscribeIfActive(mediaCloseSubscription);
        unsubscribeIfActive(classStartSubscription);
        unsubscribeIfActive(classEndSubscription);
        unsubscribeIfActive(announcementSubscription);
        unsubscribeIfActive(selfChatForbidSubscription);
        unsubscribeIfActive(speakResponseSubscription);
        unsubscribeIfActive(notifyDataSubscription);
        unsubscribeIfActive(shareDesktopSubscription);
        unsubscribeIfActive(userNumberSubscription);
        unsubscribeIfActive(receiveMessageAltSubscription);


        // Clearing the static instance makes the next getInstance build a fresh controller with an
        // empty upload queue and both flags false.
        context = null;
        instance = null;

    }

    /**
     * Null handles and handles that have already ended are skipped, so this can run for
     * subscriptions that were never made.
     */
    public static void unsubscribeIfActive(Subscription sub) {
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * 启动器进入直播房间
     */
    public void enterRoom(long roomId, String userName, String avatar, LPConstants.LPUserType userType,
                            String webcastDomain, String nickName, LPLaunchListener launchListener) {
        // Nothing here stores the room; setLiveRoom has to be called separately before the
        // recorder, player or subscription methods are used.
        LiveSDK.enterRoom(context, roomId, userName, avatar, userType, webcastDomain,
                nickName, launchListener);
    }


    /**
     * 启动器进入直播房间
     */
    public void enterRoom(String roomInfo, String userName, LPLaunchListener launchListener) {
        LiveSDK.enterRoom(context, roomInfo, userName, launchListener);
    }

    /**
     * 启动器进入直播房间
     */
    public void enterRoom(String enterCode, String userName, LPConstants.LPUserType userType, String avatar, LPLaunchListener launchListener) {
        LiveSDK.enterRoom(context, enterCode, userName, userType, avatar, launchListener);
    }

    /**
     * 设置直播间
     */
    public void setLiveRoom(com.baijiahulian.livecore.context.LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * 获得直播间
     *
     * @return 当前直播间
     */
    public com.baijiahulian.livecore.context.LiveRoom getLiveRoom() {
        return liveRoom;
    }


    /**
     * 退出当前房间
     */
    public void quitRoom() {
        // Unlike release, this keeps the liveRoom reference and every subscription, so getLiveRoom
        // still returns the room that was quit.
        if (liveRoom == null) {
            return;
        }
        liveRoom.quitRoom();
    }


    /**
     * Steps the recorder through publish, attaching and detaching audio and video, and
     * stopPublishing, in a fixed order that ends with nothing published.
     */
    public void cyclePublishing() {
        LPRecorder recorder = liveRoom.getRecorder();
        recorder.publish();
        recorder.attachAudio();
        recorder.attachVideo();
        recorder.detachAudio();
        recorder.detachVideo();
        recorder.stopPublishing();
    }

    /**
     * 开启音视频推流
     * @param previewView 视频预览
     */
    public void startPublishing(CameraGLSurfaceView previewView) {
        //开始推流
        LPRecorder recorder = liveRoom.getRecorder();
        // Each step is guarded by the recorder's current state, so calling this while already
        // publishing only attaches what is missing.
        if (!recorder.isPublishing()) {
            recorder.publish();
        }

        // Video capture needs a preview surface; with a null view only audio is attached.
        if(!recorder.isVideoAttached()&& previewView != null){//preview view为空不能采集视频
            recorder.setPreview(previewView);
            recorder.attachVideo();
        }

        if(!recorder.isAudioAttached()) {
            recorder.attachAudio();
        }
    }



    /**
     * 开关视频
     * @param previewView 视频预览
     */
    public void toggleVideo(CameraGLSurfaceView previewView) {
        // In an audio-only room the call does nothing, so video can never be attached there
        // through this method.
        if (liveRoom.getRoomMediaType() == LPConstants.LPMediaType.Audio) {

            return;
        }
        LPRecorder recorder = liveRoom.getRecorder();
        if (recorder.isVideoAttached()) {
            recorder.detachVideo();
            // The uplink is kept while audio is still attached, and publishing stops only when
            // neither track is attached. Example: video on and audio off gives detachVideo, then
            // detachAudio, then stopPublishing.
            if(!recorder.isAudioAttached()) {
                recorder.detachAudio();//没有音视频连麦，关闭上行链路
                recorder.stopPublishing();
            }
        } else startPublishing(previewView);
    }

    /**
     * 开关音频
     */
    public void toggleAudio() {
        LPRecorder recorder = liveRoom.getRecorder();
        // Publishing is started even when this toggle ends up detaching audio, and it is not
        // stopped afterwards.
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        if (!recorder.isAudioAttached()) {
            recorder.attachAudio();
        } else {
            recorder.detachAudio();
        }
    }

    /**
     * 开启关闭视频预览
     * @param previewView 视频预览
     */
    public void toggleVideoPreview(CameraGLSurfaceView previewView) {
        LPRecorder recorder = liveRoom.getRecorder();
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        // Publishing is started even when this branch detaches video; a null preview leaves video
        // off.
        if (recorder.isVideoAttached()) recorder.detachVideo();
        else if(previewView != null) {
            recorder.setPreview(previewView);
            recorder.attachVideo();
        }
    }

    public void setVideoEnabled(CameraGLSurfaceView preview, boolean videoEnable) {
        // Returns without effect when no room is set.
        if (liveRoom == null) {
            return;
        }
        LPRecorder recorder = liveRoom.getRecorder();
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        // Enabling while video is already attached, or disabling while it is not, leaves the
        // recorder unchanged.
        if (videoEnable) {
            if (preview != null && !recorder.isVideoAttached()) {
                recorder.setPreview(preview);
                recorder.attachVideo();
            }
        } else {
            if (recorder.isVideoAttached()) {
                recorder.detachVideo();
            }
        }
    }

    /**
     * 刷新视频画面
     */
    public void refreshVideo() {
        if (liveRoom == null) {
            return;
        }
        LPRecorder recorder = liveRoom.getRecorder();
        // Both the room and its recorder are checked, so this does nothing if either one is
        // missing.
        if (recorder != null) {
            recorder.invalidVideo();
        }
    }

    /**
     * 美颜功能
     */
    public void toggleBeautyFilter() {
        LPRecorder recorder = liveRoom.getRecorder();
        if (recorder.isBeautyFilterOn()) {
            recorder.closeBeautyFilter();
        } else {
            recorder.openBeautyFilter();
        }
    }

    /**
     * 音频开关状态
     *
     * @return 音频开关状态
     */
    public boolean isAudioOn() {
        return liveRoom.getRecorder().isAudioAttached();
    }

    /**
     * 视频开关状态
     *
     * @return 视频开关状态
     */
    public boolean isVideoOn() {
        return liveRoom.getRecorder().isVideoAttached();
    }

    public boolean isAudioRoom() {
        return liveRoom.getRoomMediaType() == LPConstants.LPMediaType.Audio;
    }

    //CHECKSTYLE:OFF

    /**
     * 设置为低分辨率
     */
    public void setLowDefinition() {
        liveRoom.getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.LOW);
    }

    /**
     * 设置为高分辨率
     */
    public void setHighDefinition() {
        liveRoom.getRecorder().setCaptureVideoDefinition(LPConstants.LPResolutionType.HIGH);
    }


    /**
     * 停止音直播
     */
    public void muteAudio() {
        liveRoom.getRecorder().detachAudio();
    }
    //CHECKSTYLE:ON

    /**
     * 停止视频直播
     */
    public void muteVideo() {
        liveRoom.getRecorder().detachVideo();
    }

    public void stopPublishing() {
        liveRoom.getRecorder().stopPublishing();
    }

    /**
     * 获取摄像头个数
     * @return 摄像头个数
     */
    public int getCameraCount() {
        return liveRoom.getRecorder().getCameraCount();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        liveRoom.getRecorder().switchCamera();
    }

    /**
     * 获取上行质线路类型
     *
     * @return 上行质线路类型
     */
    public LPConstants.LPLinkType getPublishLinkType() {
        return liveRoom.getRecorder().getLinkType();
    }

    /**
     * 设置上行质线路
     *
     * @param value 上行质线路类型
     * @return 设置结果（成功or失败）
     */
    public boolean setPublishLinkType(LPConstants.LPLinkType value) {
        return liveRoom.getRecorder().setLinkType(value);
    }

    /**
     * 获得上行线路索引
     *
     * @return UDP上行线路号
     */
    public int getPublishIndex() {
        return liveRoom.getRecorder().getPublishIndex();
    }

    /**
     * 获得上行IP地址
     *
     * @return 上行IP地址
     */
    public LPIpAddress getUpLinkServer() {
        return liveRoom.getRecorder().getUpLinkServer();
    }

    /**
     * 是否正在直播视频或音频给客户端
     *
     * @return 是否正在直播
     */
    public boolean isPublishing() {
        return liveRoom.getRecorder().isPublishing();
    }

    public void setCaptureDefinition(LPConstants.LPResolutionType resolutionType) {
        liveRoom.getRecorder().setCaptureVideoDefinition(resolutionType);
    }

    public void enableBeautyFilter() {
        liveRoom.getRecorder().openBeautyFilter();
    }

    public boolean isBeautyFilterOn() {
        return liveRoom.getRecorder().isBeautyFilterOn();
    }

    public void disableBeautyFilter() {
        liveRoom.getRecorder().closeBeautyFilter();
    }

    /**
     * 是否为高分辨率
     *
     * @return 当前为高分辨
     */
    public boolean isHighDefinition() {
        return liveRoom.getRecorder().getVideoDefinition() == LPConstants.LPResolutionType.HIGH;
    }

    /**
     * 是否前置摄像头
     *
     * @return 是否为前置摄像头
     */
    public boolean isCameraFrontFacing() {
        return liveRoom.getRecorder().getCameraOrientation();
    }

    /**
     * 仅播放音频
     *
     * @param videoLiveUrl 音频播放地址
     */
    public void playAudio(String videoLiveUrl) {
        // Null or empty URLs are ignored here and in the other player methods, so no player call
        // is made for them.
        if (TextUtils.isEmpty(videoLiveUrl)) {
            return;
        }

        liveRoom.getPlayer().playAudio(videoLiveUrl);
    }

    /**
     * 播放视频
     *
     * @param surfaceView  视频载体
     * @param videoLiveUrl 视频播放地址
     */
    public void playVideo(SurfaceView surfaceView, String videoLiveUrl) {
        if (TextUtils.isEmpty(videoLiveUrl)) {
            return;
        }

        liveRoom.getPlayer().playVideo(videoLiveUrl, surfaceView);
    }

    /**
     * 播放视频流
     *
     * @param textureView  视频载体
     * @param videoLiveUrl 视频播放地址
     */
    public void playVideo(TextureView textureView, String videoLiveUrl) {
        if (TextUtils.isEmpty(videoLiveUrl)) {
            return;
        }

        liveRoom.getPlayer().playVideo(videoLiveUrl, textureView);
    }

    /**
     * 关闭播放流
     *
     * @param videoLiveUrl 播放录地址
     */
    public void closePlayback(String videoLiveUrl) {
        if (TextUtils.isEmpty(videoLiveUrl)) {
            return;
        }

        // Stops the stream for this URL through playAVClose.
        liveRoom.getPlayer().playAVClose(videoLiveUrl);
    }

    /**
     * 获取下行线路类型
     *
     * @return 下行线路类型
     */
    public LPConstants.LPLinkType getPlayLinkType() {
        return liveRoom.getPlayer().getLinkType();
    }

    /**
     * 设置下行线路
     *
     * @param value 下行线路类型
     */
    public boolean setPlayLinkType(LPConstants.LPLinkType value) {
        return liveRoom.getPlayer().setLinkType(value);
    }

    /**
     * 获得UDP下行线路序号
     */
    public int getDownLinkIndex() {
        return liveRoom.getPlayer().getCurrentUdpDownLinkIndex();
    }

    /**
     * 设置当前UDP线路序号
     */
    public void setDownLinkIndex(int linkIndex) {
        liveRoom.getPlayer().setCurrentUdpDownLinkIndex(linkIndex);
    }

    /**
     * 注册播放器监听器
     *
     * @param playerListener 播放器监听器
     */
    public void registerPlayerListener(LPPlayerListener playerListener) {
        // The listener is held by the current room's player, not by this controller.
        liveRoom.getPlayer().addPlayerListener(playerListener);
    }

    /**
     * 移除播放器监听器
     *
     * @param playerListener 播放器监听器
     */
    public void unregisterPlayerListener(LPPlayerListener playerListener) {
        liveRoom.getPlayer().removePlayerListener(playerListener);
    }

    /**
     * Distinct codes returned by getClassStatus, checked in the order shown there.
     */
    public static final int statusClassNotStarted = 1001;
    public static final int statusForbidRaiseHand = 1002;
    public static final int statusAllowed = 1003;
    public static final int statusStudentNoSpeak = 1004;

    public int getClassStatus() {
        // The checks run in priority order and the first match wins. Example: if the class has
        // started, raise-hand is not forbidden and the current user is a Student with speakAllowed
        // false, the result is 1004; the same state for a Teacher gives 1003, because the student
        // rule applies only to students.
        if (!liveRoom.isClassStarted()) {//课未开始
            return statusClassNotStarted;
        } else if (liveRoom.getForbidRaiseHandStatus()) {//禁止所有举手
            return statusForbidRaiseHand;
        } else if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Student && !speakAllowed) {//允许举手
            return statusStudentNoSpeak;
        } else {//允许说话（举手）
            return statusAllowed;
        }
    }

    /**
     * 取消举手
     */
    public void cancelSpeakApply() {
        liveRoom.getSpeakQueueVM().cancelSpeakApply();
    }

    /**
     * 设置ppt是否允许滑动
     */
    public void setPPTFlingEnabled(LPPPTFragment fragment, boolean enable) {
        // These PPT helpers act only on the given fragment and do not touch liveRoom.
        fragment.setFlingEnable(enable);
    }

    /**
     * 设置PPT最大化
     */
    public void showPPTCovered(LPPPTFragment fragment) {
        fragment.setPPTShowWay(LPConstants.LPPPTShowWay.SHOW_COVERED);
    }

    /**
     * 设置绘图模式
     */
    public void toggleCanvasMode(LPPPTFragment fragment) {
        if (fragment.isEditable()) {
            fragment.changePPTCanvasMode();
        } else {
            fragment.changePPTCanvasMode();
        }
    }

    public void sendChatMessage(String message) {
        liveRoom.getChatVM().sendMessage(message);
    }

    public void sendEmojiMessage(String emojiCode) {
        // The code is wrapped in square brackets before sending, so callers pass the bare code.
        // Example: "smile" is sent as "[smile]".
        liveRoom.getChatVM().sendEmojiMessage("[" + emojiCode + "]");
    }

    public void uploadImage(String uri) {
        // The model is built with the current user as it is at the time of this call.
        UploadingImageModel model = new UploadingImageModel(uri, liveRoom.getCurrentUser());
        uploadQueue.offer(model);
        // The chain is started only when idle; otherwise processUploadQueue picks this model up
        // after the uploads ahead of it finish.
        if (!uploading) {
            processUploadQueue();
        }
    }

    private void processUploadQueue() {
        // The head is peeked rather than polled, so it stays queued until its chat message is sent
        // and a later uploadImage can retry it.
        UploadingImageModel model = uploadQueue.peek();
        if (model == null) {
            // An empty queue ends the chain and clears the flag, so the next uploadImage starts it
            // again.
            uploading = false;
            return;
        }
        uploading = true;
        BJProgressCallback callback = new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long max) {
                LPLogger.d(progress + "/" + max);
            }

            @Override
            public void onFailure(HttpException e) {
                // 标记为发送失败
                model.setStatus(1);
                // The chain stops with this model still at the head, marked with status 1; the
                // next uploadImage call starts again from it, ahead of the new image.
                uploading = false;
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    // The body is read as a string and parsed into LPShortResult, and its data
                    // object is parsed again into LPUploadDocModel for the url, width and height
                    // sent with the chat message.
                    String jsonStr = response.getResponse().body().string();
                    LPShortResult result = LPJsonUtils.parseString(jsonStr, LPShortResult.class);
                    LPUploadDocModel lpUploadDocModel = LPJsonUtils
                            .parseJsonObject((JsonObject) result.data, LPUploadDocModel.class);
                    String messageContent = LPChatMessageParser.toImageMessage(lpUploadDocModel.url);
                    liveRoom.getChatVM().sendImageMessage(messageContent, lpUploadDocModel.width, lpUploadDocModel.height);
                    // The finished head is removed only after its message is sent, and then the
                    // next upload starts from inside this callback.
                    uploadQueue.poll();
                    processUploadQueue();
                } catch (IOException e) {
                    model.setStatus(1);
                    uploading = false;
                    e.printStackTrace();
                }
            }
        };
        liveRoom.getDocListVM().uploadImageWithProgress(model.getUrl(), this, callback);
    }

    public List<IExpressionModel> getExpressions() {
        return liveRoom.getChatVM().getExpressions();
    }

    /**
     * 接收聊天信息
     *
     * @param messageModelAction1 action
     */
    private Subscription receiveMessageSubscription;
    public void subscribeReceiveMessage(Action1<IMessageModel> messageModelAction1) {
        // No observeOn is applied, so the action runs on whichever thread the chat observable
        // emits on.
        receiveMessageSubscription = liveRoom.getChatVM().getObservableOfReceiveMessage().subscribe(messageModelAction1);
    }

    /**
     * 接收活跃用户列表，只回调老师的媒体信息
     *
     * @param mediaListener 监听器
     */
    private Subscription activeUsersSubscription;
    public static interface MediaListener {
        public void onMedia(IMediaModel mediaModel);
    }
    /**
     * Only media entries whose user is a Teacher reach the listener, one onMedia call per entry; a
     * null list produces no calls.
     */
    public void subscribeActiveUsers(final MediaListener mediaListener) {
        activeUsersSubscription = liveRoom.getSpeakQueueVM().getObservableOfActiveUsers()
                .subscribe(new LPErrorPrintSubscriber<List<IMediaModel>>() {
                    @Override
                    public void call(List<IMediaModel> mediaModels) {
                        onActiveUsers(mediaModels);
                    }

                    public void onActiveUsers(List<IMediaModel> mediaModels) {
                        if (mediaModels != null) {
                            for (IMediaModel model : mediaModels) {
                                if (model.getUser().getType() == LPConstants.LPUserType.Teacher) {
                                    mediaListener.onMedia(model);
                                }
                            }
                        }
                    }
                });
        // The request is made after subscribing, so the reply reaches the new subscriber.
        liveRoom.getSpeakQueueVM().requestActiveUsers();
    }

    public void setMediaListener(MediaListener mediaListener) {
        // Each call adds another active-users subscription and overwrites the stored handle.
        subscribeActiveUsers(mediaListener);
    }

    /**
     * 媒体改变推送（例如，老师开关台上视频）
     *
     * @param mediaChangeAction1 action
     */
    private Subscription mediaChangeSubscription;
    public void subscribeMediaChange(Action1<IMediaModel> mediaChangeAction1) {
        // Delivered on the Android main thread, like most of the subscriptions below, so actions
        // can update views directly.
        mediaChangeSubscription = liveRoom.getSpeakQueueVM().getObservableOfMediaChange().
                observeOn(AndroidSchedulers.mainThread()).subscribe(mediaChangeAction1);
    }

    /**
     * 有新增媒体（有用户上台）的消息推送
     *
     * @param mediaNewAction1 action
     */
    private Subscription mediaNewSubscription;
    public void subscribeMediaNew(Action1<IMediaModel> mediaNewAction1) {
        mediaNewSubscription = liveRoom.getSpeakQueueVM().getObservableOfMediaNew()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(mediaNewAction1);
    }


    /**
     * 有新用户进入推送
     *
     * @param userInAction1 action
     */
    private Subscription userInSubscription;
    public void subscribeUserIn(Action1<IUserInModel> userInAction1) {
        userInSubscription = liveRoom.getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread()).subscribe(userInAction1);
    }

    /**
     * 有用户退出的消息推送
     */
    private Subscription userOutSubscription;
    public void subscribeUserOut(Action1<String> userOutAction1) {
        userOutSubscription = liveRoom.getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread()).subscribe(userOutAction1);
    }

    /**
     * 禁言开关推送
     */
    private Subscription forbidAllChatSubscription;
    public void subscribeForbidAllChat(Action1<Boolean> forbidAllChatAction1) {
        forbidAllChatSubscription = liveRoom.getObservableOfForbidAllChatStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(forbidAllChatAction1);
    }

    public void subscribeForbidChat(Action1<Boolean> forbidAllChatAction1) {
        // Same stream and same stored handle as subscribeForbidAllChat.
        subscribeForbidAllChat(forbidAllChatAction1);
    }

    /**
     * 请求公告
     */
    private Subscription announcementChangeSubscription;
    public void requestAnnouncement() {
        liveRoom.requestAnnouncement();
    }

    /**
     * 添加 公告Observer
     */
    public void subscribeAnnouncement(LPErrorPrintSubscriber<IAnnouncementModel> subscriber) {
        // Subscribes first and then asks for the announcement, so the current one arrives through
        // this subscriber without waiting for a change push.
        announcementChangeSubscription = liveRoom.getObservableOfAnnouncementChange().observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        //此处手动请求一次公告
        liveRoom.requestAnnouncement();
    }

    /**
     * 登录冲突
     */
    private Subscription loginConflictSubscription;
    public void subscribeLoginConflict(Action1<ILoginConflictModel> loginConflictAction1) {
        loginConflictSubscription = liveRoom.getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread()).subscribe(loginConflictAction1);
    }

    /**
     * debug
     */
    private Subscription debugSubscription;
    public void subscribeDebug(LPErrorPrintSubscriber<LPResRoomDebugModel> subscriber) {
        debugSubscription = liveRoom.getObservableOfDebug().observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 发言邀请推送，只处理发给自己的邀请
     *
     * @param inviteListener  监听器
     */
    private Subscription speakInviteSubscription;
    public static interface SpeakInviteListener {
        void onInvite(int type);
    }
    public void subscribeSpeakInvite(SpeakInviteListener inviteListener) {
        speakInviteSubscription = liveRoom.getObservableOfSpeakInvite().observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<LPSpeakInviteModel>() {
            @Override
            public void call(LPSpeakInviteModel lpSpeakInviteModel) {
                handleInvite(lpSpeakInviteModel);
            }

            public void handleInvite(LPSpeakInviteModel speakInviteModel) {
                // Invites addressed to other users are dropped; equals is called on the current
                // user's id, so a null recipient fails the match and is dropped too.
                if (liveRoom.getCurrentUser().getUserId().equals(speakInviteModel.to)) {
                    inviteListener.onInvite(speakInviteModel.invite);
                }
            }
        });
    }

    /**
     * 发送发言邀请
     */
    public void sendSpeakInvite(int type) {
        liveRoom.sendSpeakInvite(type);
    }

    /**
     * 媒体关闭推送
     *
     * @param mediaCloseAction1 action
     */
    private Subscription mediaCloseSubscription;
    public void subscribeMediaClose(Action1<IMediaModel> mediaCloseAction1) {
        mediaCloseSubscription = liveRoom.getSpeakQueueVM().getObservableOfMediaClose().observeOn(AndroidSchedulers.mainThread()).subscribe(mediaCloseAction1);
    }

    /**
     * 上课消息推送
     */
    private Subscription classStartSubscription;
    public void subscribeClassStart(LPErrorPrintSubscriber<Void> subscriber) {
        // No observeOn here or for class end, so these events arrive on the observable's own
        // thread.
        classStartSubscription = liveRoom.getObservableOfClassStart().subscribe(subscriber);
    }

    /**
     * 下课消息推送
     */
    private Subscription classEndSubscription;
    public void subscribeClassEnd(LPErrorPrintSubscriber<Void> subscriber) {
        classEndSubscription = liveRoom.getObservableOfClassEnd().subscribe(subscriber);
    }

    /**
     * 设置直播间监听器
     *
     * @param liveRoomListener 监听器
     *
     * */
    public void setOnLiveRoomListener(OnLiveRoomListener liveRoomListener) {
        liveRoom.setOnLiveRoomListener(liveRoomListener);
    }

    /**
     * 老师媒体控制的推送
     *
     * @param mediaControlSubscriber 上麦控制观察者
     *
     * */
    private Subscription announcementSubscription;
    public void subscribeMediaControl(LPErrorPrintSubscriber<IMediaControlModel> mediaControlSubscriber) {
        // The handle is stored in announcementSubscription, which release also ends.
        announcementSubscription = liveRoom.getSpeakQueueVM().getObservableOfMediaControl().observeOn(AndroidSchedulers.mainThread()).subscribe(mediaControlSubscriber);
    }


    /**
     * 设置能否发言
     *
     * @param isAllowed true说话；false禁止说话
     */
    public void setSpeakAllowed(boolean isAllowed) {
        // Overwritten by the speak-response push whenever a reply about the current user arrives.
        speakAllowed = isAllowed;
    }

    /**
     * 是否允许发言
     *
     * @return true说话；false禁止说话
     */
    public boolean isSpeakAllowed() {
        return speakAllowed;
    }

    /**
     * 获取是否禁言
     *
     * @return true禁言  false允许聊天
     */
    public boolean isChatForbidden() {
        // Either flag is enough. Example: room-wide chat allowed but the current user forbidden
        // gives true.
        return (liveRoom.getForbidStatus() || selfChatForbidden); //全体禁言 || 用户个人禁言
    }


    /**
     * 监听自己是否被单独禁言
     */
    private Subscription selfChatForbidSubscription;
    public void subscribeSelfChatForbid() {
        selfChatForbidSubscription = liveRoom.getObservableOfIsSelfChatForbid()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<Boolean>() {
                    private boolean handled;

                    @Override
                    public void call(Boolean aBoolean) {
                        handleSelfChatForbid(aBoolean);
                    }

                    public void handleSelfChatForbid(Boolean listenToIt) {
                        // The pushed value is stored as is, so the flag follows the latest event.
                        selfChatForbidden = listenToIt;
                        if (!listenToIt) {
                            boolean wasHandled = handled;
                        }
                        handled = true;
                    }

                });
    }

    /**
     * 上课推送发言开关
     */
    private Subscription speakResponseSubscription;
    public static interface SpeakResponseListener{
        void onSpeakResponse(boolean speakOpen, boolean teacherOpen);
    }
    public void subscribeSpeakResponse(final SpeakResponseListener speakResponseListener) {
        speakResponseSubscription = liveRoom.getSpeakQueueVM().getObservableOfSpeakResponse()
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new LPErrorPrintSubscriber<IMediaControlModel>() {
                    @Override
                    public void call(IMediaControlModel mediaControlModel) {
                        handleSpeakResponse(mediaControlModel);
                    }

                    public void handleSpeakResponse(IMediaControlModel mediaControlModel) {
                        //不是自己的则不需要处理；
                        if (!mediaControlModel.getUser().getUserId().equals(liveRoom.getCurrentUser().getUserId())) {
                            return;
                        }
                        if(mediaControlModel.isApplyAgreed()) {//同意
                            speakAllowed = true;
                            speakResponseListener.onSpeakResponse(true, mediaControlModel.getSenderUserId().equals(liveRoom.getTeacherUser().getUserId()));
                        }else {//拒绝
                            speakAllowed = false;
                            speakResponseListener.onSpeakResponse(false, mediaControlModel.getSenderUserId().equals(liveRoom.getTeacherUser().getUserId()));
                        }
                    }
                });
    }

    /**
     * 设置点名监听器
     *
     * @param listener   监听器
     */
    public void setRollCallListener(OnPhoneRollCallListener listener) {
        liveRoom.setOnRollCallListener(listener);
    }

    /**
     * 开启音频
     */
    public void startAudio() {
        // Starts publishing and attaches audio only where needed and never detaches, so repeated
        // calls leave audio on.
        if (liveRoom.getRecorder().isPublishing() == false) {
            liveRoom.getRecorder().publish();
        }
        if (liveRoom.getRecorder().isAudioAttached() == false) {
            liveRoom.getRecorder().attachAudio();
        }
    }

    /**
     * 停止音频
     */
    public void stopAudio() {
        // Does nothing unless the recorder is publishing and audio is attached; publishing then
        // stops only if video is off too, so a video stream keeps going after audio is muted.
        if (liveRoom.getRecorder().isPublishing() == true && liveRoom.getRecorder().isAudioAttached() == true) {
            liveRoom.getRecorder().detachAudio();
            if (!liveRoom.getRecorder().isVideoAttached()) {
                liveRoom.getRecorder().stopPublishing();
            }
        }
    }

    /**
     * 观察聊天数据变化，收到一次后取消订阅
     */
    private Subscription notifyDataSubscription;
    public void subscribeNotifyDataChange(final LPErrorPrintSubscriber<List<IMessageModel>> subscriber) {
        // Returns without subscribing when no room is set, leaving any previous handle in place.
        if (liveRoom == null)
            return;
        // 绑定首次notity更新数据
        notifyDataSubscription = liveRoom.getChatVM().getObservableOfNotifyDataChange().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LPErrorPrintSubscriber<List<IMessageModel>>() {
                    @Override
                    public void call(List<IMessageModel> messageModels) {
                        handleNotifyData(messageModels);
                    }
                    public void handleNotifyData(List<IMessageModel> messageModels) {
                        // The outer subscriber gets only the first list, and then this
                        // subscription ends itself.
                        subscriber.call(messageModels);
                        unsubscribeIfActive(notifyDataSubscription);
                    }
                });
    }

    private Subscription receiveMessageAltSubscription;
    /**
     * Same chat stream as subscribeReceiveMessage, but it returns early when no room is set and
     * keeps its own handle, so both can be active at once.
     */
    public void subscribeReceiveMessageIfRoom(Action1<IMessageModel> action1) {
        if (liveRoom == null)
            return;
        receiveMessageAltSubscription = liveRoom.getChatVM().getObservableOfReceiveMessage().subscribe(action1);
    }

    /**
     * 观察共享桌面推送
     *
     * @param shareDesktopSubscriber 观察者
     */
    private Subscription shareDesktopSubscription;
    public void subscribeShareDesktop(LPErrorPrintSubscriber<Boolean> shareDesktopSubscriber) {
        // Desktop-share and play-media values are merged into one boolean stream, so the
        // subscriber cannot tell which source sent a value.
        shareDesktopSubscription = liveRoom.getObservableOfShareDesktop()
                .mergeWith(liveRoom.getObservableOfPlayMedia())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareDesktopSubscriber);
    }

    /**
     * 观察房间人数改变
     *
     * @param userNumberSubscriber 观察者
     */
    private Subscription userNumberSubscription;
    public void subscribeUserNumber(LPErrorPrintSubscriber<Integer> userNumberSubscriber) {
        userNumberSubscription = liveRoom.getObservableOfUserNumberChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userNumberSubscriber);
    }

    public void resetPPTFragment(LPPPTFragment pptFragment) {
    }
}
