/*
 * Plays back a recorded class: a full-width area holds the slide fragment and the player control
 * layer, a small window beside it holds another view that a tap swaps with the slides, and a list
 * below replays chat messages. init registers a network listener, starts a four-second timer that
 * hides the controls and starts a one-minute heartbeat. The room is entered only from network
 * callbacks or the mobile-data dialog, through enterRoom, which the joined flag guards. After a
 * successful launch, onRoomReady binds the tap handlers and starts the video. Rotation moves the
 * camera column between the chat area and the left edge of the player area, and onDestroy disposes
 * both timers, removes the listener and releases the room.
 */
package com.norvador.kkstudent.modules.course;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavan.player.playback.PBRoom;
import com.ixtavan.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.PlaybackManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.comp.dialog.CommonDialog;
import com.norvador.kkstudent.modules.comp.dialog.LoadingDialog;
import com.norvador.kkstudent.modules.course.adapter.ChatMessageAdapter;
import com.norvador.kkstudent.modules.course.widget.RoundedOutlineProvider;
import com.norvador.kkstudent.modules.course.playback.ControlPresenter;
import com.norvador.kkstudent.modules.course.receiver.NetworkReceiver;
import com.norvador.kkstudent.modules.course.view.ViewWrapper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.utils.LogUtils;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <br><b>概要：</b>回放界面展示
 */

public class PlayBackActivity extends BaseActivity<PlaybackManager> {

    /**
     * -------------------------布局控件-------------------------
     */
    /* 直播主区域 */
    private RelativeLayout contentLayout;
    /**
     * Holds the slide fragment's view as its first child, or the other view after swapViews
     * exchanges them; once the room is ready, a tap here shows the controls.
     */
    private FrameLayout pptLayout;
    private ImageView splashView;
    private RelativeLayout controlLayout;
    private RelativeLayout mainContentLayout;
    private AVLoadingIndicatorView loadingView;
    /* 摄像头和聊天区域 */
    private LinearLayout cameraChatLayout;
    /* 摄像头区域 */
    private LinearLayout cameraContentLayout;
    /**
     * Label of the camera column, made visible only in landscape.
     */
    private TextView cameraContentTag;
    /**
     * Small window; once the room is ready, tapping it exchanges its first child with that of
     * pptLayout.
     */
    private FrameLayout remoteVideoLayout;
    /**
     * When checked, the first child of remoteVideoLayout is shown, otherwise it is set to GONE.
     */
    private CheckBox remoteCameraStatus;
    /**
     * Player driven by ControlPresenter in its top, center and bottom slots; paused and resumed
     * with the activity and by the mobile-data dialog.
     */
    private BJPlayerView playerView;
    /* 聊天信息区 */
    private RecyclerView chatRecyclerView;

    /**
     * -------------------------变量-------------------------
     */
    /* 控制层 */
    private ControlPresenter controlPresenter;
    /* 是否横屏 */
    private boolean landscape;
    /**
     * Launch intent saved in init; enterRoom reads the classId and classToken extras from it.
     */
    private Intent intent;
    /* 是否已经加入房间 */
    private boolean joined;
    /* PPT Fragment */
    private LPPPTFragment pptFragment;
    /* 聊天消息 */
    private ChatMessageAdapter chatAdapter;
    /* 是否允许使用移动网络 */
    private boolean allowMobileNet;
    /* 移动网络对话框 */
    private CommonDialog mobileNetDialog;
    /* 网络异常对话框 */
    private CommonDialog networkLostDialog;
    /**
     * Flips on each call of swapViews that gets past its null check.
     */
    private boolean swapped;
    /* 隐藏控制层定时器 */
    private Disposable hideControlsTimer;
    /* 心跳检测定时器 */
    private Disposable heartbeatTimer;
    /**
     * The camera column's original LinearLayout params, saved when switching to landscape and
     * reused by the portrait branch to put the column back into cameraChatLayout.
     */
    private LinearLayout.LayoutParams cameraContentParams;
    /**
     * Definitions reported for the current video; filled by onVideoInfoInitialized and scanned by
     * hasHighDefinition.
     */
    private List<VideoItem.DefinitionItem> definitions;
    /* 聊天列表间距是否已添加 */
    private boolean chatDecorationAdded;

