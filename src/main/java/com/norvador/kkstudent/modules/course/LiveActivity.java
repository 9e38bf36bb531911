/*
 * Runs a student's live class screen: it joins a live room through the shared LiveRoomController,
 * then shows the slide (PPT) fragment, the teacher's remote video and the student's own camera
 * preview in three panes that can trade places, with chat underneath. Callbacks from the app-wide
 * network receiver drive joining: a disconnect offers reconnect or exit, mobile data needs the
 * user's consent first, and resetRoomConnection tears the room down before enterRoom joins again.
 * After a successful join, onRoomReady builds the renderers and bindRoomListeners subscribes to
 * chat, user, media and class events, which keep the camera check boxes and renderer visibility in
 * step. Rotation rebuilds the layout in onConfigurationChanged, moving the camera column between
 * the chat area and a side strip.
 */
package com.norvador.kkstudent.modules.course;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavan.baijiashilian.liveplayer.ViETextureViewRenderer;
import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.zenvabex.rongyunui.dialog.ToPcDialog;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.manager.LiveRoomController;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.comp.dialog.CommonDialog;
import com.norvador.kkstudent.modules.comp.dialog.LiveChatDialog;
import com.norvador.kkstudent.modules.comp.dialog.LiveSettingDialog;
import com.norvador.kkstudent.modules.comp.dialog.LoadingDialog;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.modules.course.adapter.ChatMessageAdapter;
import com.norvador.kkstudent.modules.course.receiver.NetworkReceiver;
import com.norvador.kkstudent.modules.course.view.RecorderView;
import com.norvador.kkstudent.modules.course.view.ViewWrapper;
import com.norvador.kkstudent.modules.course.widget.RoundedOutlineProvider;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.RongYunManager;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.CourseListRequest;
import com.peldenix.lib.utils.ClickUtils;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.PreferenceUtils;
import com.peldenix.lib.util.TimeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.a_2;

/**
 * 直播页面
 */
public class LiveActivity extends BaseActivity<LiveRoomController> implements View.OnClickListener {
    private static final String TAG = "LiveRoom";