    /**
     * 启动回放界面
     *
     * @param context   用户上下文
     * @param classId   班级Id
     * @param classToken 班级Token
     */
    public static void start(Context context, long classId, String classToken) {
        // The extra keys must match those read in enterRoom; FLAG_ACTIVITY_NEW_TASK lets the
        // activity be started from a context that is not an Activity.
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("classToken", classToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole playback; the flag is added before super.onCreate so
        // it is on the window before the base class runs its setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_playback;
    }

    @Override
    protected void findViewById() {
        contentLayout = findViewById(R.id.playback_content_rl);
        mainContentLayout = findViewById(R.id.playback_main_content_rl);
        pptLayout = findViewById(R.id.playback_ppt_fl);
        splashView = findViewById(R.id.playback_splash_iv);
        controlLayout = findViewById(R.id.playback_control_rl);
        loadingView = findViewById(R.id.playback_loading_av);
        cameraChatLayout = findViewById(R.id.playback_camera_chat_ll);
        cameraContentLayout = findViewById(R.id.playback_camera_content_ll);
        cameraContentTag = findViewById(R.id.playback_camera_content_tag_tv);
        remoteVideoLayout = findViewById(R.id.playback_video_remote_fl);
        remoteCameraStatus = findViewById(R.id.playback_video_remote_camera_status_cb);
        playerView = findViewById(R.id.playback_video_bjpv);
        chatRecyclerView = findViewById(R.id.playback_chat_rv);
    }

    @Override
    protected void init() {
        //设置管理类
        setManager(PlaybackManager.getInstance(this));
        //状态栏颜色
        setStatusBarColor(Color.TRANSPARENT, true);
        intent = getIntent();
        //监听网络变化
        KKStudentApp.getInstance().getNetworkReceiver().addListener(this.networkListener);
        //显示控制层，定时隐藏控制层
        scheduleHideControls();
        //开启心跳任务
        startHeartbeat();
    }

    /**
     * 开启心跳监测，间隔1min
     */
    private void startHeartbeat() {
        // Emits first after 60 seconds and then every 60 seconds; each tick calls sendHeartbeat on
        // the main thread until onDestroy disposes the subscription.
        heartbeatTimer = Observable.interval(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> sendHeartbeat());
    }

    /**
     * 发送心跳信息
     */
    private void sendHeartbeat() {
        // The profile request is what gets sent on each tick; its result goes to the
        // PlayBackRequestCallback singleton.
        StudentSession.getInstance(mActivity).fetchProfile(PlayBackRequestCallback.INSTANCE);
    }

    @Override
    protected void setListener() {

    }

    /**
     * 网络变化监听器
     */
    private NetworkReceiver.NetworkListener networkListener = new NetworkReceiver.NetworkListener() {
        @Override
        public void onNetworkChange(int type) {
            // Type 2 closes the lost-network dialog and, if the mobile-data prompt is still up,
            // closes it and continues where it paused: it enters the room if not yet joined,
            // otherwise it resumes the player. Types other than 1 and 2 are ignored here.
            if (type == 2) {
                dismissNetworkDialog();
                if (mobileNetDialog != null && mobileNetDialog.isShowing()) {
                    mobileNetDialog.dismiss();
                    if (!joined) {
                        enterRoom();
                    } else {
                        if (playerView != null) {
                            playerView.onResume();
                        }
                    }
                }
            } else if (type == 1) {
                // Type 1 with mobile data already allowed only closes the lost-network dialog;
                // otherwise the prompt pauses the player and asks.
                if (allowMobileNet) {
                    dismissNetworkDialog();
                } else {
                    showMobileNetDialog();
                }
            }
        }

        @Override
        public void onNetworkStatus(int type) {
            // Type 0 shows the lost-network dialog, built once and reused until
            // dismissNetworkDialog clears it; confirming it closes the activity.
            if (type == 0) {
                if (networkLostDialog == null) {
                    networkLostDialog = new CommonDialog(PlayBackActivity.this);
                    networkLostDialog.setContent("哎呀，网络失联啦");
                    networkLostDialog.setOnConfirmListener("确定",
                            dialog1 -> finish());
                }
                networkLostDialog.show();
            } else if (type == 1) {
                // Type 1 asks before using mobile data unless the user already allowed it; every
                // other non-zero type enters the room directly, and enterRoom returns at once if
                // already joined.
                if (!allowMobileNet) {
                    showMobileNetDialog();
                } else {
                    enterRoom();
                }
            } else {
                enterRoom();
            }
        }
    };

    /**
     * Acts only while the lost-network dialog is showing. Dismissing it also nulls the field, so
     * the next loss builds a fresh dialog, and then it retries enterRoom.
     */
    private void dismissNetworkDialog() {
        if (networkLostDialog != null && networkLostDialog.isShowing()) {
            networkLostDialog.dismiss();
            networkLostDialog = null;
            enterRoom();
        }
    }

    /**
     * 显示是否允许使用移动网络对话框
     */
    private void showMobileNetDialog() {
        // Playback pauses while the prompt is up; the confirm listener resumes it or, before the
        // first join, enters the room.
        if (playerView != null) {
            playerView.onPause();
        }
        // The dialog is built once; allowMobileNet, once set by confirm, stays set for the
        // activity's lifetime, so later mobile-data changes no longer prompt.
        if (mobileNetDialog == null) {
            mobileNetDialog = new CommonDialog(this);
            mobileNetDialog.setContent(getString(R.string.tips_live_dialog_is_allow_mobile_net_play));
            mobileNetDialog.setOnConfirmListener(getString(R.string.tips_live_dialog_allow_this),
                    dialog12 -> {
                        allowMobileNet = true;
                        if (!joined) {
                            enterRoom();
                        } else {
                            if (playerView != null) {
                                playerView.onResume();
                            }
                        }
                    });
            mobileNetDialog.setOnCancelListener(getString(R.string.tips_live_dialog_exit_room),
                    dialog -> finish());
        }
        mobileNetDialog.show();
    }

    /**
     * 播放器控制层监听器
     */
    private ControlPresenter.ControlListener controlListener = new ControlPresenter.ControlListener() {
        @Override
        public void onBackClick() {
            // In landscape the back button first returns to portrait; only in portrait does it
            // leave the screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                toggleOrientation();
            } else {
                onBackPressed();
            }
        }

        @Override
        public void onZoomClick() {
            toggleOrientation();
        }

        @Override
        public void setLoading(boolean isShown) {
            if (isShown) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowHideChanged(CompoundButton view, boolean isChecked) {
            // ViewWrapper exposes the layout's left margin as the "marginLeft" property that
            // ObjectAnimator animates.
            ViewWrapper wrapper = new ViewWrapper(mainContentLayout);
            if (isChecked) {
                Animator animator = AnimatorInflater.loadAnimator(getBaseContext(), R.animator.live_video_list_in);
                animator.setTarget(cameraContentLayout);
                animator.setDuration(200);
                animator.start();
                // 135dp matches the camera column width used in landscape, so the player area
                // slides right by the column's width while the column slides in; both animations
                // run 200 ms.
                int marginLeft = DensityUtils.dp2px(getBaseContext(), 135.0f);
                ObjectAnimator.ofInt(wrapper, "marginLeft", marginLeft).setDuration(200).start();
            } else {
                Animator animator = AnimatorInflater.loadAnimator(getBaseContext(), R.animator.live_video_list_out);
                animator.setTarget(cameraContentLayout);
                animator.setDuration(200);
                animator.start();
                // Hiding reverses it: the column slides out and the margin returns to 0.
                int marginLeft = 0;
                ObjectAnimator.ofInt(wrapper, "marginLeft", marginLeft).setDuration(200).start();
            }
        }
    };

    /**
     * Called only from onRoomReady, so these taps do nothing until the room has launched.
     */
    private void bindClickListeners() {
        pptLayout.setOnClickListener(v -> showControls());
        remoteVideoLayout.setOnClickListener(v -> swapViews());
        // Hides or shows whatever view currently sits first in the small window, which after a
        // swap is the slide view.
        remoteCameraStatus.setOnCheckedChangeListener(
                (buttonView, isChecked) -> remoteVideoLayout.getChildAt(0)
                        .setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    private void swapViews() {
        // Nothing to swap before enterRoom has created the slide fragment.
        if (pptFragment == null) {
            return;
        }
        // Each frame is expected to hold one child, taken here before both frames are emptied.
        View pptView = pptLayout.getChildAt(0);
        View videoView = remoteVideoLayout.getChildAt(0);

        // The slide fragment is stopped while its view is moved and started again afterwards.
        pptFragment.onStop();

        // Both frames are emptied before re-adding because a view can belong to only one parent at
        // a time.
        pptLayout.removeAllViews();
        remoteVideoLayout.removeAllViews();

        pptLayout.addView(videoView, 0);
        remoteVideoLayout.addView(pptView, 0);

        // The view now in the small window gets 7dp rounded corners, and the one now in the main
        // frame loses its clipping.
        setRoundedCorners(pptView, 7);
        clearRoundedCorners(videoView);

        pptFragment.onStart();

        // SurfaceViews stack by their z-order flags rather than by view order, so the surface now
        // in the small window is marked as a media overlay to draw above the main one. The
        // player's surface is its video view's first child; the other surface is reached through
        // RelativeLayout, then FrameLayout, then first child.
        if (pptView instanceof BJPlayerView) {
            SurfaceView bjPPTSurfaceView = (SurfaceView) (((BJPlayerView) pptView).getVideoView().getChildAt(0));
            if (bjPPTSurfaceView != null) {
                bjPPTSurfaceView.setZOrderMediaOverlay(true);
            }
            ((SurfaceView) (((FrameLayout) ((RelativeLayout) videoView).getChildAt(0)).getChildAt(0)))
                    .setZOrderMediaOverlay(false);
        } else if (!(videoView instanceof LinearLayout) && !(pptView instanceof LinearLayout)) {
            // Here the player view moves back to the main frame: its surface drops the overlay
            // flag and the other surface takes it. Skipped when either view is a LinearLayout.
            SurfaceView bjVideoSurfaceView = (SurfaceView) (((BJPlayerView) videoView).getVideoView().getChildAt(0));
            if (bjVideoSurfaceView != null) {
                bjVideoSurfaceView.setZOrderMediaOverlay(false);
            }
            ((SurfaceView) (((FrameLayout) ((RelativeLayout) pptView).getChildAt(0)).getChildAt(0)))
                    .setZOrderMediaOverlay(true);
        }
        swapped = !swapped;
    }

    private void setRoundedCorners(View view, int radiusDp) {
        // Outline clipping exists only from API 21, so older devices keep square corners; the
        // radius argument is in dp and DensityUtils converts it to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new RoundedOutlineProvider(DensityUtils.dp2px(this, radiusDp)));
            view.setClipToOutline(true);
        }
    }

    private void clearRoundedCorners(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only turns clipping off; the outline provider is left in place and is no longer used
            // for clipping.
            view.setClipToOutline(false);
        }
    }

    private void showControls() {
        if (controlLayout.getVisibility() != View.VISIBLE) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        // Disposing the pending hide before scheduling a new one makes each tap restart the full
        // 4-second countdown.
        if (hideControlsTimer != null && !hideControlsTimer.isDisposed()) {
            hideControlsTimer.dispose();
        }
        scheduleHideControls();
    }

    /**
     * 稍后隐藏控制层
     */
    private void scheduleHideControls() {
        // Overwrites the field without disposing the previous timer, so a caller that needs to
        // cancel must dispose first, as showControls does.
        hideControlsTimer = Observable.timer(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> controlLayout.setVisibility(View.GONE));
    }

    /**
     * 进入房间，开启回放播放
     */
    private synchronized void enterRoom() {
        // joined is set before any work, so a repeat call from another network event or the dialog
        // returns here, and synchronized serializes concurrent callers. Only onLaunchError clears
        // it again, which allows a retry.
        if (joined) {
            return;
        }
        joined = true;

        // A missing classId reads as 0, and a missing classToken reads as null.
        long classId = intent.getLongExtra("classId", 0);
        String classToken = intent.getStringExtra("classToken");
        //创建房间
        manager.createRoom(classId, classToken);

        //播放器控制器
        controlPresenter = new ControlPresenter(controlLayout, controlListener);

        // The same ControlPresenter fills all three presenter slots of the player; a new one is
        // built on every entry attempt.
        playerView.setTopPresenter(controlPresenter);
        playerView.setCenterPresenter(controlPresenter);
        playerView.setBottomPresenter(controlPresenter);
        // The player's own network watching is turned off; this activity reacts to network changes
        // through its own listener.
        playerView.setEnableNetWatcher(false);

        // 设置圆角
        setRoundedCorners(playerView, 7);

        //绑定播放View和监听
        manager.bindPlayerView(playerView);
        manager.setPlayerListener(playerListener);

        //聊天列表
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        chatRecyclerView.setHasFixedSize(true);
        // The guard keeps a retry after a failed launch from stacking a second padding decoration.
        if (!chatDecorationAdded) {
            chatRecyclerView.addItemDecoration(new PaddingDecoration(getApplicationContext(), 5, 10, 5, 10));
            chatDecorationAdded = true;
        }

        // The slide and chat views are set up only when the manager already holds a room after
        // createRoom; otherwise the launch still runs, but swapViews stays a no-op.
        PBRoom room = manager.getRoom();
        if (room != null) {
            //ppt显示区
            pptFragment = new LPPPTFragment();
            pptFragment.setAnimPPTEnable(false);
            pptFragment.setLiveRoom(room);
            pptFragment.setFlingEnable(false);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of losing the transaction on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playback_ppt_fl, pptFragment).commitAllowingStateLoss();
            //聊天信息显示区
            chatAdapter = new ChatMessageAdapter();
            chatRecyclerView.setAdapter(chatAdapter);

            // Each emission replaces the whole message list and scrolls toward its end.
            manager.observeMessages(messages -> {
                chatAdapter.resetMessages(messages);
                chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
            });
        }
        // Shown before the launch and dismissed on either success or error.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setLoadText("正在加载");
        //开始播放
        manager.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int stepIndex, int allSteps) {
                // Multiplying by 1.0 forces floating-point division: step 3 of 4 gives 0.75 × 100
                // = 75, shown as "正在进入 75%"; integer division would show 0% until the last step.
                double rate = stepIndex * 1.0 / allSteps * 100;
                loadingDialog.setLoadText("正在进入 " + (int) rate + "%");
            }