    /**
     * Starts the activity with the course and teacher details as extras; init, enterRoom, onClick
     * and showRatingDialog read them back under the same keys. Nothing is started when
     * ClickUtils.allowClick returns false. FLAG_ACTIVITY_NEW_TASK is set because Android requires
     * it when the given context is not an Activity.
     */
    public static void start(Context context,
                             String code,
                             String name,
                             int courseTime,
                             String pcClassUrl,
                             String teacherMobile,
                             long teacherId,
                             String teacherName,
                             long courseId){
        if (ClickUtils.allowClick()) {
            Intent intent = new Intent(context, LiveActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("name", name);
            intent.putExtra("courseTime", courseTime);
            intent.putExtra("pcClassUrl", pcClassUrl);
            intent.putExtra("teacherMobile", teacherMobile);
            intent.putExtra("teacherId", teacherId);
            intent.putExtra("teacherName", teacherName);
            intent.putExtra("courseId", courseId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private RelativeLayout contentLayout;
    private FrameLayout pptLayout;
    private ImageView splashView;
    private RelativeLayout controlLayout;
    private ImageButton controlBackButton;
    private LinearLayout controlListLayout;
    /**
     * Tracks whether the view in the large PPT pane is shown; like the other two camera boxes it
     * is public and is set both by code and by the user.
     */
    public CheckBox cameraCheck;
    private ImageView penIcon;
    private ImageView zoomIcon;
    private ImageView clearIcon;
    private LinearLayout settingLayout;
    private ImageButton kefButton;
    private ImageButton settingButton;

    private TextView timeText;
    private TextView callText;
    private TextView startPcClassText;

    private FrameLayout remoteVideoLayout;
    /**
     * Tracks whether the view currently in the small remote pane is shown. After swapContent that
     * view may be the slides or the local camera, so the name reflects the pane, not the renderer.
     */
    public CheckBox remoteCameraCheck;
    private FrameLayout localVideoLayout;
    public CheckBox localCameraCheck;

    private RecyclerView chatRecycler;
    private TextView chatText;
    private ImageButton chatEmojiButton;
    private CheckBox chatMoreCheck;
    private LinearLayout bottomLayout;
    private Animator bottomMoreInAnim;
    private Animator bottomMoreOutAnim;
    private ChatMessageAdapter chatAdapter;

    private FrameLayout messageCountLayout;
    private ImageButton messageCountButton;

    private FrameLayout moreLayout;
    private TextView takePhotoText;
    private TextView choicePhotoText;
    private TextView renewText;
    private TextView evaluateText;

    private RatingDialog ratingDialog;//课程评价
    private CommonDialog networkBrokenDialog;//网络中断提示
    private CommonDialog mobileNetDialog;//移动网络连接提示
    /**
     * Set to true only by the confirm button of the mobile-data dialog and never reset, so consent
     * lasts for the life of the activity.
     */
    private boolean allowMobileData;//是否允许移动网络连接

    private LinearLayout cameraContentLayout;
    private RelativeLayout mainContentLayout;
    private TextView cameraContentTag;
    private LinearLayout cameraChatLayout;
    private CheckBox showHideVideoCheck;
    /**
     * Captured when moving to landscape so the portrait branch of onConfigurationChanged can put
     * the camera column back with its original LinearLayout parameters.
     */
    private LinearLayout.LayoutParams savedCameraParams;//竖屏时的布局参数
    public LPPPTFragment pptFragment;
    /**
     * Created once in onRoomReady and reused on later rejoins; swapContent may move it into any of
     * the three panes.
     */
    public RecorderView recorderView;//本地
    /**
     * Replaced by a fresh renderer on every successful join; resetRoomConnection detaches the old
     * one from whichever pane holds it.
     */
    private TextureView remoteRenderer;//远程
    /**
     * Guards enterRoom against a second join while one is in flight; set before the asynchronous
     * launch and cleared in both the success and error callbacks.
     */
    private boolean launching;
    /**
     * The pending four-second auto-hide timer; callers dispose it before scheduling a new one so
     * only one timer is live.
     */
    private Disposable hideControlsDisposable;//隐藏控制层
    /**
     * Set only in onConfigurationChanged; it decides whether back rotates or exits and whether
     * incoming messages count as unread.
     */
    private boolean landscape;//是否横屏
    /**
     * Incremented only for messages that arrive in landscape; zeroed on return to portrait and
     * when the badge drag callback reports state 5.
     */
    private int unreadCount;//未读消息数量
    private a_2 badgeView;
    /**
     * Null until a media event names the teacher; every remote playback call checks or uses it, so
     * the teacher's video cannot start before it is known.
     */
    private IUserModel teacherUser;//老师信息
    private boolean audioOn, videoOn;//音视频开关状态
    /**
     * Seeded from the room in onRoomReady, set true by the class-start event and false by the
     * class-end event.
     */
    private boolean classStarted;
    /**
     * Becomes true after the first successful launch and is never reset; the network callbacks use
     * it to choose between a first enterRoom and a full resetRoomConnection.
     */
    private boolean roomJoined;
    /**
     * Zero until the first add, when switchPptFragment defaults it to the PPT pane; swapContent
     * changes it whenever the slide view moves, so a rejoin re-adds the fragment into the pane it
     * last occupied.
     */
    private int pptContainerId;//PPT 所在的 layout Id

    /**
     * Window flags are set before super.onCreate. Hardware acceleration is needed for the
     * TextureView used for remote video, and the screen is kept on during class; both are applied
     * only on API 23 and later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_live;
    }

    @Override
    protected void findViewById() {
        contentLayout = (RelativeLayout) findViewById(R.id.live_content_rl);
        pptLayout = (FrameLayout) findViewById(R.id.live_ppt_fl);
        splashView = (ImageView) findViewById(R.id.live_splash_iv);
        controlLayout = (RelativeLayout) findViewById(R.id.live_control_rl);
        controlBackButton = (ImageButton) findViewById(R.id.live_control_back_ib);
        controlListLayout = (LinearLayout) findViewById(R.id.live_control_list_ll);
        cameraCheck = (CheckBox) findViewById(R.id.live_control_camera_cb);
        penIcon = (ImageView) findViewById(R.id.live_control_pen_iv);
        zoomIcon = (ImageView) findViewById(R.id.live_control_zoom_iv);
        settingLayout = (LinearLayout) findViewById(R.id.live_setting_ll);
        kefButton = (ImageButton) findViewById(R.id.live_kef_ib);
        settingButton = (ImageButton) findViewById(R.id.live_setting_ib);

        timeText = (TextView) findViewById(R.id.live_time_tv);
        callText = (TextView) findViewById(R.id.live_call_tv);
        startPcClassText = (TextView) findViewById(R.id.live_start_pc_class_tv);

        remoteVideoLayout = (FrameLayout) findViewById(R.id.live_video_remote_fl);
        remoteCameraCheck = (CheckBox) findViewById(R.id.live_video_remote_camera_status_cb);
        localVideoLayout = (FrameLayout) findViewById(R.id.live_video_local_fl);
        localCameraCheck = (CheckBox) findViewById(R.id.live_video_local_camera_status_cb);

        chatRecycler = (RecyclerView) findViewById(R.id.live_chat_rv);
        chatText = (TextView) findViewById(R.id.live_chat_tv);
        chatEmojiButton = (ImageButton) findViewById(R.id.live_chat_emoji_ib);
        chatMoreCheck = (CheckBox) findViewById(R.id.live_chat_more_cb);
        moreLayout = (FrameLayout) findViewById(R.id.live_more_fl);
        takePhotoText = (TextView) findViewById(R.id.live_take_photo_tv);
        choicePhotoText = (TextView) findViewById(R.id.live_choice_photo_tv);
        renewText = (TextView) findViewById(R.id.live_renew_tv);
        evaluateText = (TextView) findViewById(R.id.live_evaluate_tv);

        clearIcon = (ImageView) findViewById(R.id.live_control_clear_iv);
        bottomLayout = (LinearLayout) findViewById(R.id.live_bottom_ll);

        messageCountLayout = (FrameLayout) findViewById(R.id.live_message_count_fl);
        messageCountButton = (ImageButton) findViewById(R.id.live_message_count_ib);

        cameraContentLayout = (LinearLayout) findViewById(R.id.live_camera_content_ll);
        cameraChatLayout = (LinearLayout) findViewById(R.id.live_camera_chat_ll);
        showHideVideoCheck = (CheckBox) findViewById(R.id.live_show_hide_video_cb);
        mainContentLayout = (RelativeLayout) findViewById(R.id.live_main_content_rl);
        cameraContentTag = (TextView) findViewById(R.id.live_camera_content_tag_tv);
    }

    /**
     * Prepares the screen before any room exists. Every enterRoom call is reached from the network
     * callbacks or their dialogs, so joining the room depends on the listener registered here.
     */
    @Override
    protected void init() {
        setStatusBarColor(Color.TRANSPARENT, true);
        // A missing extra gives 0, which TimeUtils.formatDuration renders with ':' as the
        // separator.
        int courseTime = getIntent().getIntExtra("courseTime", 0);
        timeText.setText(String.format("上课时长：%s", TimeUtils.formatDuration(courseTime, ":")));

        // The receiver belongs to the application and outlives this activity, so onDestroy must
        // remove the listener again.
        KKStudentApp.getInstance().getNetworkReceiver().addListener(networkListener);

        // Starts the first auto-hide timer so the control layer disappears four seconds after
        // opening unless it is touched.
        scheduleHideControls();

        bottomMoreInAnim = AnimatorInflater.loadAnimator(this, R.animator.live_bottom_more_in);
        bottomMoreOutAnim = AnimatorInflater.loadAnimator(this, R.animator.live_bottom_more_out);

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        // Stacking from the end keeps short chat lists anchored to the bottom, as a message list
        // usually is.
        manager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(manager);
        chatRecycler.setHasFixedSize(true);
        chatRecycler.addItemDecoration(new PaddingDecoration(getApplicationContext(), 5, 10, 5, 10));

        // Built once with the starting count of 0; later message counts are pushed to this same
        // badge object.
        badgeView = createUnreadBadge(unreadCount);

        // Shown on every entry until the user presses the cancel-side button, which stores
        // hideLiveTips as true; the confirm button only closes the dialog.
        if (!PreferenceUtils.getBoolean(this, "hideLiveTips", false)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("温馨提示");
            dialog.setContent(getString(R.string.live_tips));
            dialog.setOnCancelListener("不再提示", v -> PreferenceUtils.putBoolean(this, "hideLiveTips", true));
            dialog.setOnConfirmListener("关闭", null);
            dialog.show();
        }
    }

    /**
     * Only the views that work without a room get listeners here. Pen, zoom, clear, settings,
     * chat, photo and the three panes are wired in bindRoomListeners, so they do nothing until a
     * join succeeds.
     */
    @Override
    protected void setListener() {
        // The same two Animator instances are retargeted at bottomLayout on every toggle, sliding
        // the more panel in when checked and out when unchecked.
        chatMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                bottomMoreInAnim.setTarget(bottomLayout);
                bottomMoreInAnim.start();
            } else {
                bottomMoreOutAnim.setTarget(bottomLayout);
                bottomMoreOutAnim.start();
            }
        });
        controlBackButton.setOnClickListener(this);
        // Slides the camera column in or out in landscape, where this box is visible. The listener
        // keeps one ViewWrapper over mainContentLayout; ObjectAnimator drives its marginLeft
        // property by name through the matching setter.
        showHideVideoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            Animator animator;
            ViewWrapper wrapper = new ViewWrapper(mainContentLayout);

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A fresh animator is loaded on each toggle and given a fixed 200 ms duration,
                    // matching the 200 ms margin animation below so the column and the main
                    // content move together.
                    animator = AnimatorInflater.loadAnimator(getBaseContext(), R.animator.live_video_list_in);
                    animator.setTarget(cameraContentLayout);
                    animator.setDuration(200);
                    animator.start();
                    // 135 dp is the width given to the camera column in the landscape branch of
                    // onConfigurationChanged, so the main content shifts exactly clear of it.
                    ObjectAnimator.ofInt(wrapper, "marginLeft", DensityUtils.dp2px(getBaseContext(), 135)).setDuration(200).start();
                } else {
                    animator = AnimatorInflater.loadAnimator(getBaseContext(), R.animator.live_video_list_out);
                    animator.setTarget(cameraContentLayout);
                    animator.setDuration(200);
                    animator.start();
                    ObjectAnimator.ofInt(wrapper, "marginLeft", 0).setDuration(200).start();
                }
            }
        });
        kefButton.setOnClickListener(this);
        callText.setOnClickListener(this);
        startPcClassText.setOnClickListener(this);
        renewText.setOnClickListener(this);
        messageCountLayout.setOnClickListener(this);
        evaluateText.setOnClickListener(this);
    }

    /**
     * Maps network types to dialogs and room actions. Per the inline comments, 0 is disconnected
     * and 1 is mobile data. onNetworkStatus also handles type 2, and onNetworkChange sends every
     * type other than 0 and blocked mobile data to enterRoom.
     */
    private NetworkReceiver.NetworkListener networkListener = new NetworkReceiver.NetworkListener() {
        // For type 2: if the disconnect dialog was showing, dismissNetworkBrokenDialog has already
        // rejoined, so the reset is skipped to avoid a second one. Otherwise the room is always
        // torn down and rejoined. Example for a first type 2 callback: nothing is showing, so
        // resetRoomConnection runs; the fragment and renderer are still null, so it reaches
        // enterRoom, which performs the first join.
        @Override
        public void onNetworkStatus(int networkType) {
            switch (networkType) {
                case 0://网络断开
                    // Built lazily and reused. The exit button finishes the activity; the
                    // reconnect button gets no handler here, so rejoining happens when a later
                    // callback finds this dialog showing.
                    if (networkBrokenDialog == null) {
                        networkBrokenDialog = new CommonDialog(LiveActivity.this);
                        networkBrokenDialog.setTitle("网络连接断开");
                        networkBrokenDialog.setContent("重连 或 退出？");
                        networkBrokenDialog.setOnConfirmListener("退出", t ->
                                LiveActivity.this.finish());
                        networkBrokenDialog.setOnCancelListener("重连", null);
                    }
                    networkBrokenDialog.show();
                    break;
                case 2:
                    if (!dismissNetworkBrokenDialog())
                        resetRoomConnection();
                    // A consent dialog left open from an earlier mobile-data event is no longer
                    // relevant once type 2 arrives. It is dismissed, and the room is joined only
                    // if it never was; an already joined room was reset above.
                    if (mobileNetDialog != null && mobileNetDialog.isShowing()) {
                        mobileNetDialog.dismiss();
                        if (!roomJoined)
                            enterRoom();
                    }
                    break;
                case 1://移动网络
                    // With consent, mobile data is handled like the first step of type 2. Without
                    // it, the disconnect dialog is hidden so that only the consent question is on
                    // screen.
                    if (allowMobileData) {
                        if (!dismissNetworkBrokenDialog())
                            resetRoomConnection();
                    } else {
                        if (networkBrokenDialog != null)
                            networkBrokenDialog.dismiss();
                        showMobileNetDialog();
                    }
                    break;
            }
        }

        // Handles changes rather than status reports. Type 0 shows the same reconnect-or-exit
        // dialog, and mobile data without consent shows the consent dialog. Every other case calls
        // enterRoom, which returns at once if a join is running or the controller already holds a
        // room, so a change on a healthy connection does not cause a rejoin.
        @Override
        public void onNetworkChange(int networkType) {
            if (networkType == 0) {
                if (networkBrokenDialog == null) {
                    networkBrokenDialog = new CommonDialog(LiveActivity.this);
                    networkBrokenDialog.setTitle("网络连接断开");
                    networkBrokenDialog.setContent("重连 或 退出？");
                    networkBrokenDialog.setOnConfirmListener("退出", t ->
                            LiveActivity.this.finish());
                    networkBrokenDialog.setOnCancelListener("重连", null);
                }
                networkBrokenDialog.show();
            } else if (networkType == 1 && !allowMobileData) {
                if (networkBrokenDialog != null)
                    networkBrokenDialog.dismiss();
                showMobileNetDialog();
            } else {
                if (networkType == 1) {
                    enterRoom();
                } else {
                    enterRoom();
                }
            }
        }
    };

    /**
     * Returns true only if the disconnect dialog was on screen. In that case it dismisses the
     * dialog, drops the reference so the next disconnect builds a fresh one, and rejoins: a first
     * enterRoom when no room was ever joined, otherwise a full reset. Callers use the result to
     * avoid resetting a second time.
     */
    private boolean dismissNetworkBrokenDialog() {
        if (networkBrokenDialog != null && networkBrokenDialog.isShowing()) {
            networkBrokenDialog.dismiss();
            networkBrokenDialog = null;
            if (!roomJoined)
                enterRoom();
            else
                resetRoomConnection();
            return true;
        }
        return false;
    }

    /**
     * Built once and cached. Confirming records consent and then joins or resets just as a
     * restored connection would; cancelling finishes the activity, since the class cannot continue
     * without consent.
     */
    private void showMobileNetDialog() {
        if (mobileNetDialog == null) {
            mobileNetDialog = new CommonDialog(LiveActivity.this);
            mobileNetDialog.setContent(getString(R.string.tips_live_dialog_is_allow_mobile_net_play));
            mobileNetDialog.setOnConfirmListener(getString(R.string.tips_live_dialog_allow_this), v -> {
                allowMobileData = true;
                if (!roomJoined)
                    enterRoom();
                else
                    resetRoomConnection();
            });
            mobileNetDialog.setOnCancelListener(getString(R.string.tips_live_dialog_exit_room), v -> finish());
        }
        mobileNetDialog.show();
    }

    /**
     * Builds the unread-message badge through the chained configuration calls and registers a drag
     * callback. When that callback reports state 5, unreadCount is zeroed so that the next
     * landscape message counts from 1 again.
     */
    private a_2 createUnreadBadge(int count) {
        return new QBadgeView(getBaseContext())
                .a(count)
                .a(2.0F, 0.0F, true)
                .a(messageCountButton)
                .b(false)
                .a(9.0F, true)
                .a(getResources().getDrawable(R.drawable.bg_red_badge))
                .a((dragState, badge, targetView) -> {
                    switch (dragState) {
                        case 5:
                            unreadCount = 0;
                            break;
                    }
                });
    }

    /**
     * Routes every click by view id. Several of these ids only receive this listener in
     * bindRoomListeners, so their cases are reachable only after a join.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_kef_ib:
                RongYunManager.openCustomerService(LiveActivity.this);
                break;
            // After switching the canvas mode, isEditable tells which way it went. While drawing,
            // the controls that would compete with the canvas are hidden and the auto-hide timer
            // is cancelled so the toolbar stays up; leaving drawing restores them and starts a
            // fresh timer. toggleControls also returns early while drawing.
            case R.id.live_control_pen_iv:
                if (pptFragment != null) {
                    pptFragment.changePPTCanvasMode();
                    if (pptFragment.isEditable()) {
                        clearIcon.setVisibility(View.VISIBLE);
                        settingLayout.setVisibility(View.GONE);
                        cameraCheck.setVisibility(View.INVISIBLE);
                        zoomIcon.setVisibility(View.INVISIBLE);
                        if (hideControlsDisposable != null && !hideControlsDisposable.isDisposed())
                            hideControlsDisposable.dispose();
                        penIcon.setImageResource(R.drawable.live_pen);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                        settingLayout.setVisibility(View.VISIBLE);
                        cameraCheck.setVisibility(View.VISIBLE);
                        zoomIcon.setVisibility(View.VISIBLE);
                        if (hideControlsDisposable != null && !hideControlsDisposable.isDisposed()) {
                            hideControlsDisposable.dispose();
                        }
                        penIcon.setImageResource(R.drawable.live_pen_off);
                        scheduleHideControls();
                    }
                }
                break;
            // Tapping the PPT pane shows the controls and restarts the four-second hide timer; the
            // fragment's single-tap listener does the same.
            case R.id.live_ppt_fl:
                toggleControls();
                break;
            case R.id.live_chat_emoji_ib:
                // The more panel is closed first so it does not stay open behind the chat dialog.
                chatMoreCheck.setChecked(false);
                showChatDialog(true);
                break;
            case R.id.live_chat_tv:
                chatMoreCheck.setChecked(false);
                showChatDialog(false);
                break;
            case R.id.live_control_zoom_iv:
                toggleOrientation();
                break;
            case R.id.live_setting_ib:
                new LiveSettingDialog(this).show();
                break;
            case R.id.live_control_clear_iv:
                if (pptFragment != null)
                    pptFragment.eraseAllShape();
                break;
            // This button is only visible in landscape, so going through onBackPressed rotates
            // back to portrait, where the chat is visible again.
            case R.id.live_message_count_fl:
                onBackPressed();
                break;
            // Tapping a small pane swaps its content with the large PPT pane.
            case R.id.live_video_remote_fl:
                swapContent(remoteVideoLayout);
                break;
            case R.id.live_video_local_fl:
                swapContent(localVideoLayout);
                break;
            case R.id.live_control_back_ib:
                onBackPressed();
                break;
            case R.id.live_take_photo_tv:
                takePhoto();
                break;
            case R.id.live_choice_photo_tv:
                chooseAlbumPhoto();
                break;
            // Renewal needs both a non-zero teacher id and a teacher name from the launch extras;
            // a missing extra gives 0 or null and leads to the toast.
            case R.id.live_renew_tv:
                long teacherId = getIntent().getLongExtra("teacherId", 0);
                String teacherName = getIntent().getStringExtra("teacherName");
                if (teacherId != 0 && !TextUtils.isEmpty(teacherName)) {
                    showCoursePicker(teacherId, teacherName);
                } else {
                    ToastUtils.showWideToast(this, "暂时无法续费");
                }
                break;
            case R.id.live_start_pc_class_tv:
                // Taking the class on a computer needs both the class URL extra and the student's
                // QR-code URL from StudentRepository; if either is empty, only a toast is shown.
                String pcClassUrl = getIntent().getStringExtra("pcClassUrl");
                String pcAddress = StudentRepository.getInstance(mActivity).getStuQrcodeUrl();
                if (TextUtils.isEmpty(pcClassUrl) || TextUtils.isEmpty(pcAddress)) {
                    ToastUtils.showWideToast(this, "暂时无法电脑上课");
                } else {
                    new ToPcDialog(mActivity).showWithAddress(pcClassUrl, pcAddress);
                }
                break;
            case R.id.live_call_tv:
                String teacherMobile = getIntent().getStringExtra("teacherMobile");
                if (!TextUtils.isEmpty(teacherMobile)) {
                    KeyboardUtils.callPhone(getBaseContext(), teacherMobile);
                } else {
                    ToastUtils.showWideToast(this, "没有获取到学长手机号码");
                }
                break;
            case R.id.live_evaluate_tv:
                showRatingDialog();
                break;
        }
    }

    /**
     * 显示或隐藏窗口中的画面。
     *
     * @param holder 窗口
     * @param show   是否显示
     */
    public void setVideoVisible(ViewGroup holder, boolean show) {
        // The action depends on the type of the pane's first child, not on which pane it is: a
        // TextureView is the remote renderer, so teacher playback is toggled; a RecorderView is
        // the local camera, so publishing is toggled; any other child, such as the slide view,
        // only has its visibility changed. Example: after a swap puts the remote renderer in the
        // PPT pane, unticking cameraCheck closes the teacher's video, keeps their audio, and hides
        // the renderer. An empty pane does nothing.
        View renderer = holder.getChildAt(0);
        if (renderer == null) return;
        if (renderer instanceof TextureView) {
            setRemoteVideoEnabled(show);
        } else if (renderer instanceof RecorderView) {
            setRecorderEnabled(show);
        }
        if (show)
            renderer.setVisibility(View.VISIBLE);
        else
            renderer.setVisibility(View.GONE);
    }

    private void setCameraChecked(View view, boolean isChecked) {
        int holderId = ((ViewGroup) remoteRenderer.getParent()).getId();
        switch (holderId) {
            case R.id.live_video_remote_fl:
                remoteCameraCheck.setChecked(isChecked);
                break;
            case R.id.live_ppt_fl:
                cameraCheck.setChecked(isChecked);
                break;
            case R.id.live_video_local_fl:
                localCameraCheck.setChecked(isChecked);
                break;
        }
    }

    /**
     * Opens the camera through the crop helper with free cropping and the app's main colour. Only
     * a result of exactly one photo is uploaded to the room, after which the more panel closes;
     * any other count is ignored. A failure shows the helper's message.
     */
    private void takePhoto() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(getBaseContext(), R.color.color_main));
        BJCommonImageCropHelper.openImageSingleCamera(this, BJCommonImageCropHelper.PhotoCropType.Free, builder.build(),
                new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> photoInfoList) {
                        if (photoInfoList.size() == 1) {
                            manager.uploadImage(photoInfoList.get(0).getPhotoPath());
                            chatMoreCheck.setChecked(false);
                        }
                    }

                    @Override
                    public void onHandlerFailure(String message) {
                        ToastUtils.showWideToast(LiveActivity.this, message);
                    }
                });
    }

    /**
     * Same flow as takePhoto, but the single photo is picked from the album.
     */
    private void chooseAlbumPhoto() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(getBaseContext(), R.color.color_main));
        BJCommonImageCropHelper.openImageSingleAblum(this, BJCommonImageCropHelper.PhotoCropType.Free, builder.build(),
                new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> photoInfoList) {
                        if (photoInfoList.size() == 1) {
                            manager.uploadImage(photoInfoList.get(0).getPhotoPath());
                            chatMoreCheck.setChecked(false);
                        }
                    }

                    @Override
                    public void onHandlerFailure(String message) {
                        ToastUtils.showWideToast(LiveActivity.this, message);
                    }
                });
    }

    /**
     * Does nothing until enterRoom has set the controller.
     */
    private void setRecorderEnabled(boolean enable) {
        if (manager != null) {
            manager.setVideoEnabled(recorderView, enable);
        }
    }

    /**
     * Returns without effect until a room exists, the class has started and the teacher is known.
     * Disabling closes only the video playback and then plays the teacher's audio, so hiding the
     * picture does not mute the teacher.
     */
    private void setRemoteVideoEnabled(boolean enabled) {
        LiveRoom liveRoom = manager.getLiveRoom();
        if (liveRoom == null || !liveRoom.isClassStarted() || teacherUser == null)
            return;
        if (enabled) {
            manager.playVideo(remoteRenderer, teacherUser.getUserId());
        } else {
            manager.closePlayback(teacherUser.getUserId());
            manager.playAudio(teacherUser.getUserId());
        }
    }

    /**
     * In landscape, back rotates to portrait instead of leaving. In portrait it asks for
     * confirmation, and only the confirm button calls the inherited onBackPressed, which leaves
     * the class.
     */
    @Override
    public void onBackPressed() {
        if (landscape) {
            toggleOrientation();
        } else {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setContent("确定下课吗？");
            dialog.setHighLight(true);
            dialog.setOnConfirmListener("确定", v -> LiveActivity.super.onBackPressed());
            dialog.setOnCancelListener("我想想", null);
            dialog.show();
        }
    }

    /**
     * Builds a new rating dialog on each call from the course and teacher extras; missing ids are
     * passed as 0.
     */
    private void showRatingDialog() {
        long courseId = getIntent().getLongExtra("courseId", 0);
        long teacherId = getIntent().getLongExtra("teacherId", 0);
        String teacherName = getIntent().getStringExtra("teacherName");
        ratingDialog = new RatingDialog(this);
        ratingDialog.putParameter("1", courseId, teacherId, teacherName);
        ratingDialog.show();
    }

    /**
     * Chooses the opposite of the current orientation; any other configuration value does nothing.
     * setRequestedOrientation fixes the activity to that orientation afterwards, and the layout
     * rebuild happens in onConfigurationChanged.
     */
    private void toggleOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A new dialog is created per call. The emoji flag both configures it and, when true, opens
     * the emoji list once the dialog is shown.
     */
    private void showChatDialog(boolean emoji) {
        LiveChatDialog dialog = new LiveChatDialog(this);
        dialog.setEmoji(emoji);
        dialog.show();
        if (emoji)
            dialog.showEmojiList();
    }

    /**
     * Stays true until the history subscription delivers messages, so later rejoins do not
     * subscribe to the history again once it has loaded.
     */
    private boolean needLoadHistory = true;

    /**
     * The order of teardown matters. The fragment is removed so switchPptFragment can add it
     * again; the old renderer is detached because onRoomReady adds a new one to the remote pane;
     * the local camera stops publishing; and the room is released, since enterRoom only joins when
     * manager.getLiveRoom() is null.
     */
    private void resetRoomConnection() {
        switchPptFragment(false);
        if (remoteRenderer != null && remoteRenderer.getParent() != null) {
            ((ViewGroup) remoteRenderer.getParent()).removeView(remoteRenderer);
            remoteCameraCheck.setChecked(false);
        }
        setRecorderEnabled(false);
        if (manager != null) {
            manager.release();
        }
        enterRoom();
    }

    /**
     * Fetches the controller singleton on every call. Synchronized together with the launching
     * flag, this makes repeated calls from several network callbacks start at most one launch; a
     * controller that already holds a room also ends the call.
     */
    private synchronized void enterRoom() {
        setManager(LiveRoomController.getInstance(this));
        if (launching) return;
        if (manager.getLiveRoom() != null) return;
        // Set before the asynchronous launch so that any call arriving while the room is loading
        // returns at the check above.
        launching = true;
        String code = getIntent().getStringExtra("code");
        String userName = getIntent().getStringExtra("name");
        String portraitPath = StudentSession.getInstance(this).getHeadPic();
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setLoadText(getString(R.string.tips_live_dialog_loading_living));
        manager.enterRoom(code, userName, LPConstants.LPUserType.Student, portraitPath,
                new LPLaunchListener() {
                    @Override
                    public void onLaunchSteps(int i, int i1) {
                        // Shows progress as a whole percentage. Example: onLaunchSteps(3, 4) gives
                        // 3.0 / 4 * 100 = 75.0, cast to 75, and the loading text gets "75%"
                        // appended. If the second argument is 0, the double division gives
                        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        loadingDialog.setLoadText(getString(R.string.tips_live_dialog_loading_living) + (int) (i * 1.0 / i1 * 100) + "%");
                    }

                    @Override
                    public void onLaunchError(LPError lpError) {
                        // Cleared first so a later network callback can try again. The error
                        // message is shown and the activity finishes; if that sequence throws, a
                        // generic join-failure toast is shown instead.
                        launching = false;
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showWideToast(getApplicationContext(), lpError.getMessage());
                            LiveActivity.this.finish();
                        } catch (Exception e) {
                            ToastUtils.showWideToast(getApplicationContext(), getString(R.string.tips_live_enter_room_fail));
                        }
                    }

                    @Override
                    public void onLaunchSuccess(LiveRoom liveRoom) {
                        launching = false;
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The room is stored in the controller before onRoomReady, because the
                        // methods called from there go through manager.
                        manager.setLiveRoom(liveRoom);
                        roomJoined = true;
                        onRoomReady(liveRoom);
                    }
                });
    }

    /**
     * The chat adapter and the PPT fragment are created once and reused across rejoins, while a
     * fresh remote renderer is made on every join and starts hidden in the remote pane. The local
     * RecorderView is created and attached on the first join only; later joins restart publishing
     * on the existing view. Publishing and audio are then forced on, and the listeners are bound
     * before the fragment is added.
     */
    private void onRoomReady(LiveRoom liveRoom) {
        if (liveRoom == null) {
            return;
        }
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter();
            chatRecycler.setAdapter(chatAdapter);
        }
        //pptfragment
        if (pptFragment == null) {
            pptFragment = new LPPPTFragment();
        }
        pptFragment.setLiveRoom(liveRoom);
        pptFragment.setAnimPPTEnable(false);
        //videoRenderer
        remoteRenderer = ViETextureViewRenderer.CreateRenderer(getApplicationContext(), true);
        // Small panes get 7 dp rounded corners; swapContent removes the clipping from whatever
        // moves into the large pane.
        setRoundedCorners(remoteRenderer, 7);
        remoteVideoLayout.addView(remoteRenderer);
        remoteRenderer.setVisibility(View.GONE);
        if (recorderView == null) {
            recorderView = new RecorderView(this);
            setRoundedCorners(recorderView, 7);
            manager.toggleVideo(recorderView);
            localVideoLayout.addView(recorderView);
        } else {
            manager.startPublishing(recorderView);
            manager.refreshVideo();
        }
        LPRecorder recorder = liveRoom.getRecorder();
        // Publishing and audio attachment are started only when not already active, so calling
        // this again after a reset does not start them twice.
        if (recorder != null) {
            if (!recorder.isPublishing()) {
                recorder.publish();
            }
            if (!recorder.isAudioAttached()) {
                recorder.attachAudio();
            }
        }
        classStarted = liveRoom.isClassStarted();
        bindRoomListeners(liveRoom);
        // After resetRoomConnection removed the fragment, isAdded is false, so the fragment is
        // added again into the pane recorded in pptContainerId.
        if (!pptFragment.isAdded()) {
            switchPptFragment(true);
        }
    }

    /**
     * 添加或移除 PPT fragment。
     * @param start true 添加，false 移除
     */
    private void switchPptFragment(boolean start) {
        // Adding first empties the target pane, because each pane shows a single view. If the
        // target is the remote pane, the renderer that onRoomReady just put there is moved to the
        // PPT pane when that is empty, otherwise to the local pane. Example: the slides were
        // swapped into the remote pane and the network dropped. The reset detaches the old
        // renderer from the PPT pane, onRoomReady puts a new one into the remote pane, this method
        // clears that pane, and the new renderer lands in the empty PPT pane.
        if (pptFragment == null) return;
        try {
            if (start) {
                // 0 means the fragment has never been placed, so it goes into the large PPT pane.
                if (pptContainerId <= 0) pptContainerId = R.id.live_ppt_fl;
                switch (pptContainerId) {
                    case R.id.live_ppt_fl:
                        pptLayout.removeAllViews();
                        cameraCheck.setChecked(true);
                        break;
                    case R.id.live_video_local_fl:
                        localVideoLayout.removeAllViews();
                        localCameraCheck.setChecked(true);
                        break;
                    case R.id.live_video_remote_fl:
                        remoteVideoLayout.removeAllViews();
                        if (remoteRenderer != null && remoteRenderer.getParent() == null)
                            (pptLayout.getChildCount() == 0 ? pptLayout : localVideoLayout).addView(remoteRenderer);
                        remoteCameraCheck.setChecked(true);
                        break;
                }
                // commitAllowingStateLoss lets the change go through even after the activity state
                // has been saved, and executePendingTransactions applies it at once, so isAdded
                // and the pane's child views are current for the code that runs next.
                getSupportFragmentManager().beginTransaction().add(pptContainerId, pptFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().remove(pptFragment).commitAllowingStateLoss();
            }
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    /**
     * Runs after every successful join. It wires room events to the UI and registers the click and
     * check listeners that need a room. Remote-video handlers look up the pane that currently
     * holds remoteRenderer, because swapContent may have moved it.
     */
    private void bindRoomListeners(final LiveRoom liveRoom) {
        //chat
        manager.subscribeReceiveMessageIfRoom(iMessageModel -> {
            chatAdapter.addMessage(iMessageModel);
            chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount());
            if (landscape)
                badgeView.a(++unreadCount);
        });
        // Replaces the list with the room's message history; the flag is cleared after the first
        // delivery.
        if (needLoadHistory) {
            manager.subscribeNotifyDataChange(new LPErrorPrintSubscriber<List<IMessageModel>>() {
                @Override
                public void call(List<IMessageModel> iMessageModels) {
                    chatAdapter.setMessages(iMessageModels);
                    needLoadHistory = false;
                }
            });
        }
        //user
        manager.subscribeUserIn(iUserInModel -> {
            if (iUserInModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                ToastUtils.showWideToast(getApplicationContext(), "老师进入教室");
            }
        });
        // When the departing user is the known teacher, the check box of whichever pane currently
        // holds the remote renderer is unticked and the renderer is hidden.
        manager.subscribeUserOut(userId -> {
            if (teacherUser != null && userId.equals(teacherUser.getUserId())) {
                boolean classStarted = this.classStarted;
                int holderId = ((ViewGroup) remoteRenderer.getParent()).getId();
                switch (holderId) {
                    case R.id.live_video_remote_fl:
                        remoteCameraCheck.setChecked(false);
                        break;
                    case R.id.live_ppt_fl:
                        cameraCheck.setChecked(false);
                        break;
                    case R.id.live_video_local_fl:
                        localCameraCheck.setChecked(false);
                        break;
                }
                remoteRenderer.setVisibility(View.GONE);
            }
        });
        // The received flag belongs to this one subscriber object, so it resets on every rejoin,
        // where the first reported state is again not announced.
        manager.subscribeForbidChat(new rx.functions.Action1<Boolean>() {
            // 首次回调为初始状态，不提示
            private boolean received;

            @Override
            public void call(Boolean forbidden) {
                if (received) {
                    if (forbidden) {
                        ToastUtils.showWideToast(getApplicationContext(), "你已被禁言");
                    } else {
                        ToastUtils.showWideToast(getApplicationContext(), "你已被解除禁言");
                    }
                } else {
                    received = true;
                }
            }
        });
        // The conflict's end type name is formatted into the message, and the activity then
        // closes.
        manager.subscribeLoginConflict(conflictModel ->
                {
                    ToastUtils.showWideToast(getApplicationContext(), String.format(getString(R.string.tips_live_login_conflict), conflictModel.getConflictEndType().name()));
                    finish();
                }
        );
        // Unlike the subscriptions below, this takes the user from any media model it receives
        // without checking the user type, records the audio and video flags, and starts remote
        // playback when video is on.
        manager.setMediaListener((LiveRoomController.MediaListener) iMediaModel -> {
            updateMediaFlags(iMediaModel);
            teacherUser = iMediaModel.getUser();
            if (iMediaModel.isVideoOn()) {
                remoteCameraCheck.setChecked(true);
                remoteRenderer.setVisibility(View.VISIBLE);
                manager.playVideo(remoteRenderer, teacherUser.getUserId());
            }
        });
        // For the teacher, turning video on plays it in the remote renderer; turning it off closes
        // playback but keeps the audio when it is still on. setVideoVisible then acts on whatever
        // is the first child of the remote pane, which after a swap may be the slides or the local
        // camera. For any other user, only audio is played, and only when it is on.
        manager.subscribeMediaChange(iMediaModel -> {
            if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                if (iMediaModel.isVideoOn()) {
                    teacherUser = iMediaModel.getUser();
                    remoteRenderer.setVisibility(View.VISIBLE);
                    remoteCameraCheck.setChecked(true);
                    manager.playVideo(remoteRenderer, teacherUser.getUserId());
                } else {
                    remoteCameraCheck.setChecked(false);
                    if (teacherUser != null) {
                        manager.closePlayback(teacherUser.getUserId());
                    }
                    remoteRenderer.setVisibility(View.GONE);
                    if (iMediaModel.isAudioOn() && teacherUser != null) {
                        manager.playAudio(teacherUser.getUserId());
                    }
                }
                setVideoVisible(remoteVideoLayout, iMediaModel.isVideoOn());
                if (iMediaModel.isVideoOn()) {
                    remoteCameraCheck.setChecked(true);
                } else {
                    remoteCameraCheck.setChecked(false);
                }
                refreshMedia(iMediaModel);
                updateMediaFlags(iMediaModel);
            } else if (iMediaModel.isAudioOn()) {
                manager.playAudio(iMediaModel.getUser().getUserId());
            }
        });
        // Reacts to the teacher's media only: when video is on, the renderer is shown and playback
        // starts; the flags are updated either way.
        manager.subscribeMediaNew(iMediaModel -> {
            if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                if (iMediaModel.isVideoOn()) {
                    teacherUser = iMediaModel.getUser();
                    remoteRenderer.setVisibility(View.VISIBLE);
                    manager.playVideo(remoteRenderer, teacherUser.getUserId());
                    remoteCameraCheck.setChecked(true);
                }
                refreshMedia(iMediaModel);
                updateMediaFlags(iMediaModel);
            }
        });
        // Hides the remote renderer through the pane that holds it. Because each pane has one
        // child, setVideoVisible finds the renderer itself and closes its playback, and the pane's
        // check box is then unticked.
        manager.subscribeMediaClose(iMediaModel -> {
            if (iMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                if (liveRoom.isClassStarted()) {
                    refreshMedia(iMediaModel);
                }
                setVideoVisible((ViewGroup) remoteRenderer.getParent(), false);
                updateMediaFlags(iMediaModel);
                int holderId = ((ViewGroup) remoteRenderer.getParent()).getId();
                switch (holderId) {
                    case R.id.live_video_remote_fl:
                        remoteCameraCheck.setChecked(false);
                        break;
                    case R.id.live_ppt_fl:
                        cameraCheck.setChecked(false);
                        break;
                    case R.id.live_video_local_fl:
                        localCameraCheck.setChecked(false);
                        break;
                }
            }
        });

        // If the teacher is already known, their video starts as soon as class begins;
        // setRemoteVideoEnabled would refuse to before this point.
        manager.subscribeClassStart(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                classStarted = true;
                if (teacherUser != null)
                    manager.playVideo(remoteRenderer, teacherUser.getUserId());
                ToastUtils.showWideToast(LiveActivity.this, "老师开始上课");
            }
        });
        // A new dialog is built for each class-end event. Confirming closes the activity, and
        // cancelling keeps the student in the room with classStarted false.
        manager.subscribeClassEnd(new LPErrorPrintSubscriber<Void>() {
            CommonDialog classEndDialog = null;

            @Override
            public void call(Void aVoid) {
                classEndDialog = new CommonDialog(LiveActivity.this);
                classEndDialog.setContent("老师已经下课\n是否退出教室？");
                classEndDialog.setOnConfirmListener("确定",
                        v -> LiveActivity.this.finish());
                classEndDialog.setOnCancelListener("取消",
                        null);
                classEndDialog.show();

                classStarted = false;
            }
        });

        // Room errors are only logged under TAG.
        manager.setOnLiveRoomListener((OnLiveRoomListener) lpError -> Log.e(TAG, lpError.getMessage()));
        manager.subscribeSelfChatForbid();
        //listener
        penIcon.setOnClickListener(this);
        pptFragment.setOnSingleTapListener(v -> {
            toggleControls();
        });
        pptLayout.setOnClickListener(this);
        remoteVideoLayout.setOnClickListener(this);
        localVideoLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        chatText.setOnClickListener(this);
        chatEmojiButton.setOnClickListener(this);
        zoomIcon.setOnClickListener(this);
        // isPressed limits each box to real user taps. Code elsewhere calls setChecked to mirror
        // media state, and without this filter those calls would toggle video in turn.
        cameraCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setVideoVisible(pptLayout, isChecked);
            }
        });
        remoteCameraCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setVideoVisible(remoteVideoLayout, isChecked);
            }
        });
        localCameraCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setVideoVisible(localVideoLayout, isChecked);
            }
        });
        takePhotoText.setOnClickListener(this);
        choicePhotoText.setOnClickListener(this);
    }

    /**
     * Never hides anything itself; it shows the control layer and restarts the four-second timer,
     * and hiding happens only when the timer fires. While the canvas is in drawing mode the call
     * is ignored, so the controls stay as the pen toggle left them.
     */
    private void toggleControls() {
        if (pptFragment != null && pptFragment.isEditable()) {
            return;
        }
        if (controlLayout.getVisibility() != View.VISIBLE) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (hideControlsDisposable != null && !hideControlsDisposable.isDisposed())
            hideControlsDisposable.dispose();
        scheduleHideControls();
    }

    private void refreshMedia(IMediaModel iMediaModel) {

    }

    private void updateMediaFlags(IMediaModel iMediaModel) {
        videoOn = iMediaModel.isVideoOn();
        audioOn = iMediaModel.isAudioOn();
    }

    // 交换 PPT 区域与目标窗口中的画面
    private void swapContent(ViewGroup holderView) {
        // Each pane holds one child of one of three kinds: a TextureView (remote video), a
        // RecorderView (local camera), or the slide fragment's view. Both panes are emptied and
        // refilled crosswise. Moves that involve the slide view stop and restart the fragment and
        // update pptContainerId, and every move of recorderView is followed by refreshVideo.
        // Example: the slides are in the PPT pane and the user taps the remote pane; the final
        // branch puts the slide view into the remote pane, records its id, and moves the renderer
        // into the PPT pane.
        if (pptFragment == null) {
            return;
        }
        View pptView = pptLayout.getChildAt(0);
        View holderView0 = holderView.getChildAt(0);
        // Nothing happens if either pane is empty, for example before a join or while the renderer
        // is detached during a reset.
        if (pptView == null || holderView0 == null) {
            return;
        }
        pptLayout.removeAllViews();
        holderView.removeAllViews();
        if (pptView instanceof TextureView) {
            if (holderView0 instanceof RecorderView) {
                pptLayout.addView(recorderView);
                manager.refreshVideo();

                holderView.addView(remoteRenderer);
            } else {
                pptFragment.onStop();
                pptLayout.addView(holderView0);
                pptContainerId = R.id.live_ppt_fl;

                holderView.addView(remoteRenderer);
                pptFragment.onStart();
            }
        } else if (pptView instanceof RecorderView) {
            if (holderView0 instanceof TextureView) {
                pptLayout.addView(remoteRenderer);

                holderView.addView(recorderView);
                manager.refreshVideo();
            } else {
                pptFragment.onStop();
                pptLayout.addView(holderView0);
                pptContainerId = R.id.live_ppt_fl;

                holderView.addView(recorderView);
                manager.refreshVideo();
                pptFragment.onStart();
            }
        } else {
            pptFragment.onStop();

            holderView.addView(pptView);

            if (holderView0 instanceof TextureView) {
                pptContainerId = holderView.getId();
                pptLayout.addView(remoteRenderer);
            } else if (holderView0 instanceof RecorderView) {
                pptContainerId = holderView.getId();
                pptLayout.addView(recorderView);
                manager.refreshVideo();
            }
            pptFragment.onStart();
        }
        // The view that left the large pane gets rounded corners, and the one that entered it
        // loses its clipping, so only the small panes look rounded.
        setRoundedCorners(pptView, 7);
        clearOutline(holderView0);
        refreshCameraChecks(holderView);
    }

    /**
     * Sets the check boxes from the visibility of the views now in the panes: the PPT box and the
     * box of the pane just swapped; the other small pane is left as it was. These setChecked calls
     * are not presses, so the listeners ignore them.
     */
    private void refreshCameraChecks(ViewGroup holderView) {
        View pptView = pptLayout.getChildAt(0);
        View holderView0 = holderView.getChildAt(0);
        if (pptView == null) {
            cameraCheck.setChecked(false);
            return;
        }
        if (pptView.getVisibility() == View.VISIBLE) {
            cameraCheck.setChecked(true);
        } else {
            cameraCheck.setChecked(false);
        }
        int holderId = holderView.getId();
        switch (holderId) {
            case R.id.live_video_local_fl:
                if (holderView0 == null) {
                    localCameraCheck.setChecked(false);
                } else if (holderView0.getVisibility() == View.VISIBLE) {
                    localCameraCheck.setChecked(true);
                } else {
                    localCameraCheck.setChecked(false);
                }
                break;
            case R.id.live_video_remote_fl:
                if (holderView0 == null) {
                    remoteCameraCheck.setChecked(false);
                } else if (holderView0.getVisibility() == View.VISIBLE) {
                    remoteCameraCheck.setChecked(true);
                } else {
                    remoteCameraCheck.setChecked(false);
                }
                break;
        }
    }

    /**
     * Only on API 21 and later, where view outlines exist; on older versions the view stays
     * square. The radius is given in dp and converted to pixels.
     */
    private void setRoundedCorners(View view, int radius) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new RoundedOutlineProvider(DensityUtils.dp2px(this, radius)));
            view.setClipToOutline(true);
        }
    }

    /**
     * Turns clipping off but leaves the outline provider in place, so setRoundedCorners can round
     * the view again later.
     */
    private void clearOutline(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setClipToOutline(false);
        }
    }

    /**
     * One-shot four-second timer; the result is delivered on the main thread because it changes a
     * view. The field is overwritten without disposing the old timer, which is why callers dispose
     * first.
     */
    private void scheduleHideControls() {
        hideControlsDisposable = Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> controlLayout.setVisibility(View.GONE));
    }

    /**
     * The PPT fragment is stopped before the views are moved and started again afterwards.
     * Landscape goes fullscreen, lets the content fill the screen, hides the bottom bar, moves
     * settings to the top right, lays the controls out horizontally, and turns the camera column
     * into a 135 dp vertical strip at the back of contentLayout. Portrait undoes each of these,
     * clears the unread count, and restores a 230 dp content height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pptFragment != null) {
            pptFragment.onStop();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 如果是横屏
            landscape = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //contentLayout size
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(contentParams);
            bottomLayout.setVisibility(View.GONE);
            //settingLayout
            RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
            // addRule with a subject of 0 removes that rule, so bottom alignment is cleared while
            // right alignment is added.
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            settingParams.leftMargin = 0;
            settingParams.topMargin = DensityUtils.dp2px(getBaseContext(), 15);
            settingParams.rightMargin = DensityUtils.dp2px(getBaseContext(), 15);
            settingParams.bottomMargin = 0;
            zoomIcon.setImageResource(R.drawable.live_zoom_small);
            //messageCount
            messageCountLayout.setVisibility(View.VISIBLE);
            //controlList
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) controlListLayout.getLayoutParams();
            listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            listParams.bottomMargin = DensityUtils.dp2px(getBaseContext(), 5);
            listParams.rightMargin = 0;
            controlListLayout.setOrientation(LinearLayout.HORIZONTAL);
            //cameraContent
            savedCameraParams = (LinearLayout.LayoutParams) cameraContentLayout.getLayoutParams();
            RelativeLayout.LayoutParams cameraContentParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(getBaseContext(), 135), RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) cameraContentLayout.getParent()).removeView(cameraContentLayout);
            contentLayout.addView(cameraContentLayout, 0, cameraContentParams);

            cameraContentLayout.setOrientation(LinearLayout.VERTICAL);
            cameraContentTag.setVisibility(View.VISIBLE);
            if (recorderView != null) {
                manager.refreshVideo();
            }
            showHideVideoCheck.setVisibility(View.VISIBLE);
            //mainContentLayout
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams) mainContentLayout.getLayoutParams();
            mainContentParams.leftMargin = DensityUtils.dp2px(getBaseContext(), 135);
        } else {// 竖屏
            landscape = false;
            // The count is cleared on return to portrait, because the chat list is visible there
            // again.
            unreadCount = 0;
            badgeView.a(unreadCount);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //contentLayout size
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.height = DensityUtils.dp2px(getApplicationContext(), 230);
            contentLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.VISIBLE);
            //settingLayout
            RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            settingParams.leftMargin = DensityUtils.dp2px(getBaseContext(), 15);
            settingParams.topMargin = 0;
            settingParams.rightMargin = 0;
            settingParams.bottomMargin = DensityUtils.dp2px(getBaseContext(), 15);
            zoomIcon.setImageResource(R.drawable.live_zoom_big);
            //messageCount
            messageCountLayout.setVisibility(View.GONE);
            //controlList
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) controlListLayout.getLayoutParams();
            listParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            listParams.bottomMargin = 0;
            listParams.rightMargin = DensityUtils.dp2px(getBaseContext(), 15);
            controlListLayout.setOrientation(LinearLayout.VERTICAL);
            //cameraContent
            ((ViewGroup) cameraContentLayout.getParent()).removeView(cameraContentLayout);
            // Index 1 puts the column back at its place inside cameraChatLayout, and translationX
            // is reset so any offset left on the strip does not carry into portrait.
            cameraChatLayout.addView(cameraContentLayout, 1, savedCameraParams);
            cameraContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            cameraContentLayout.setTranslationX(0);
            cameraContentTag.setVisibility(View.GONE);
            if (recorderView != null) {
                manager.refreshVideo();
            }
            showHideVideoCheck.setVisibility(View.GONE);
            //mainContentLayout
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams) mainContentLayout.getLayoutParams();
            mainContentParams.leftMargin = 0;
        }
        if (pptFragment != null) {
            pptFragment.onStart();
        }
    }

    /**
     * Loads the teacher's courses and lists their names. The loading dialog is closed in both
     * callbacks, an empty result shows a toast, and picking an entry opens payment with that
     * course's fields. Items are read from the repository again at click time, so the chosen index
     * refers to the repository's list as it is then.
     */
    private void showCoursePicker(long teacherId, String teacherName) {
        CourseListRequest courseRequest = new CourseListRequest();
        courseRequest.teacherId = teacherId;
        showLoadingDialog();
        final CourseRepository repository = CourseRepository.getInstance(this);
        repository.loadCourses(courseRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                if (repository.getCourses().size() > 0) {
                    CharSequence[] courseNames = new CharSequence[repository.getCourses().size()];
                    for (int i = 0; i < repository.getCourses().size(); i++) {
                        courseNames[i] = repository.getCourses().get(i).getCourseName();
                    }
                    new AlertDialog.Builder(LiveActivity.this)
                            .setTitle("")
                            .setItems(courseNames, (dialog, which) -> {
                                ConfirmPaymentActivity.startByCourse(getBaseContext(),
                                        repository.getCourses().get(which).getCourseId(),
                                        repository.getCourses().get(which).getCourseName(),
                                        teacherId, teacherName,
                                        repository.getCourses().get(which).getCourseHour(),
                                        repository.getCourses().get(which).getCourseTime(),
                                        repository.getCourses().get(which).getCoursePrice(),
                                        "1",
                                        0L);
                            }).create().show();
                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "没有可续费课程");
                }
            }

            @Override
            public void onReqFailed(int i, String s) {
                closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), s);
            }
        });
    }

    /**
     * The local preview is refreshed when the activity comes back from being stopped, but only
     * once the RecorderView exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (recorderView != null) {
            manager.refreshVideo();
        }
    }

    /**
     * The anonymous network listener holds a reference to this activity, so it must be removed
     * from the application-wide receiver. The timer is disposed so it cannot touch views after
     * destruction, and the controller's room is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKStudentApp.getInstance().getNetworkReceiver().removeListener(networkListener);
        if (hideControlsDisposable != null && !hideControlsDisposable.isDisposed())
            hideControlsDisposable.dispose();
        if (manager != null)
            manager.release();
    }
}