            @Override
            public void onLaunchError(LPError lpError) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Resetting joined below lets the next network event or dialog confirm call
                // enterRoom again.
                ToastUtils.showWideToast(getApplicationContext(), "进入房间失败");
                //允许网络恢复或再次确认后重新进入
                joined = false;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Reads the room back from the manager; onRoomReady returns without binding or
                // playing if it is null.
                onRoomReady(manager.getRoom());
            }
        });
    }

    /**
     * 房间已就绪，绑定事件，开启视频等
     */
    private void onRoomReady(PBRoom room) {
        if (room == null) {
            return;
        }
        bindClickListeners();
        // The video starts only after the tap listeners are bound.
        playerView.playVideo();
    }

    /**
     * 播放器监听
     */
    private OnPlayerListener playerListener = new OnPlayerListener() {

        @Override
        public void onPlay(BJPlayerView bjPlayerView) {

        }

        @Override
        public void onPause(BJPlayerView bjPlayerView) {

        }

        @Override
        public void onUpdatePosition(BJPlayerView bjPlayerView, int i) {

        }

        @Override
        public void onError(BJPlayerView bjPlayerView, int i) {
            // Errors only notify the user; playback state is left as it is.
            ToastUtils.showWideToast(getApplicationContext(), "视频播放出现异常");
        }

        @Override
        public void onSpeedUp(BJPlayerView bjPlayerView, float i) {

        }

        @Override
        public void onPlayCompleted(BJPlayerView bjPlayerView, VideoItem videoItem, SectionItem sectionItem) {
            // When the recording ends, the presenter is asked to restart playback.
            if (controlPresenter != null) {
                controlPresenter.restartPlayback();
            }
        }

        @Override
        public void onSeekComplete(BJPlayerView bjPlayerView, int i) {

        }

        @Override
        public void onVideoInfoInitialized(BJPlayerView bjPlayerView, long l, HttpException e) {
            // The saved list is checked later, when the video is prepared.
            if (bjPlayerView != null && bjPlayerView.getVideoItem() != null) {
                definitions = bjPlayerView.getVideoItem().definition;
            }
        }

        @Override
        public void onVideoPrepared(BJPlayerView bjPlayerView) {
            // Switches to definition 1 only when a "high" entry exists; if onVideoInfoInitialized
            // has not stored definitions yet, the default definition stays.
            if (hasHighDefinition()) {
                bjPlayerView.setVideoDefinition(1);
            }
        }

        @Override
        public void onVideoDefinition(BJPlayerView bjPlayerView, int i) {

        }
    };

    //-----------------------------------分割线-----------------------------------//
    /**
     * 配置改变监听
     *
     * @param newConfig New Config
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // As in swapViews, the slide fragment is stopped during the relayout and started again at
        // the end.
        if (pptFragment != null) {
            pptFragment.onStop();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //播放器区域长度变长
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(contentParams);
            //设置缩小图标
            if (controlPresenter != null) {
                controlPresenter.getZoomButton().setImageResource(R.drawable.ic_narrow);
            }
            //摄像头区域移到播放器左侧
            cameraContentParams = (LinearLayout.LayoutParams) cameraContentLayout.getLayoutParams();
            // The field keeps the column's LinearLayout params for later; this local
            // RelativeLayout params, 135dp wide and full height, places the column at index 0 in
            // contentLayout.
            RelativeLayout.LayoutParams cameraContentParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(getBaseContext(), 135.0f),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) cameraContentLayout.getParent()).removeView(cameraContentLayout);
            contentLayout.addView(cameraContentLayout, 0, cameraContentParams);
            //竖向排列摄像头
            cameraContentLayout.setOrientation(LinearLayout.VERTICAL);
            cameraContentTag.setVisibility(View.VISIBLE);
            //设置播放器区域距离左边距
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams)
                    mainContentLayout.getLayoutParams();
            // The left margin equals the column width, so the player area sits to the right of the
            // column.
            mainContentParams.leftMargin = DensityUtils.dp2px(getBaseContext(), 135.0f);
        } else {
            landscape = false;
            //显示状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //播放器区域变短
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // The portrait player height is fixed at 230dp.
            contentParams.height = DensityUtils.dp2px(getApplicationContext(), 230.0f);
            contentLayout.setLayoutParams(contentParams);
            //设置放大图标
            if (controlPresenter != null) {
                controlPresenter.getZoomButton().setImageResource(R.drawable.ic_enlarge);
            }
            //摄像头区域移回聊天区域
            ((ViewGroup) cameraContentLayout.getParent()).removeView(cameraContentLayout);
            // Reinserted at index 0 with the params saved by the last landscape change.
            cameraChatLayout.addView(cameraContentLayout, 0, cameraContentParams);
            // 横向排列摄像头
            cameraContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Clears any horizontal offset left on the column.
            cameraContentLayout.setTranslationX(0);
            cameraContentTag.setVisibility(View.GONE);
            //设置播放区域左边距
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams)
                    mainContentLayout.getLayoutParams();
            mainContentParams.leftMargin = 0;
        }
        // The presenter learns the new orientation after the layout is rebuilt.
        if (controlPresenter != null) {
            controlPresenter.setLandscape(landscape);
        }
        if (pptFragment != null) {
            pptFragment.onStart();
        }
    }

    /**
     * 切换横竖屏状态
     */
    private void toggleOrientation() {
        // Requesting a fixed orientation also stops the sensor from rotating the screen
        // afterwards; any other orientation value does nothing.
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //设为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both RxJava timers are disposed so they stop firing into a destroyed activity.
        if (hideControlsTimer != null && !hideControlsTimer.isDisposed()) {
            hideControlsTimer.dispose();
        }
        if (heartbeatTimer != null && !heartbeatTimer.isDisposed()) {
            heartbeatTimer.dispose();
        }
        // The receiver is reached through the application instance rather than this activity, so
        // the listener is removed here to stop callbacks after destruction.
        KKStudentApp.getInstance().getNetworkReceiver().removeListener(networkListener);
        // The room is released even if entering never succeeded.
        manager.releaseRoom(playerView);
        controlPresenter = null;
    }

    /**
     * 是否有高清画质
     *
     * @return value
     */
    private boolean hasHighDefinition() {
        // Returns false when definitions is null or has no entry of type "high"; comparing through
        // "high".equals also handles a null type.
        if (definitions != null) {
            for (VideoItem.DefinitionItem item : definitions) {
                if ("high".equals(item.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static helper that writes a debug log line for a successful heartbeat; it does not touch
     * activity state.
     */
    static final void logHeartbeatSuccess(){
        LogUtils.debug("TAG","心跳监控获取成功");
    }

}
