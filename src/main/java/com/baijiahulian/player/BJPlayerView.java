/*
 * Hosts a video player screen built from stacked child views: a black backdrop, the main video
 * view, a second video view for head and tail clips, inflated top, center and bottom controller
 * views, and optional ad-image and watermark overlays. Every media-player callback lands on this
 * view. It forwards each event to the PlayerPresenter for data and reporting, then updates the
 * bound controller presenters. The fields mCurrentVideoContentType, mPlayedVideoContentTypes,
 * isPlayingAd, isAdPrepared and isTailPrepared drive the order head clip, then formal video, then
 * tail clip, across the ad listener, prepareAsync, onCompletion and tryToPlayTail. Call
 * initPartner and setVideoId or setVideoPath before playVideo. The host must also forward onPause,
 * onResume, onDestroy and onConfigurationChanged.
 */
package com.baijiahulian.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.player.ad.AdImagePresenter;
import com.baijiahulian.player.ad.AdMaskViewLayout;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.mediaplayer.IJKMediaPlayer;
import com.baijiahulian.player.mediaplayer.IMediaPlayer;
import com.baijiahulian.player.playerview.AdPlayerPresenter;
import com.baijiahulian.player.playerview.CenterViewStatus;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.baijiahulian.player.playerview.PlayerContract;
import com.baijiahulian.player.playerview.PlayerPresenter;
import com.baijiahulian.player.playerview.report.PlayerUuidStore;
import com.baijiahulian.player.rxjava.RxCallback;
import com.baijiahulian.player.utils.NetUtils;
import com.baijiahulian.player.utils.TaskRunner;
import com.baijiahulian.player.utils.Utils;
import com.baijiahulian.player.videoview.BJVideoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

/**
 * Implements the listener interfaces itself, so initViews can register this one object on
 * mVideoView for every callback. The controller presenters also call back into it through the
 * IPlayer interfaces.
 */
public class BJPlayerView extends FrameLayout implements IMediaPlayer.OnBufferingBlockListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCatonListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnUpdatePlayPositionListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnWillPlayListener, IPlayerBottomContact.IPlayer,
        IPlayerCenterContact.IPlayer, IPlayerTopContact.IPlayer, PlayerContract.View {
    private static final String TAG = "BJPlayerView";

    /**
     * The value handed to setPlaybackMode in initViews.
     */
    public static final int ORIGIN_VIDEO_PLAYER = 0;
    public static final int ORIGIN_PLAY_BACK = 1;

    /**
     * The endpoint set chosen by initPartner's deploy argument. The one-argument overload passes
     * PLAYER_DEPLOY_ONLINE; the short overloads pass 1 as encryptType.
     */
    public static final int PLAYER_DEPLOY_DEBUG = 0;
    public static final int PLAYER_DEPLOY_BETA = 1;
    public static final int PLAYER_DEPLOY_ONLINE = 2;

    /**
     * Stored in mVideoOrientation. It changes only in onConfigurationChanged and is pushed to the
     * three controller presenters from there.
     */
    public static final int VIDEO_ORIENTATION_PORTRAIT = 0;
    public static final int VIDEO_ORIENTATION_LANDSCAPE = 1;

    /**
     * video definition constants
     */
    public static final int VIDEO_DEFINITION_STD = 0;
    public static final int VIDEO_DEFINITION_HIGH = 1;
    public static final int VIDEO_DEFINITION_SUPER = 2;
    public static final int VIDEO_DEFINITION_720p = 3;
    public static final int VIDEO_DEFINITION_1080p = 4;

    /**
     * video playback speed constants
     */
    public static final int VIDEO_RATE_1_X = 0;
    /**
     * Rate codes are not multipliers. setVideoRate and resetVideoRate map 11 to 1.1f, 12 to 1.2f,
     * 15 to 1.5f, 18 to 1.8f and 2 to 2f. Any other code, including VIDEO_RATE_1_X (0), maps to
     * 1f.
     */
    public static final int VIDEO_RATE_1_1_X = 11;
    public static final int VIDEO_RATE_1_2_X = 12;
    public static final int VIDEO_RATE_1_5_X = 15;
    public static final int VIDEO_RATE_1_8_X = 18;
    public static final int VIDEO_RATE_2_X = 2;

    /**
     * resetVideoContentTypeStatus reads these. NONE pre-marks head and tail as played. ONCE keeps
     * their played marks until a new course or section list clears them. EVERY clears all marks
     * for each video.
     */
    public static final int HEAD_TAIL_PLAY_NONE = 0;
    public static final int HEAD_TAIL_PLAY_ONCE = 1;
    public static final int HEAD_TAIL_PLAY_EVERY = 2;
    /**
     * mCurrentVideoContentType holds one of these. The same values are passed as the adType
     * argument of loadAdVideo and compared with the adType that onAdPlayFinish receives.
     */
    public static final int VIDEO_CONTENT_TYPE_FORMAL = 0;
    public static final int VIDEO_CONTENT_TYPE_HEAD = 1;
    public static final int VIDEO_CONTENT_TYPE_TAIL = 2;

    /**
     * Chooses how head and tail content is shown: the ad video view with a mask on top, or the
     * mask alone for image ads.
     */
    public static final int AD_TYPE_VIDEO = 1;
    public static final int AD_TYPE_IMAGE = 2;

    /**
     * Commands understood by controlAdStateIfNeed, so start() and pause() can steer the ad player
     * instead of the formal video.
     */
    private static final int START_COMMAND = 1;
    private static final int PAUSE_COMMAND = 0;

    private OnPlayerViewListener mOnPlayerViewListener;
    private PlayerPresenter mPlayerPresenter;
    /**
     * Tracks the last orientation applied. onConfigurationChanged returns early when the new
     * configuration matches it.
     */
    private int mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;

    /**
     * Target of a horizontal drag, in getCurrentPosition units. -1 means no drag is pending.
     * onTouchEvent turns it into a seek message on ACTION_UP, and the handler resets it to -1.
     */
    private long mProgressSlideNewPosition = -1;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    /**
     * Owns both the drag-seek message (what 0) and the delayed controller hide (what 1).
     */
    private MessageHandler mHandler;
    private boolean mControllIsShowing = false;

    /**
     * mVolume and brightness are -1 between gestures. The first scroll step of a gesture snapshots
     * the real value, later steps add their cumulative percent to that snapshot, and ACTION_UP
     * clears both back to -1.
     */
    private int mVolume = -1;
    private int mMaxVolume = 0;
    private float brightness = -1;

    /**
     * Resume point passed to mVideoView.play. It is written with position/1000 by
     * onUpdatePlayPosition and with the view's current position by onPause. Starting a new video
     * resets it to 0.
     */
    private volatile int mCurrentPlayPosition = 0;

    private int mHeadTailPlayMethod = HEAD_TAIL_PLAY_NONE;

    /**
     * Content types already played for the current video or course. prepareAsync skips the head
     * clip and prepareTailVideo skips the tail clip when they are present here.
     */
    private Set<Integer> mPlayedVideoContentTypes = new HashSet<>();

    /**
     * Which content the screen currently shows. Media and ad callbacks check it so that events
     * from the other player are ignored.
     */
    private volatile int mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
    private AdPlayerPresenter mAdPlayerPresenter;

    /**
     * The autoplay setting read from mVideoView at construction. It is restored on each new video,
     * because the head-clip path forces autoplay off while the clip plays.
     */
    private boolean mOriginAutoPlayConfig = true;
    /**
     * Tri-state. null means no head clip is loaded yet, true is set by onAdPrepared, and it is
     * reset to null whenever the ad player stops.
     */
    private volatile Boolean isAdPrepared = null;
    /**
     * True while a head or tail clip or ad image is on screen. It suppresses showControllers,
     * showTopAndBottom and single-tap handling.
     */
    private volatile boolean isPlayingAd = false;
    /**
     * True between switchToAdView and switchToVideoView, while the ad view or mask replaces
     * mVideoView in the layout.
     */
    private volatile boolean isAdViewShowing = false;
    /**
     * Tri-state for the tail clip. null means nothing is pending. false means a load was started
     * by prepareTailVideo but has not succeeded. true means ready. onCompletion takes the tail
     * path whenever it is non-null.
     */
    private volatile Boolean isTailPrepared = null;

    /**
     * Set in onPrepared. When the head clip ends and this is still false, the loading indicator is
     * shown.
     */
    private volatile boolean isFormalVideoPrepared = false;
    /**
     * Guards prepareTailVideo so the tail clip loads at most once per playback. It is cleared when
     * a video is reset, paused or its tail finishes.
     */
    private volatile boolean checkedTailLoad = false;
    /**
     * Both values are passed to mAdVideoView.setPlayerType before loading a head or tail clip.
     */
    private final int HEAD_PLAYER_TYPE = 2;
    private final int TAIL_PLAYER_TYPE = 2;
    /**
     * Portrait height restored by doOnConfigurationChanged. It is captured from layout params on
     * first attach unless setFixedVideoHeight set it first.
     */
    private volatile Integer fixedHeight = null;
    private View mvideoBgColorView = null;

    /**
     * Gesture switches consulted by GestureListener.onScroll. When only one of the volume and
     * brightness switches is on, either side of the screen controls that one.
     */
    private volatile Boolean enableBrightnessCtrl = true;
    private volatile Boolean enableVolumeCtrl = true;
    private volatile Boolean enableSeekCtrl = true;
    /**
     * Non-null only while registered. prepareAsync registers it and onDestroy unregisters it.
     */
    private NetChangeReceiver netChangeReceiver;
    /**
     * Set by onPause and cleared by onResume, so repeated lifecycle calls are ignored. While true,
     * onWillPlay and onAdWillPlay pause their players as soon as they start.
     */
    private volatile boolean isInBackground = false;
    /**
     * Ad-clip offset saved by onPause and passed back to loadAdVideo, so a head or tail clip
     * resumes where it stopped. It is zeroed when an ad ends or a video resets.
     */
    private volatile int adPlayPosition = 0;
    /**
     * The rate chosen by setVideoRate. setVideoId saves it again into the presenter, so the chosen
     * speed carries over to the next video.
     */
    private volatile int lastSetVideoRate = 0;
    /**
     * Video id recorded in onPause. onResume restarts from 0 if the presenter now holds a
     * different video.
     */
    private volatile long mLastPlayVideoId = 0;
    /**
     * Subscription for the stall check armed in onUpdatePlayPosition. unSubscribeTimer cancels it
     * before any pause, stop, error or completion.
     */
    private Subscription observableOfTimer;
    /**
     * Cleared by onError for player type 2 and set again by onPrepared. A completion that follows
     * such an error then does not report onPlayCompleted to the listener.
     */
    private volatile boolean shouldCallIJKOnComplete = true;

    /**
     * Keeps prepareAsync from adding a second watermark. resetVideoContentTypeStatus clears it
     * after removing the old view.
     */
    private volatile boolean isWaterMarkInited = false;
    private boolean isEnableNetWatcher = true;
    /**
     * Set by onSeekComplete. While true, onUpdatePlayPosition arms no stall check, and it clears
     * once a position update differs from the seek target.
     */
    private boolean isSeek = false;
    private boolean forbidConfiguration = false;
    private boolean netTypeCheck = true;
    /**
     * Defaults to video ads. Read at almost every branch between the ad video view and the image
     * mask.
     */
    private int adType = AD_TYPE_VIDEO;
    /**
     * Set at the end of the normal completion path. onPause then records position 0 instead of the
     * finished position.
     */
    private boolean isCompleted = false;
    private boolean isGestureEnable = true;
    /**
     * Play state recorded in onPause, -1 before any pause. onResume replays the video unless the
     * recorded state is 4 or -1, in which case it only shows the controllers.
     */
    private volatile int playerStatus = -1;
    /**
     * Records whether the formal video was already paused when onPause ran. seekVideo refuses to
     * seek a non-playing video while it is set.
     */
    private volatile boolean isPausedFormalVideoOnPause = false;

    /**
     * Last whole-second position seen. onUpdatePlayPosition does its per-second work only when
     * this changes.
     */
    private int lastUpdatePosition = 0;

    /**
     * Target of the last accepted seekVideo call, compared in onUpdatePlayPosition to end the seek
     * state.
     */
    private int seekPosition;
    private boolean isCaton;
    /**
     * Set after a definition switch so onPrepared leaves the loading indicator up. onWillPlay,
     * onSeekComplete and onError clear it.
     */
    private boolean reStartPlayAfterSetVideoDefinition;

    /**
     * Byte count and timestamp taken in playVideo, used by onPrepared to log how much data and
     * time the prepare took.
     */
    private long beforePlayRXBytes = 0;
    private long beforePlayTs = 0;
    /**
     * Receives head and tail clip events from AdPlayerPresenter and moves the view between ad and
     * formal playback.
     */
    AdPlayerPresenter.AdPlayListener mAdPlayListener = new AdPlayerPresenter.AdPlayListener() {
        @Override
        public void onAdPlayFinish(int adType, boolean succ) {
            adPlayPosition = 0; // reset ad position
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD && adType == VIDEO_CONTENT_TYPE_HEAD) {
                Log.i(TAG, "onAdPlayFinish head");
                BJFileLog.i(BJPlayerView.class, TAG, "onAdPlayFinish head");
                isPlayingAd = false;
                // Captured before isAdPrepared is cleared, so the decision below still sees
                // whether the clip ever reached prepared.
                Boolean preVid = isAdPrepared;
                isAdPrepared = null;

                // Marking the head as played before anything else keeps prepareAsync and a later
                // onResume from showing it again.
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                releaseAdPlayer();

                // The bottom bar had been tracking the clip, so it is reset to 0 before the formal
                // video, which was loaded in the background by prepareAsync, is swapped back into
                // the layout.
                mIBottomView.setCurrentPosition(0);
                switchToVideoView();
                // prepareAsync runs again only on success with autoplay originally off and preVid
                // exactly FALSE. Otherwise the formal video is forced to autoplay and started
                // directly.
                if (succ && mOriginAutoPlayConfig == false && preVid != null && preVid == false) {
                    prepareAsync();
                } else {
                    if (succ && mICenterView != null) {
                        // 没问题,等待视频播放
                        mICenterView.dismissLoading();
                    } else if (!isFormalVideoPrepared && mICenterView != null) {
                        mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
                    }
                    // showControllers(false) schedules the 5-second auto-hide, since playback
                    // resumes right after.
                    showControllers(false);
                    mVideoView.setAutoPlay(true);
                    start();
                }
            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && adType == VIDEO_CONTENT_TYPE_TAIL) {
                // Clearing isTailPrepared before calling onCompletion(null) makes onCompletion
                // take its ordinary finish path instead of trying the tail again.
                Log.i(TAG, "onAdPlayFinish tail");
                BJFileLog.i(BJPlayerView.class, TAG, "onAdPlayFinish tail");
                isPlayingAd = false;
                isAdPrepared = null;
                isTailPrepared = null;
                checkedTailLoad = false;
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                releaseAdPlayer();
                showControllers(false);
                onCompletion(null);
            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL &&
                    isTailPrepared != null && !isTailPrepared && adType == VIDEO_CONTENT_TYPE_TAIL) {
                //当前在正片播放,但尾片加载异常
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                // The tail is marked played so prepareTailVideo does not retry it during the rest
                // of this video.
                Log.i(TAG, "load tail error");
                BJFileLog.i(BJPlayerView.class, TAG, "load tail error");
                isPlayingAd = false;
                isAdPrepared = null;
                isTailPrepared = null;
                checkedTailLoad = false;
                releaseAdPlayer();
            }
        }

        @Override
        public void onAdWillPlay(int adType) {
            // The clip may start after the host went to the background, so it is paused at once.
            if (isInBackground) {
                Log.i(TAG, "onAdWillPlay and in background");
                mAdVideoView.pause();
            }

            //网络判断提醒
            int networkType = NetUtils.getNetworkType(getContext());
            boolean isLocalVideo = mPlayerPresenter.isPlayLocalVideo();
            // When the video is not local and the network type is 1 or below, the clip is paused
            // until the user acts. These are the same values that playVideo treats as having no
            // network.
            if (!isLocalVideo && networkType <= 1) {
                mAdVideoView.pause();
            }
            // The head clip covers the formal video, so the loading indicator and the controllers
            // are hidden while it plays.
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                if (mICenterView != null) {
                    mICenterView.dismissLoading();
                }
                hideControllers(true);
            }
        }

        @Override
        public void onAdPrepared(int adType) {
            // For the head clip, showControllers(true) returns early while isPlayingAd is set. The
            // pause applies only when autoplay was originally off and the ad player reports type
            // 1.
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                isAdPrepared = true;
                showControllers(true);
                if (mOriginAutoPlayConfig == false && mAdVideoView.getPlayerType() == 1) {
                    mAdVideoView.pause();
                }
            } else {
                // Tail readiness is recorded only if prepareTailVideo already set the flag to
                // false. A stray prepare after a reset, when the flag is null, leaves it null.
                if (isTailPrepared != null) {
                    isTailPrepared = true;
                }
                Log.i(TAG, "tail video prepared");
                BJFileLog.i(BJPlayerView.class, TAG, "tail video prepared");
            }
        }

        // Type 1 players are released outright. Other types are paused and closed. Exceptions are
        // swallowed, so a player already gone does not abort the state change in progress.
        private void releaseAdPlayer() {
            //释放资源
            try {
                if (mAdVideoView.getPlayerType() == 1) {
                    mAdVideoView.getMediaPlayer().release();
                } else {
                    mAdVideoView.pause();
                    mAdVideoView.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * All constructors funnel here, and the whole view tree is built in initViews.
     */
    public BJPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Child order matters: backdrop at index 0 and mVideoView at index 1, then center, top and
     * bottom controllers. switchToAdView, switchToVideoView and showWaterMarkInternal insert views
     * at indexes 1 to 3 relative to this order.
     */
    private void initViews(Context context, AttributeSet attrs) {

        // The handler keeps only a weak reference to this view.
        mHandler = new MessageHandler(this);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        LayoutInflater inflater = LayoutInflater.from(context);

        // add background ground color view
        mvideoBgColorView = new FrameLayout(context, attrs);
        // A full-size black backdrop stays at index 0 behind the video. setVideoEdgePaddingColor
        // recolors it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
        mvideoBgColorView.setLayoutParams(params);
        mvideoBgColorView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        addView(mvideoBgColorView);

        // add player root layout
        mVideoView = (BJVideoView) inflater.inflate(R.layout.bjplayer_bjvideoview, this, false);
        // Must run after mVideoView is inflated, because it applies aspect_ratio to that view and
        // returns false when mVideoView is null.
        setCustomPlayerAttrs(attrs);
        // This view is the single listener for every formal-player event, so the callbacks below
        // all refer to mVideoView's player.
        mVideoView.setOnBufferingUpdateListener(this)
                .setOnCatonListener(this)
                .setOnCompletionListener(this)
                .setOnErrorListener(this)
                .setOnInfoListener(this)
                .setOnPreparedListener(this)
                .setOnSeekCompleteListener(this)
                .setOnUpdatePlayPositionListener(this)
                .setOnWillPlayListener(this)
                .setOnBufferingBlockListener(this);
        mVideoView.initPlayer();
        addView(mVideoView);
        // Read after initPlayer, so it reflects the XML or default autoplay before the head-clip
        // logic changes it.
        mOriginAutoPlayConfig = mVideoView.getAutoPlay();
        mVideoView.setPlayerType(2);


        // add ad player root layout
        mAdVideoView = new BJVideoView(context);
        // The ad view is created here but not added. switchToAdView inserts it at index 1 only
        // when a clip is shown.
        LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adParams.gravity = Gravity.CENTER;
        mAdVideoView.setPadding(0, 0, 0, 0);
        mAdVideoView.setLayoutParams(adParams);
        mAdVideoView.setAutoPlay(false);
        mAdVideoView.setPlayerType(2);
        // Head and tail clips use the same aspect ratio as the formal video.
        mAdVideoView.setAspectRatio(mVideoView.getAspectRatio());

        mAdPlayerPresenter = new AdPlayerPresenter(mAdPlayListener, mAdVideoView);
        mAdVideoView.initPlayer();

        // init center controller
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BJPlayerView, 0, 0);
        // Each controller layout can be replaced through the styleable attributes. When an
        // attribute is absent, the bundled layout is used.
        int center_layout = array.getResourceId(R.styleable.BJPlayerView_center_controller,
                R.layout.bjplayer_layout_center_controller);
        mCenterView = inflater.inflate(center_layout, this, false);
        addView(mCenterView);

        // init top controller
        int top_layout = array.getResourceId(R.styleable.BJPlayerView_top_controller,
                R.layout.bjplayer_layout_top_controller);
        mTopView = inflater.inflate(top_layout, this, false);
        addView(mTopView);

        // init bottom controller
        int bottom_layout = array.getResourceId(R.styleable.BJPlayerView_bottom_controller,
                R.layout.bjplayer_layout_bottom_controller);
        mBottomView = inflater.inflate(bottom_layout, this, false);
        addView(mBottomView);
        // The TypedArray is recycled only after all three controller layout ids have been read
        // from it.
        array.recycle();

        // The presenter receives this view as its PlayerContract.View and calls back onVideoLoading and
        // onVideoLoaded.
        mPlayerPresenter = new PlayerPresenter(this, new PlayerUuidStore(context));
        mPlayerPresenter.setPlaybackMode(ORIGIN_VIDEO_PLAYER);

        // GestureListener only sees events that onTouchEvent forwards, which happens only after
        // the player has reached play state 1.
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public BJPlayerView(Context context) {
        this(context, null);
    }

    public BJPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * reads the custom player attributes of the layout, only aspect_ratio is applied
     *
     * @param paramAttrs layout attributes
     * @return whether the attributes were handled
     */
    private boolean setCustomPlayerAttrs(AttributeSet paramAttrs) {
        // Scans raw attributes by name instead of through the styleable. For example,
        // aspect_ratio="1" in XML is parsed with Integer.parseInt and applied to mVideoView.
        if (paramAttrs == null)
            return false;

        if (mVideoView != null) {
            int aspectRatio = -1;
            int count = paramAttrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String key = paramAttrs.getAttributeName(i);
                String value = paramAttrs.getAttributeValue(i);
                if (key.equals("aspect_ratio")) {
                    aspectRatio = Integer.parseInt(value);
                    mVideoView.setAspectRatio(aspectRatio);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Views created in initViews. The three interface fields stay null until the host binds
     * presenters through setTopPresenter, setBottomPresenter and setCenterPresenter.
     */
    private BJVideoView mVideoView;
    private BJVideoView mAdVideoView;
    private View mTopView;
    private View mBottomView;
    private View mCenterView;
    private IPlayerTopContact.TopView mITopView;
    private IPlayerBottomContact.BottomView mIBottomView;
    private IPlayerCenterContact.CenterView mICenterView;
    private AdImagePresenter adImagePresenter;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach records the portrait height, so a height set through
        // setFixedVideoHeight, or one captured before a landscape resize, is kept.
        if (fixedHeight == null) {
            this.fixedHeight = this.getLayoutParams().height;
        }
    }

    /**
     * A null argument means WRAP_CONTENT. Only the next portrait resize in
     * doOnConfigurationChanged picks the value up.
     */
    public void setFixedVideoHeight(Integer fixedVideoHeight) {
        if (fixedVideoHeight == null) {
            this.fixedHeight = LayoutParams.WRAP_CONTENT;
        } else {
            this.fixedHeight = fixedVideoHeight;
        }
    }

    public void setVideoEdgePaddingColor(int color) {
        mvideoBgColorView.setBackgroundColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the formal player exists and reports a play state of at least
        // 1, so gestures cannot adjust a player that is not ready.
        if (mVideoView.getMediaPlayer() == null || mVideoView.getMediaPlayer().getPlayState() < 1) {
            return false;
        }

        //如果Dialog正在显示,则不处理触摸事件
        if (mICenterView != null && mICenterView.isDialogShowing()) {
            return false;
        }

        // When the detector consumes the event, the ACTION_UP bookkeeping below is skipped for
        // that event.
        if (isGestureEnable && mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Handle mProgressSlideNewPosition on ACTION_UP event
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Seeks only when the drag moved away from the current position. For example, a target
            // of 5050 with current 5000 sends a seek, while -1 or an equal value just clears the
            // target.
            if (mProgressSlideNewPosition - getCurrentPosition() != 0 && mProgressSlideNewPosition >= 0) {
                mHandler.sendSeekMessage(mProgressSlideNewPosition);
            } else {
                mProgressSlideNewPosition = -1;
            }

            // Ends the gesture: the next volume or brightness slide will snapshot a fresh starting
            // value.
            mVolume = -1;
            brightness = -1f;
        }
        // A false return from the super call lets parent views see touches this view did not use.
        return super.onTouchEvent(event);
    }

    /**
     * 广告播放中,控制广告的状态
     *
     * @param command
     */
    private boolean controlAdStateIfNeed(int command) {
        // Returns true whenever a head or tail view is showing with a live ad player. In that case
        // the caller returns without touching the formal video, even when the ad state is 16 and
        // the command is skipped.
        if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_FORMAL) {
            return false;
        }
        if (!isAdViewShowing) {
            return false;
        }
        if (mAdVideoView.getMediaPlayer() == null) {
            return false;
        }
        int adMpState = mAdVideoView.getMediaPlayer().getPlayState();
        Log.i(TAG, "controlAdStateIfNeed ad stat=" + adMpState + ", command=" + command);
        // In state 16 the command is not sent. Any exception from the ad player is swallowed.
        if (adMpState != 16) {
            try {
                if (command == PAUSE_COMMAND) {
                    mAdVideoView.pause();
                } else if (command == START_COMMAND) {
                    mAdVideoView.start();
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * Lets the host mark the background state before onPause or onResume runs. onResume does
     * nothing unless this flag is true.
     */
    public void setInBackground(boolean inBackground) {
        this.isInBackground = inBackground;
    }

    /**
     * 主要下层Activity已经调用onResume后,本view(fragment)调用这个方法
     */
    public void onResume() {
        // Only a matching earlier onPause, which sets isInBackground, lets onResume do its work.
        if (!isInBackground) {
            return;
        }
        isInBackground = false;
        Log.i(TAG, "onResume");
        BJFileLog.i(BJPlayerView.class, TAG, "onResume");
        // If the host switched videos while in the background, the saved position belongs to the
        // old video and is dropped.
        if (mPlayerPresenter.getVideoItem() != null && mPlayerPresenter.getVideoItem().videoId != mLastPlayVideoId) {
            mCurrentPlayPosition = 0;
        }
        if (mPlayerPresenter.getVideoItem() != null || mPlayerPresenter.isPlayLocalVideo()) {
            mPlayerPresenter.clearPrepared();
            // playVideo restarts from mCurrentPlayPosition. Recorded state 4 or no recorded state
            // leaves playback stopped and only shows the controllers.
            if (playerStatus != 4 && playerStatus != -1) {
                playVideo();
            } else {
                showControllers(true);
            }
        }
        // Image ads paused in onPause continue from here.
        if (adImagePresenter != null) {
            adImagePresenter.start();
        }
    }

    public void onPause() {
        // Guarded by isInBackground, so a second onPause does not overwrite the saved state with
        // the stopped players' values.
        if (isInBackground) {
            return;
        }
        unSubscribeTimer();
        isInBackground = true;
        Log.i(TAG, "onPause");
        BJFileLog.i(BJPlayerView.class, TAG, "onPause");

        try {
            // The ad position is saved before stopAllVideoView discards the ad player, so
            // prepareAsync can pass it back to loadAdVideo.
            adPlayPosition = mAdPlayerPresenter.getAdPlayPosition();
        } catch (Exception e) {
            adPlayPosition = 0;
        }

        // During a head or tail clip the formal position is reset to 0.
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL) {
            mCurrentPlayPosition = 0;
        } else {
            // Waits 100 ms before checking isPlaying, so a pause that is still taking effect is
            // counted as paused.
            sleep(100);
            if (mVideoView.isPlaying()) {
                isPausedFormalVideoOnPause = false;
            } else {
                isPausedFormalVideoOnPause = true;
            }
            if (mVideoView.getMediaPlayer() != null) {
                playerStatus = mVideoView.getMediaPlayer().getPlayState();
            }
            checkedTailLoad = false;
            if (mPlayerPresenter.getVideoItem() != null) {
                mLastPlayVideoId = mPlayerPresenter.getVideoItem().videoId;
            } else {
                mLastPlayVideoId = 0L;
            }
            // A finished video resumes from 0 instead of its end.
            mCurrentPlayPosition = isCompleted ? 0 : mVideoView.getCurrentPosition();
        }
        if (adImagePresenter != null) {
            adImagePresenter.pause();
        }
        // Both players are stopped, and onResume later rebuilds playback through playVideo.
        stopAllVideoView();
    }

    public void onDestroy() {
        // Cancels the stall check and the network receiver before destroying both players and the
        // presenter, so neither can call back into released players.
        Log.i(TAG, "onDestroy");
        BJFileLog.i(BJPlayerView.class, TAG, "onDestroy");
        unSubscribeTimer();
        unregisterNetReceiver();
        mVideoView.onDestroy();
        mAdVideoView.onDestroy();
        mPlayerPresenter.onDestroy();
        mCurrentPlayPosition = 0;
        if (getAdType() == AD_TYPE_IMAGE) {
            if (adImagePresenter != null) {
                adImagePresenter.stop();
            }
        }
    }

    /**
     * call when player need activate before use
     *
     * @param partnerId partner id
     */
    public void initPartner(long partnerId) {
        // Same as the three-argument form with deploy=PLAYER_DEPLOY_ONLINE and encryptType=1.
        initPartner(partnerId, PLAYER_DEPLOY_ONLINE, 1);
    }

    public void initPartner(long partnerId, int deploy) {
        initPartner(partnerId, deploy, 1);
    }

    public void initPartner(long partnerId, int deploy, int encryptType) {
        // A random UUID is stored in private preferences on first use and reused afterwards. It is
        // passed to the presenter as its mac argument.
        SharedPreferences sp = getContext().getApplicationContext().getSharedPreferences("ixtavanCloud_video_player", Context.MODE_PRIVATE);
        String mac = sp.getString("uuid", null);
        if (mac == null) {
            mac = UUID.randomUUID().toString();
            sp.edit().putString("uuid", mac).apply();
        }
        // The presenter and the ad presenter both receive the partner id. The user-agent set next
        // combines device, app and player details.
        mPlayerPresenter.initPartner(partnerId, mac, deploy, encryptType);
        mAdPlayerPresenter.initPartner(partnerId);

        //update user-agent
        mPlayerPresenter.setUserAgent(getUAString(getContext()));
    }

    public void setUserInfo(String userId) {
        mPlayerPresenter.setUserInfo(userId);
    }

    public void setUserInfo(String userId, int userType) {
        mPlayerPresenter.setUserInfo(userId, userType);
    }

    /**
     * 为了保证播放当前设置的视频,会自动停止掉正在播放的视频
     *
     * @param path
     */
    public void setVideoPath(String path) {
        // Stops any current playback and zeroes the resume point before the presenter receives the
        // new path.
        if (isPlaying()) {
            pauseVideo();
        }
        stopAllVideoView();
        mCurrentPlayPosition = 0;
        mPlayerPresenter.setLocalUrl(path);
    }

    public String getVideoPath() {
        return mPlayerPresenter.getCdnUrl();
    }

    /**
     * 为了保证播放当前设置的视频,会自动停止掉正在播放的视频
     *
     * @param videoId
     * @param playToken
     */
    public void setVideoId(long videoId, String playToken) {
        // Delegates with courseId 0 and definition -1. A negative definition makes the main
        // overload use the presenter's own default.
        setVideoId(0, videoId, playToken, -1);
    }

    /**
     * 为了保证播放当前设置的视频,会自动停止掉正在播放的视频
     *
     * @param videoId
     * @param playToken
     * @param playDefinition
     */
    public void setVideoId(long videoId, String playToken, int playDefinition) {
        setVideoId(0, videoId, playToken, playDefinition);
    }

    public void setVideoId(long courseId, long videoId, String playToken) {
        setVideoId(courseId, videoId, playToken, -1);
    }

    /**
     * @param courseId       courseId
     * @param videoId        videoId
     * @param playToken      playToken
     * @param playDefinition playDefinition
     */
    synchronized
    public void setVideoId(long courseId, long videoId, String playToken, int playDefinition) {
        // Synchronized so two overlapping setVideoId calls cannot interleave the stop, reset and
        // presenter update.
        Log.i(TAG, "BJPlayerView setVideoId " + courseId + " " + videoId);
        BJFileLog.i(BJPlayerView.class, TAG, "BJPlayerView setVideoId " + courseId + " " + videoId);

        // Stopping first means late callbacks from the old video find the new state already in
        // place.
        stopAllVideoView();
        if (playDefinition >= 0) {
            Log.i(TAG, "setPlayDefinition " + playDefinition);
            mPlayerPresenter.setVideo(courseId, videoId, playToken, playDefinition);
        } else {
            mPlayerPresenter.setVideo(courseId, videoId, playToken);
        }

        mCurrentPlayPosition = 0;
        // With HEAD_TAIL_PLAY_ONCE, clearing the played set only when courseId is positive makes
        // head and tail play once per course.
        if (courseId > 0 && mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
            //每个课程播放一次头尾片
            mPlayedVideoContentTypes.clear();
        }
        // Resets content type, prepare flags, watermark and ad views for the new video according
        // to mHeadTailPlayMethod.
        resetVideoContentTypeStatus();
        showControllers(true);
        if (mICenterView != null) {
            mICenterView.onHide();
        }

        // Re-saves the last rate chosen in setVideoRate, so the speed survives the switch.
        // resetVideoRate applies it once the new video plays.
        mPlayerPresenter.setVideoRate(lastSetVideoRate);
    }


    private void stopAllVideoView() {
        // A type 1 ad player is released explicitly only while a head or tail clip is current.
        // Both video views are then stopped and isAdPrepared is cleared.
        Log.i(TAG, "stopAllVideoView");
        BJFileLog.i(BJPlayerView.class, TAG, "stopAllVideoView");
        unSubscribeTimer();
        if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL) {
            if (mAdVideoView.getPlayerType() == 1) {
                try {
                    mAdVideoView.getMediaPlayer().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mVideoView.stopPlayback();
        isAdPrepared = null;
        mAdVideoView.stopPlayback();
    }

    public void loadSections(long courseId) {
        // Loads sections for a course and resets head, formal and tail state as for a new video.
        mPlayerPresenter.loadSectionList(courseId);
        resetVideoContentTypeStatus();
    }

    public void setCustomSectionList(SectionItem[] sections) {
        // With ONCE, clearing the played set makes head and tail play again for the new list. A
        // null list leaves all state untouched.
        mPlayerPresenter.setCustomSectionList(sections);
        if (sections != null) {
            if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
                //每个课程播放一次头尾片
                mPlayedVideoContentTypes.clear();
            }
            resetVideoContentTypeStatus();
        }
    }

    public void setOnPlayerViewListener(OnPlayerViewListener onPlayerViewListener) {
        this.mOnPlayerViewListener = onPlayerViewListener;
    }

    /**
     * binds the bottom controller to this player
     *
     * @param presenter bottom controller
     */
    public void setBottomPresenter(IPlayerBottomContact.BottomView presenter) {
        // The same object is stored and then given this view through onBind, so it can call the
        // IPlayer methods. The same holds for the top and center setters.
        this.mIBottomView = presenter;
        this.mIBottomView.onBind(this);
    }

    /**
     * binds the top controller to this player
     *
     * @param presenter top controller
     */
    public void setTopPresenter(IPlayerTopContact.TopView presenter) {

        this.mITopView = presenter;
        this.mITopView.onBind(this);
    }

    /**
     * binds the center controller to this player
     *
     * @param presenter center controller
     */
    public void setCenterPresenter(IPlayerCenterContact.CenterView presenter) {
        this.mICenterView = presenter;
        this.mICenterView.onBind(this);
    }

    public BJVideoView getVideoView() {
        return mVideoView;
    }

    public View getTopView() {
        return mTopView;
    }

    public IPlayerTopContact.TopView getTopViewPresenter() {
        return mITopView;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public IPlayerBottomContact.BottomView getBottomViewPresenter() {
        return mIBottomView;
    }

    public View getCenterView() {
        return mCenterView;
    }

    public IPlayerCenterContact.CenterView getCenterViewPresenter() {
        return mICenterView;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The presenter gets the position together with the percent. The bottom bar only shows the
        // percent.
        mPlayerPresenter.onBufferingUpdate(percent);
        if (mIBottomView != null) {
            mIBottomView.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onBufferingBlock(IMediaPlayer mp) {
        // Buffering stalls are only reported to the presenter. The UI is not changed.
        mPlayerPresenter.onBufferingBlock();
        Log.d(TAG, "BJPlayerView onBufferingBlock ");
    }

    @Override
    public boolean onCaton(IMediaPlayer mp, String info) {
        Log.d(TAG, "BJPlayerView onCaton ");
        // Returns false after reporting the stall, so the media player handles it in its default
        // way.
        mPlayerPresenter.onCaton(info);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        // Always false: no info event is handled here.
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Also reached internally with a null player from the tail branch of onAdPlayFinish, after
        // the tail clip ends.
        Log.i(TAG, "BJPlayerView onCompletion ");
        BJFileLog.i(BJPlayerView.class, TAG, "onCompletion");
        // A loading dialog left from a seek or stall is cleared, so the finish state is not
        // covered by it.
        if (mICenterView != null && mICenterView.isDialogShowing()
                && mICenterView.getStatus() == CenterViewStatus.LOADING) {
            mICenterView.dismissLoading();
        }
        unSubscribeTimer();
        // FORMAL enters the played set before the tail decision, so prepareAsync's tail branch now
        // qualifies.
        mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_FORMAL);

        adPlayPosition = 0;
        // With image ads no tail load exists, so an unplayed tail image is marked ready here to
        // route completion into tryToPlayTail.
        if (getAdType() == AD_TYPE_IMAGE) {
            if (hasTailAdImage(getVideoItem()) && !mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_TAIL)) {
                isTailPrepared = true;
            }
        }

        // A non-null isTailPrepared (loading or ready) means a tail is expected, and tryToPlayTail
        // waits for it. Otherwise the normal end-of-video flow runs.
        if (isTailPrepared != null) {
            tryToPlayTail();
        } else {
            mCurrentPlayPosition = 0;
            // The bottom bar and the saved position return to 0, so the next play starts from the
            // beginning.
            isFormalVideoPrepared = false;

            if (mIBottomView != null) {
                mIBottomView.setCurrentPosition(0);
                mIBottomView.setIsPlaying(false);
            }

            mPlayerPresenter.onCompletion();
            // For player type 2 the completion is passed on only if no error came since the last
            // prepare. Other player types always pass it on.
            if (mVideoView.getPlayerType() == 2) {
                if (shouldCallIJKOnComplete && mOnPlayerViewListener != null) {
                    mOnPlayerViewListener.onPlayCompleted(this, mPlayerPresenter.getVideoItem(),
                            mPlayerPresenter.getNextSection());
                }
            } else if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onPlayCompleted(this, mPlayerPresenter.getVideoItem(),
                        mPlayerPresenter.getNextSection());
            }
            // Read by onPause to save position 0. prepareAsync clears it.
            isCompleted = true;
        }
    }


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Backup URLs are tried first. Only when no retry happens does the error reach the UI and
        // the listener.
        Log.i(TAG, "BJPlayerView onError w=" + what + ",e=" + extra);
        BJFileLog.e(BJPlayerView.class, TAG, "onError w=" + what + ",e=" + extra);
        unSubscribeTimer();
        // Every error is reported to the presenter before any retry.
        mPlayerPresenter.onError(what, extra);
        // Each player type has its own retryable error codes. The presenter switches to a backup
        // URL, and playback restarts on the new real URL.
        switch (mVideoView.getPlayerType()) {
            case 0:
                // The player types return different values after a successful retry: types 0 and 1
                // return false, while type 2 returns true.
                if ((what == 3 || what == 16 || what == 17) && mPlayerPresenter.switchCdn()) {
                    String path = mPlayerPresenter.getCdnUrl();
                    if (path != null) {
                        mVideoView.setVideoPath(path);
                        playVideo();
                        return false;
                    }
                }
                break;
            case 1:
                if ((what == 1 || what == 100 || what == 200 || what == -1004 || what == -1007
                        || what == -1010 || what == -110) && mPlayerPresenter.switchCdn()) {
                    String path = mPlayerPresenter.getCdnUrl();
                    if (path != null) {
                        mVideoView.setVideoPath(path);
                        playVideo();
                        return false;
                    }
                }
                break;
            case 2:
                // Cleared on any type 2 error, retry or not, so a following completion is not sent
                // as onPlayCompleted.
                shouldCallIJKOnComplete = false;
                if ((what == -10000 || what == 1 || what == 100 || what == 200 || what == -1004
                        || what == -1007 || what == -1010 || what == -110) && mPlayerPresenter.switchCdn()) {
                    String path = mPlayerPresenter.getCdnUrl();
                    if (path != null) {
                        mVideoView.setVideoPath(path);
                        playVideo();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // This is reached when no retry was possible. The player is shown as stopped, the error is
        // displayed and the controllers stay visible.
        if (mIBottomView != null) {
            mIBottomView.setIsPlaying(false);
        }

        if (mICenterView != null) {
            mICenterView.showError(what, extra);
        }
        showControllers(true);
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onError(this, what);
        }
        // A failure during a head or tail clip ends the ad as if it succeeded, so playback falls
        // through to the formal video or to completion.
        if (isPlayingAd) {
            mAdPlayListener.onAdPlayFinish(mCurrentVideoContentType, true);
        }
        // A failed definition switch must not leave onPrepared suppressing the loading dismissal.
        reStartPlayAfterSetVideoDefinition = false;
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // Network type 2 and types 4 to 6 get the no-wifi warning and a pause, when not local and
        // the watcher is on. Type 1 or below is treated as having no network.
        Log.i(TAG, "BJPlayerView onSeekComplete");
        isSeek = true;
        int netType = NetUtils.getNetworkType(getContext());
        boolean isPlayLocalVideo = mPlayerPresenter.isPlayLocalVideo();
        // Same warning rule as playVideo, checked again because the network can change while
        // seeking.
        if (!isPlayLocalVideo && isEnableNetWatcher && (netType == 2 || (netType >= 4 && netType <= 6))) {
            pauseVideo();
            if (mICenterView != null) {
                mICenterView.showWarning(getContext().getResources().getString(R.string.bjplayer_play_no_wifi));
            }
            showControllers(true);
        } else if (!isPlayLocalVideo && netType <= 1) {
            // Here onError is called directly with code -1, so the listener, the controllers and
            // any running ad react as for a real playback error.
            pause();
            if (mICenterView != null) {
                mICenterView.showError(-1, getContext().getResources().getString
                        (R.string.bjplayer_video_player_error_no_network));
            }
            onError(mVideoView.getMediaPlayer(), -1, 0);
        } else {
            // A seek while paused gives no position callbacks, so the bottom bar is updated by
            // hand. Position 0 is skipped.
            if (!mVideoView.isPlaying() && mIBottomView != null) {
                int pos = mVideoView.getCurrentPosition();
                if (pos > 0) {
                    mIBottomView.setCurrentPosition(pos);
                }
            }
            // The spinner from seekVideo is removed 600 ms later when paused. When playing,
            // onUpdatePlayPosition dismisses it instead.
            if (!mVideoView.isPlaying() && mICenterView != null) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mICenterView.dismissLoading();
                    }
                }, 600);
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onSeekComplete(this, getCurrentPosition());
            }
        }
        // A seek after a definition switch also ends the definition-change state.
        reStartPlayAfterSetVideoDefinition = false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Re-enables completion reporting for type 2 players after an earlier error.
        shouldCallIJKOnComplete = true;
        Log.i(TAG, "onPrepared");
        BJFileLog.i(BJPlayerView.class, TAG, "onPrepared");
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        int playState;
        try {
            playState = mVideoView.getMediaPlayer().getPlayState();
        } catch (Exception e) {
            return;
        }
        // Play states 0 and 1 return early, so a prepare event from a player already reset does
        // not mark the video ready.
        if (playState == 0 || playState == 1) {
            return;
        }

        // For example, 2048 KB received over 2.00 s logs a speed of 1024.00 KB/s. Formatting
        // errors are caught, so logging cannot abort onPrepared.
        double seconds = (System.currentTimeMillis() - beforePlayTs) / 1000.0;
        double RXKb = (getTotalRxBytes() - beforePlayRXBytes) / 1024.0;
        try {
            String logStr = String.format("Prepared data=%.2fKB, timeSeconds=%.2fs, net speed %.2fKB/s",
                    RXKb, seconds, RXKb / seconds);
            Log.i(TAG, logStr);
            BJFileLog.i(BJPlayerView.class, TAG, logStr);
        } catch (Exception e) {
            Log.e(TAG, "print prepared speed log error");
            BJFileLog.e(BJPlayerView.class, TAG, "print prepared speed fileLogger error");
        }
        // The chosen speed is applied again after every prepare, because a new source otherwise
        // starts at the default rate.
        resetVideoRate();
        isFormalVideoPrepared = true;
        mPlayerPresenter.onPrepared();
        // The duration goes to the presenter and the bottom bar before the listener hears
        // onVideoPrepared, so listeners can read it.
        mPlayerPresenter.onVideoPrepared((int) mp.getDuration());
        if (mIBottomView != null) {
            mIBottomView.setDuration((int) mp.getDuration());
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoPrepared(this);
        }

        // After a definition switch the spinner stays until playback resumes, and it is also kept
        // while an ad clip covers the video.
        if (!reStartPlayAfterSetVideoDefinition) {
            if (mICenterView != null && !isPlayingAd) {
                mICenterView.dismissLoading();
            }
        }

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
    }


    // 若3秒内没有新的播放位置,则视为卡顿
    @Override
    public void onUpdatePlayPosition(IMediaPlayer mp, long position) {
        // Positions are grouped by whole second. For example, 12345 and 12900 both give 12, so
        // only the first runs the block.
        int iPosition = (int) (position / 1000);
        if (iPosition != lastUpdatePosition) {
            Log.i(TAG, "onUpdatePlayPosition " + position);
            lastUpdatePosition = iPosition;
            mCurrentPlayPosition = iPosition;
            // For an IJKMediaPlayer instance every update counts as playing. Other players must
            // also report isPlaying.
            boolean playing = mp instanceof IJKMediaPlayer || mp.isPlaying();
            // Updates while a head or tail clip is current, or from a paused player, only store
            // the second. They report nothing.
            if (mCurrentVideoContentType != VIDEO_CONTENT_TYPE_FORMAL || !playing) {
                Log.w(TAG, "not play formal video, but found onUpdatePlayPosition " + position);
                return;
            }
            // The first formal position update starts loading the tail clip in the background.
            // checkedTailLoad keeps it to once.
            if (!checkedTailLoad && position >= 0 && getAdType() == AD_TYPE_VIDEO) {
                //尾片
                Log.i(TAG, "onUpdatePlayPosition prepareTailVideo");
                prepareTailVideo();
            }
            mPlayerPresenter.onTimeUpdate(mCurrentPlayPosition);

            // The stall check is restarted each new second. If no further second arrives before
            // the 3000 ms subscription fires, onTimeout reports a stall.
            unSubscribeTimer();
            if (!isSeek) {
                // While a seek is settling, no stall check is armed, because a seek naturally
                // pauses position updates.
                observableOfTimer = Observable.timer(3000, TimeUnit.MILLISECONDS).
                        observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                        subscribe(new RxCallback() {
                            @Override
                            public void call(Object o) {
                                onTimeout((Long) o);
                            }

                            public void onTimeout(Long aLong) {
                                // The stall is always reported to the presenter and the listener.
                                // The spinner and isCaton are set only if something is still
                                // playing.
                                mPlayerPresenter.reportCaton();
                                Log.i(TAG, "caton");
                                if (isPlaying()) {
                                    if (mICenterView != null) {
                                        mICenterView.showLoading(getContext().getString(R.string.video_data_loading));
                                        isCaton = true;
                                    }
                                }
                                if (mOnPlayerViewListener != null) {
                                    mOnPlayerViewListener.onCaton(BJPlayerView.this);
                                }
                            }
                        });

            }

            if (mIBottomView != null) {
                mIBottomView.setCurrentPosition(mCurrentPlayPosition);
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onUpdatePosition(this, mCurrentPlayPosition);
            }
        }

        // The first update whose raw position differs from seekPosition times 1000 ends the seek
        // state and removes the spinner.
        if (isSeek && position != seekPosition * 1000) {
            if (mICenterView != null) {
                mICenterView.dismissLoading();
            }
            isSeek = false;
        }

        // && binds before ||, so this means isCaton, or a center status other than both LOADING
        // and NONE. A stall spinner therefore clears on the next update.
        if (mICenterView != null && (isCaton || mICenterView.getStatus() != CenterViewStatus.LOADING
                && mICenterView.getStatus() != CenterViewStatus.NONE)) {
            mICenterView.dismissLoading();
        }
        // Each update clears isCaton, so it only covers the update right after a stall.
        isCaton = false;
    }

    private void unSubscribeTimer() {
        // Cancels the live subscription, if any, and drops the reference, so a later check always
        // starts fresh.
        if (observableOfTimer != null && !observableOfTimer.isUnsubscribed()) {
            observableOfTimer.unsubscribe();
        }
        observableOfTimer = null;
    }

    @Override
    public void onWillPlay(IMediaPlayer mp) {
        Log.i(TAG, "BJPlayerView onWillPlay");
        BJFileLog.i(BJPlayerView.class, TAG, "onWillPlay");
        // Playback that starts after the host went to the background is paused at once.
        if (isInBackground) {
            mVideoView.pause();
        }
        if (mIBottomView != null) {
            mIBottomView.setIsPlaying(true);
        }
        showControllers(false);
        mPlayerPresenter.onStart();
        // The speed is applied again at play start as well as at prepare.
        resetVideoRate();
        reStartPlayAfterSetVideoDefinition = false;
    }

    private void resetVideoRate() {
        // Converts the presenter's stored code to a float. For example, 15 becomes 1.5f and an
        // unknown code becomes 1.
        int currentRate = mPlayerPresenter.getVideoRate();
        switch (currentRate) {
            case VIDEO_RATE_1_1_X:
                mVideoView.setVideoRate(1.1f);
                break;
            case VIDEO_RATE_1_2_X:
                mVideoView.setVideoRate(1.2f);
                break;
            case VIDEO_RATE_1_5_X:
                mVideoView.setVideoRate(1.5f);
                break;
            case VIDEO_RATE_1_8_X:
                mVideoView.setVideoRate(1.8f);
                break;
            case VIDEO_RATE_2_X:
                mVideoView.setVideoRate(2f);
                break;
            default:
                mVideoView.setVideoRate(1);
                break;
        }
    }

    public void playVideo(boolean checkNet) {
        // checkNet=false skips only the no-wifi warning. The no-network check below always runs
        // for non-local video.
        netTypeCheck = checkNet;
        // Baseline for the transfer-speed log written in onPrepared.
        beforePlayRXBytes = getTotalRxBytes();
        beforePlayTs = System.currentTimeMillis();

        Log.i(TAG, "BJPlayerView playVideo");
        BJFileLog.start();
        BJFileLog.i(BJPlayerView.class, TAG, "playVideo");
        int netType = NetUtils.getNetworkType(getContext());
        boolean isPlayLocalVideo = mPlayerPresenter.isPlayLocalVideo();
        Log.i(TAG, "playVideo netType=" + netType + ", specificNetType=" + NetUtils.getSpecificNet(getContext()));

        // The warning path leaves playback stopped and reports error -2. The user can call
        // playVideo(false) to continue.
        if (checkNet && !isPlayLocalVideo && isEnableNetWatcher && (netType == 2 || (netType >= 4 && netType <= 6))) {
            if (mICenterView != null) {
                mICenterView.showWarning(getContext().getResources().getString(R.string.bjplayer_play_no_wifi));
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onError(this, -2);
            }
        } else if (!isPlayLocalVideo && netType <= 1) {
            // No network: pause, show the error and report -1 to the listener without calling the
            // presenter.
            pause();
            if (mICenterView != null) {
                mICenterView.showError(-1, getContext().getResources().getString
                        (R.string.bjplayer_video_player_error_no_network));
            }
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onError(this, -1);
            }
        } else {
            // The presenter does the actual loading. It calls onVideoLoading and onVideoLoaded,
            // which in turn call prepareAsync.
            mPlayerPresenter.playVideo();
            showControllers(false);
            if (mOnPlayerViewListener != null) {
                mOnPlayerViewListener.onPlay(this);
            }
        }
    }

    @Override
    synchronized
    public void playVideo() {
        // Synchronized, like setVideoId, so starting and switching videos do not interleave.
        playVideo(true);
    }

    @Override
    synchronized
    public void playVideo(int position) {
        // A negative position is clamped to 0 before it becomes the resume point.
        mCurrentPlayPosition = position < 0 ? 0 : position;
        playVideo(true);
    }

    @Override
    public void pauseVideo() {
        // Goes through the presenter, so its pause bookkeeping is kept.
        mPlayerPresenter.pauseVideo();
    }

    @Override
    public void switchOrientation() {
        // Only requests the new orientation. mVideoOrientation changes later, when the host
        // forwards onConfigurationChanged. A non-Activity context does nothing.
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        // Portrait requests fullscreen landscape, and landscape drops fullscreen and goes back to
        // portrait.
        if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * call this method when configuration changed
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The host can freeze the layout with setForbidConfiguration, which ignores every
        // configuration change.
        if (isForbidConfiguration()) {
            return;
        }
        // Repeated notifications with the same orientation return early, so resizing and watermark
        // rebuilding run once per real change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
                return;
            }
            mVideoOrientation = VIDEO_ORIENTATION_LANDSCAPE;
        } else {
            if (mVideoOrientation == VIDEO_ORIENTATION_PORTRAIT) {
                return;
            }
            mVideoOrientation = VIDEO_ORIENTATION_PORTRAIT;
        }

        // The view is resized before the controllers learn the orientation.
        doOnConfigurationChanged();
        if (mIBottomView != null) {
            mIBottomView.setOrientation(mVideoOrientation);
        }
        if (mITopView != null) {
            mITopView.setOrientation(mVideoOrientation);
        }
        if (mICenterView != null) {
            mICenterView.setOrientation(mVideoOrientation);
        }
        // 尝试进行水印的更新
        if (ivWatermark != null) {
            // The watermark margins depend on the view width, so the old image is removed and
            // rebuilt for the new size.
            removeView(ivWatermark);
        }
        if (needShowWaterMark()) {
            showWaterMark(getVideoItem().waterMark);
        }
    }

    private void doOnConfigurationChanged() {
        // Landscape fills the parent. Portrait restores full width and the saved fixedHeight.
        if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // fixedHeight is unboxed here, so it must already be set from onAttachedToWindow or
            // setFixedVideoHeight before a portrait change.
            params.height = fixedHeight;
            this.setLayoutParams(params);
        }
    }

    @Deprecated
    private void setFullScreen(boolean fullscreen) {
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Time of the last seekVideo call, used to drop calls that come within 500 ms.
     */
    private long lastSeekTimestamp = 0;

    @Override
    public void seekVideo(int position) {
        // Calls within 500 ms of the previous call are dropped.
        if (System.currentTimeMillis() - lastSeekTimestamp <= 500) {
            return;
        }
        // The timestamp is updated before the remaining checks, so a refused call still starts a
        // new 500 ms window.
        this.lastSeekTimestamp = System.currentTimeMillis();
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        // Seeking is refused while a head or tail view covers the video.
        if (isAdViewShowing) {
            return;
        }
        // A video that was paused when the host went to the background is not seeked until it
        // plays again.
        if (!mVideoView.isPlaying()) {
            if (isPausedFormalVideoOnPause) {
                return;
            }
        }
        Log.i(TAG, "BJPlayerView seekVideo " + position);
        BJFileLog.i(BJPlayerView.class, TAG, "seekVideo " + position);
        // The seek goes to the player and the presenter. seekPosition is kept so
        // onUpdatePlayPosition can tell when the seek has settled.
        mVideoView.seekTo(position);
        mPlayerPresenter.onSeek(position);
        if (mICenterView != null) {
            mICenterView.showLoading(getContext().getResources().getString(R.string.bjplayer_play_loading));
        }
        seekPosition = position;
    }

    @Override
    public boolean hasNext() {
        // True when the presenter has a following section.
        return mPlayerPresenter.getNextSection() != null;
    }

    @Override
    public boolean isPlaying() {
        // Counts either player, so a running head or tail clip also counts as playing.
        return mVideoView.isPlaying() || mAdVideoView.isPlaying();
    }

    @Override
    public int getOrientation() {
        return mVideoOrientation;
    }

    @Override
    public void prepareAsync() {
        // Registering here means network changes are watched only once something is about to load.
        // Repeated calls register once.
        registerNetReceiver();
        String realPlayVideoPath = mPlayerPresenter.getCdnUrl();

        // An empty real URL goes through onError with what=3 and extra=2, so it is reported like a
        // playback error.
        if (TextUtils.isEmpty(realPlayVideoPath)) {
            Log.e(TAG, "prepareAsync found empty url");
            BJFileLog.i(BJPlayerView.class, TAG, "prepareAsync found empty url");
            onError(null, 3, 2);
            return;
        }
        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        // 加水印
        if (isWaterMarkInited == false && needShowWaterMark()) {
            // The watermark is added once per video, at the first prepare.
            showWaterMark(videoItem.waterMark);
        }
        // There are three branches. The head branch runs when the head is unplayed and a start
        // clip or front image exists. The tail branch runs when the formal video is played, the
        // tail is current and an end clip or tail image exists. Everything else plays the formal
        // video.
        if (videoItem != null && !mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_HEAD) &&
                ((getAdType() == AD_TYPE_VIDEO && hasStartVideo(videoItem)) || (getAdType() == AD_TYPE_IMAGE && hasFrontAdImage(videoItem)))) {
            // 头片。如果需要播放头片，需要加载头片，加载完毕就进行播放。
            if (getAdType() == AD_TYPE_VIDEO && hasStartVideo(videoItem)) {
                Log.i(TAG, "prepareAsync:set startStartVideo");
                BJFileLog.i(BJPlayerView.class, TAG, "prepareAsync:set startStartVideo");
                // A head clip already playing is not restarted. The formal video below is still
                // loaded.
                if (mAdVideoView == null || mAdVideoView.isPlaying()) {
                    Log.i(TAG, "prepareAsync:set startVideo but ad is playing");
                } else {
                    mCurrentVideoContentType = VIDEO_CONTENT_TYPE_HEAD;

                    isPlayingAd = true;
                    switchToAdView();
                    mAdVideoView.setPlayerType(HEAD_PLAYER_TYPE);
                    // adPlayPosition lets a clip interrupted by onPause resume from its saved
                    // offset.
                    mAdPlayerPresenter.loadAdVideo(mPlayerPresenter.getVideoItem().startVideo, true, getContext(),
                            VIDEO_CONTENT_TYPE_HEAD, adPlayPosition);

                    if (mICenterView != null) {
                        // 准备头片中
                        if (isAdPrepared == null || !isAdPrepared) {
                            mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
                        }
                    }
                    hideControllers(true);
                }
            } else if (getAdType() == AD_TYPE_IMAGE && hasFrontAdImage(videoItem)) {
                // 图片 开始播放
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_HEAD;
                switchToAdView();
            }

            // The formal video is loaded behind the head content with autoplay off. onAdPlayFinish
            // or onAdImageComplete starts it later.
            isFormalVideoPrepared = false;
            mVideoView.setAutoPlay(false);
            mVideoView.setVideoPath(realPlayVideoPath);
            mVideoView.play(mCurrentPlayPosition);
        } else if (mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_FORMAL) && mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL &&
                ((getAdType() == AD_TYPE_VIDEO && hasEndVideo(videoItem)) || (getAdType() == AD_TYPE_IMAGE && hasTailAdImage(videoItem)))) {
            // 尾片
            if (getAdType() == AD_TYPE_VIDEO && hasEndVideo(videoItem)) {
                Log.i(TAG, "prepareAsync:set startEndVideo");
                BJFileLog.i(BJPlayerView.class, TAG, "prepareAsync:set startEndVideo");
                // A tail clip that is already playing is left alone.
                if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL && mAdVideoView.isPlaying()) {
                    return;
                }
                isPlayingAd = true;
                switchToAdView();
                mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
                mAdPlayerPresenter.loadAdVideo(mPlayerPresenter.getVideoItem().endVideo, true, getContext(),
                        VIDEO_CONTENT_TYPE_TAIL, adPlayPosition);
            } else if (getAdType() == AD_TYPE_IMAGE && hasTailAdImage(videoItem)) {
            }
        } else {
            // 正片。需要加载正片，加载完毕并不一定进行播放，由业务方控制。
            Log.i(TAG, "prepareAsync:set formalVideo pos=" + mCurrentPlayPosition);
            // The formal video starts from the saved position with the loading spinner shown.
            // Whether it plays on its own depends on the autoplay setting.
            int pos = mCurrentPlayPosition;
            BJFileLog.i(BJPlayerView.class, TAG, "prepareAsync:set formalVideo pos=" + pos);
            mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
            isPlayingAd = false;
            switchToVideoView();
            mVideoView.setVideoPath(realPlayVideoPath);
            mVideoView.play(mCurrentPlayPosition);
            if (mICenterView != null) {
                mICenterView.showLoading(getContext().getString(R.string.bjplayer_play_loading));
            }
        }
        // Any prepare clears the finished state used by onPause.
        isCompleted = false;
    }

    /**
     * Unlike the image checks below, these do not accept null. Callers check videoItem themselves
     * before calling them.
     */
    private boolean hasStartVideo(VideoItem videoItem) {
        return !TextUtils.isEmpty(videoItem.startVideo);
    }

    private boolean hasEndVideo(VideoItem videoItem) {
        return !TextUtils.isEmpty(videoItem.endVideo);
    }

    /**
     * Only the first entry of ad.start is checked. It must exist and have a non-empty imageUrl.
     * hasTailAdImage applies the same rule to ad.end.
     */
    private boolean hasFrontAdImage(VideoItem videoItem) {
        if (videoItem == null) {
            return false;
        }
        if (videoItem.ad == null) {
            return false;
        }
        if (videoItem.ad.start == null) {
            return false;
        }
        if (videoItem.ad.start.length == 0) {
            return false;
        }
        if (videoItem.ad.start[0] == null) {
            return false;
        }

        return !TextUtils.isEmpty(videoItem.ad.start[0].imageUrl);
    }

    private boolean hasTailAdImage(VideoItem videoItem) {
        if (videoItem == null) {
            return false;
        }
        if (videoItem.ad == null) {
            return false;
        }
        if (videoItem.ad.end == null) {
            return false;
        }
        if (videoItem.ad.end.length == 0) {
            return false;
        }
        if (videoItem.ad.end[0] == null) {
            return false;
        }
        return !TextUtils.isEmpty(videoItem.ad.end[0].imageUrl);
    }

    @Override
    public void start() {
        // When a head or tail clip is showing, start resumes the clip instead of the formal video.
        Log.i(TAG, "start");
        BJFileLog.i(BJPlayerView.class, TAG, "start");
        // Runs before the null check on the formal player, so clip control works even before the
        // formal video loads.
        if (controlAdStateIfNeed(START_COMMAND)) {
            return;
        }
        if (mVideoView.getMediaPlayer() == null) {
            return;
        }
        Log.i(TAG, "start mVideoView.start()");
        BJFileLog.i(BJPlayerView.class, TAG, "start mVideoView.start()");
        int netType = NetUtils.getNetworkType(getContext());
        boolean isPlayLocalVideo = mPlayerPresenter.isPlayLocalVideo();
        Log.i(TAG, "start netType=" + netType + ", specificNetType=" + NetUtils.getSpecificNet(getContext()));
        // The no-network check runs again here. A failure is treated like a playback error through
        // onError with code -1.
        if (!isPlayLocalVideo && netType <= 1) {
            pause();
            if (mICenterView != null) {
                mICenterView.showError(-1, getContext().getResources().getString
                        (R.string.bjplayer_video_player_error_no_network));
            }
            onError(mVideoView.getMediaPlayer(), -1, 0);
        } else {
            // Starting the formal video always brings mVideoView back into the layout and clears
            // the ad flag.
            isPlayingAd = false;
            switchToVideoView();
            mVideoView.start();
            if (mIBottomView != null) {
                mIBottomView.setIsPlaying(true);
            }
            mPlayerPresenter.onStart();
        }
    }

    @Override
    public void pause() {
        // The stall check is cancelled first, so a paused video never raises a stall warning.
        Log.i(TAG, "pause");
        BJFileLog.i(BJPlayerView.class, TAG, "pause");
        unSubscribeTimer();
        // While a head or tail clip is showing, only the clip is paused. The presenter, bottom bar
        // and listener are not told.
        if (controlAdStateIfNeed(PAUSE_COMMAND)) {
            Log.i(TAG, "pause ad");
            BJFileLog.i(BJPlayerView.class, TAG, "pause ad");
            return;
        }
        mVideoView.pause();
        mPlayerPresenter.onPause();
        if (mIBottomView != null) {
            mIBottomView.setIsPlaying(false);
        }
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onPause(this);
        }
        // A spinner left from loading or a stall is removed, since a paused video waits for
        // nothing.
        if (mICenterView != null && mICenterView.getStatus() == CenterViewStatus.LOADING) {
            mICenterView.dismissLoading();
        }
    }

    @Override
    public void showTopAndBottom() {
        // Ignored while a clip or ad image plays. Otherwise the controllers auto-hide only when
        // the video is playing.
        if (isPlayingAd) {
            return;
        }
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        showControllers(!isPlaying());
    }

    @Override
    public void hideTopAndBottom() {
        // Also cancels any pending auto-hide, so it cannot fire after the bars are already gone.
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
        mHandler.removeMessages(1);
    }

    @Override
    public void onVideoLoading() {
        if (mICenterView != null) {
            mICenterView.showLoading(getContext().getString(R.string.bjplayer_video_info_init));
        }
    }

    @Override
    public void onVideoLoaded(HttpException exception) {
        // Called by the presenter after it fetches the video info. On success the views are filled
        // and the presenter asked to play. On failure an error is shown.
        if (exception == null) {
            // video info loaded
            if (mICenterView != null) {
                mICenterView.onVideoInfoLoaded(mPlayerPresenter.getVideoItem());
                mICenterView.updateDefinition();
            }
            if (mITopView != null) {
                mITopView.setTitle(mPlayerPresenter.getVideoItem().videoInfo.title);
            }
            // This continues the chain started in playVideo, and it leads to prepareAsync.
            mPlayerPresenter.playVideo();
        } else {
            if (mICenterView != null) {
                String message = exception.getMessage();
                // Codes below 1000 show a generic message from resources. Codes of 1000 and above
                // show the exception's own message.
                if (exception.getCode() < 1000) {
                    message = getContext().getString(R.string.bjplayer_video_info_init_failed);
                }
                mICenterView.showError(exception.getCode(), message);
            }
        }

        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoInfoInitialized(this, exception);
        }
    }


    private void registerNetReceiver() {
        // Registered on the context with CONNECTIVITY_ACTION. Only one receiver exists at a time.
        if (netChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netChangeReceiver = new NetChangeReceiver();
            getContext().registerReceiver(netChangeReceiver, intentFilter);
        }
    }

    private void unregisterNetReceiver() {
        // Reset to null so a later prepareAsync can register again.
        if (netChangeReceiver != null) {
            getContext().unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back switches to portrait and is consumed. In portrait it returns false,
        // so the host handles back itself.
        if (mVideoOrientation == VIDEO_ORIENTATION_LANDSCAPE) {
            switchOrientation();
            return true;
        }
        return false;
    }

    /**
     * Re-checks the network on every connectivity broadcast. Local video and image ads are exempt.
     */
    public class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Local playback needs no network, so broadcasts are ignored.
            if (mPlayerPresenter.isPlayLocalVideo()) {
                return;
            }
            if (getAdType() == AD_TYPE_IMAGE) {
                return;
            }
            int netType = NetUtils.getNetworkType(context);
            Log.i(TAG, "NetChangeReceiver netType=" + netType + ", specificNetType=" + NetUtils.getSpecificNet(getContext()));
            // Uses the same type ranges as playVideo. Both cases pause through the presenter and
            // keep the controllers visible. Other types change nothing, so playback does not
            // resume on its own.
            if (netType == 2 || (netType >= 4 && netType <= 6)) {
                pauseVideo();

                if (mICenterView != null) {
                    mICenterView.showWarning(context.getString(R.string.bjplayer_play_no_wifi));
                }
                showControllers(true);
            } else if (netType <= 1) {
                pauseVideo();
                if (mICenterView != null) {
                    mICenterView.showError(-1, context.getString(R.string.bjplayer_video_player_error_no_network));
                }
                showControllers(true);
            }
        }
    }

    /**
     * Static, holding the view through a WeakReference, so queued messages do not keep a detached
     * view reachable.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<BJPlayerView> viewRef;

        private MessageHandler(BJPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * 进度滑动seek
         *
         * @param position
         */
        protected void sendSeekMessage(long position) {
            // The position is cast to int for arg1. A negative value is ignored in handleMessage.
            Message m = obtainMessage();
            m.what = 0;
            m.arg1 = (int) position;
            sendMessage(m);
        }

        protected void scheduleHideControllers() {
            // Removing before sending means every call restarts the full 5000 ms countdown.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 5000);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view is gone, messages are dropped.
            if (viewRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (msg.arg1 >= 0) {
                        viewRef.get().seekVideo(msg.arg1);
                    }
                    // The drag target is cleared even when no seek was made.
                    viewRef.get().mProgressSlideNewPosition = -1;
                    break;
                case 1:
                    viewRef.get().mControllIsShowing = false;
                    viewRef.get().hideControllers(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void setEnableNetWatcher(boolean flag) {
        this.isEnableNetWatcher = flag;
    }

    @Override
    public void setVideoDefinition(int definition) {
        // A null video item ends the work after the presenter records the definition. Otherwise
        // the new URL is played at once.
        Log.i(TAG, "setVideoDefinition " + definition);
        BJFileLog.i(BJPlayerView.class, TAG, "setVideoDefinition " + definition);
        mPlayerPresenter.setVideoDefinition(definition);
        if (mPlayerPresenter.getVideoItem() == null) {
            return;
        }
        // The new definition's URL is set on the player before playVideo loads it again.
        mVideoView.setVideoPath(mPlayerPresenter.getCdnUrl());

        Log.i(TAG, "setVideoDefinition success, will call playVideo()");
        playVideo();
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onVideoDefinition(this, definition);
        }
        // Set after playVideo returns, so the coming onPrepared keeps the spinner up until
        // onWillPlay clears the flag.
        reStartPlayAfterSetVideoDefinition = true;
    }

    @Override
    public void setVideoRate(int rate) {
        // A rate equal to the presenter's current rate returns early without notifying the
        // listener.
        Log.i(TAG, "setVideoRate " + rate + ", c=" + mPlayerPresenter.getVideoRate());
        int currentRate = mPlayerPresenter.getVideoRate();
        BJFileLog.i(BJPlayerView.class, TAG, "setVideoRate " + rate + ", c=" + currentRate);
        if (mPlayerPresenter.getVideoRate() == rate) {
            return;
        }

        // Stored before the player call, so setVideoId can carry the choice to the next video.
        lastSetVideoRate = rate;

        float videoRate = 1;
        switch (rate) {
            case VIDEO_RATE_1_1_X:
                videoRate = (1.1f);
                break;
            case VIDEO_RATE_1_2_X:
                videoRate = (1.2f);
                break;
            case VIDEO_RATE_1_5_X:
                videoRate = (1.5f);
                break;
            case VIDEO_RATE_1_8_X:
                videoRate = (1.8f);
                break;
            case VIDEO_RATE_2_X:
                videoRate = (2f);
                break;
            default:
                videoRate = 1;
                break;
        }
        // The player, the presenter and the listener all receive the rate. The listener gets the
        // float multiplier, such as 1.8f for code 18.
        mVideoView.setVideoRate(videoRate);
        mPlayerPresenter.setVideoRate(rate);
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onSpeedUp(this, videoRate);
        }
    }

    @Override
    public int getVideoRate() {

        return mPlayerPresenter.getVideoRate();
    }

    @Override
    public int getVideoDefinition() {

        return mPlayerPresenter.getVideoDefinition();
    }

    @Override
    public VideoItem getVideoItem() {

        return mPlayerPresenter.getVideoItem();
    }

    @Override
    public void onPlaySection(int index) {
        // Invalid input (no video, an empty list or an index out of range) is ignored, and so is
        // the section that is already playing.
        if (mPlayerPresenter.getVideoItem() == null) {
            return;
        }
        VideoItem videoInfoItem = mPlayerPresenter.getVideoItem();
        if (videoInfoItem.sectionList == null || videoInfoItem.sectionList.length == 0) {
            return;
        }
        if (index < 0 || index >= videoInfoItem.sectionList.length) {
            return;
        }
        SectionItem selectedSectionItem = videoInfoItem.sectionList[index];
        if (selectedSectionItem.videoId == videoInfoItem.videoId) {
            return;
        }

        // A section change is reported as a completion naming the selected section. The host is
        // expected to load it.
        if (mOnPlayerViewListener != null) {
            mOnPlayerViewListener.onPlayCompleted(this, videoInfoItem, selectedSectionItem);
        }
    }


    @Override
    public boolean isPlayLocalVideo() {

        return mPlayerPresenter.isPlayLocalVideo();
    }

    /**
     * @param headTailPlayMethod HEAD_TAIL_PLAY_EVERY
     *                           HEAD_TAIL_PLAY_ONCE
     *                           HEAD_TAIL_PLAY_NONE
     */
    public void setHeadTailPlayMethod(int headTailPlayMethod) {
        // Takes effect at the next reset from setVideoId, loadSections or setCustomSectionList.
        // The current video keeps its state.
        this.mHeadTailPlayMethod = headTailPlayMethod;
    }

    /**
     * 设置新视频时重置头片、正片、尾片的播放状态
     */
    private void resetVideoContentTypeStatus() {
        // The formal video is always current after a reset, so any head decision is made again by
        // prepareAsync.
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
        // With NONE, head and tail are marked played so they never load. With ONCE, only FORMAL is
        // cleared, so the head and tail marks stay. With EVERY, everything is cleared.
        if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_NONE) {
            mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
            mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
            mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
        } else if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_ONCE) {
            mPlayedVideoContentTypes.remove(VIDEO_CONTENT_TYPE_FORMAL);
        } else if (mHeadTailPlayMethod == HEAD_TAIL_PLAY_EVERY) {
            mPlayedVideoContentTypes.clear();
        }
        // The formal player gets back the autoplay setting it had at construction, which the
        // head-clip path may have turned off.
        mVideoView.setAutoPlay(mOriginAutoPlayConfig);
        isFormalVideoPrepared = false;
        checkedTailLoad = false;
        adPlayPosition = 0;
        isAdPrepared = null;
        isTailPrepared = null;

        // The old video's watermark is removed, and prepareAsync adds the new one.
        if (ivWatermark != null) {
            removeView(ivWatermark);
        }
        isWaterMarkInited = false;
        resetAdImageStatus();
        isPausedFormalVideoOnPause = false;
    }

    private void resetAdImageStatus() {
        // isAdViewShowing is kept when the method is NONE, and the mask, presenter and ad view are
        // torn down either way.
        if (mHeadTailPlayMethod != HEAD_TAIL_PLAY_NONE) {
            isAdViewShowing = false;
        }
        if (adImagePresenter != null) {
            adImagePresenter.stop();
            adImagePresenter = null;
        }
        if (adMaskViewLayout != null) {
            removeView(adMaskViewLayout);
            adMaskViewLayout = null;
        }
        // The ad video view comes out of the layout, so the next switchToAdView inserts it at a
        // known index.
        removeView(mAdVideoView);
    }

    /**
     * 是否允许滑动调节音量
     *
     * @param enable 是否允许
     */
    public void enableVolumeGesture(boolean enable) {
        // Read at the start of each vertical gesture. Turning one of volume and brightness off
        // sends the other to both halves of the screen.
        this.enableVolumeCtrl = enable;
    }

    /**
     * 是否允许上下滑动调节亮度
     *
     * @param enable 是否允许
     */
    public void enableBrightnessGesture(boolean enable) {
        this.enableBrightnessCtrl = enable;
    }

    /**
     * 设置是否允许滑动seek
     *
     * @param enable 是否允许
     */
    public void enableSeekGesture(boolean enable) {
        this.enableSeekCtrl = enable;
    }

    public boolean isForbidConfiguration() {
        // Checked first in onConfigurationChanged.
        return forbidConfiguration;
    }

    /**
     * 是否忽略横竖屏配置变化
     *
     * @param forbidOrientation
     */
    public void setForbidConfiguration(boolean forbidOrientation) {
        this.forbidConfiguration = forbidOrientation;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * 设置广告类型 图片/视频
     *
     * @param adType 广告类型
     */
    public void setAdType(int adType) {
        // Set this before prepareAsync, which reads it to choose between the ad video view and the
        // image mask.
        this.adType = adType;
    }

    private void hideControllers(boolean keepCenterControllers) {

        // With a center presenter bound, a true onBackTouch together with keepCenterControllers
        // false skips the hide. Every call in this class passes true, so the controllers always
        // hide here.
        if (mICenterView != null) {
            if (mICenterView.onBackTouch() && !keepCenterControllers) {

            } else {
                mTopView.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                if (mICenterView != null) {
                    mICenterView.onHide();
                }
                mControllIsShowing = false;

                mHandler.removeMessages(1);
            }
        } else {
            mTopView.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            if (mICenterView != null) {
                mICenterView.onHide();
            }
            mControllIsShowing = false;

            mHandler.removeMessages(1);
        }
    }

    private void showControllers(boolean keepShow) {
        // Ignored while a clip plays. keepShow true leaves the controllers up until hidden, and
        // false schedules the 5-second hide.
        if (isPlayingAd) {
            return;
        }
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        if (mICenterView != null) {
            mICenterView.onShow();
        }
        mControllIsShowing = true;

        mHandler.removeMessages(1);
        if (!keepShow) {
            mHandler.scheduleHideControllers();
        }
    }

    /**
     * Scroll state lasts one gesture: onDown arms isScrollStart, and the first onScroll fixes the
     * direction and side for the rest of the gesture.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isScrollStart;
        private boolean isHorizontalScroll;
        private boolean isRightSide;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector deliver the scroll and tap
            // events that follow.
            isScrollStart = true;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The tap listener is told of double taps, and this class adds no other reaction.
            if (playerTapListener != null) {
                playerTapListener.onDoubleTap(e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 当前正在播放广告或片头的话，不展示中层
            if (isPlayingAd) {
                // While a clip or ad image plays, taps are consumed, so the controllers stay
                // hidden and the tap listener is not called.
                return true;
            }

            if (mControllIsShowing) {
                hideControllers(true);
            } else {
                showControllers(true);
            }

            if (playerTapListener != null) {
                playerTapListener.onSingleTapUp(e);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offsets are measured from the gesture's first event, not from the last step. moveY
            // is positive for an upward drag.
            float startX = e1.getX();
            float moveY = e1.getY() - e2.getY();
            float offsetX = startX - e2.getX();

            if (isScrollStart) {
                // Direction is decided once, from the first step's distances. For example, dx=8
                // and dy=3 makes the whole gesture horizontal.
                isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                isRightSide = startX > mVideoView.getWidth() * 0.5f;
                // Which side was touched is decided by the starting x against half the video
                // width, unless only one of volume and brightness is enabled.
                if (enableVolumeCtrl && !enableBrightnessCtrl) {
                    isRightSide = true;
                } else if (!enableVolumeCtrl && enableBrightnessCtrl) {
                    isRightSide = false;
                }
                isScrollStart = false;
            }

            if (isHorizontalScroll) {
                if (!isPlayingAd && !isAdViewShowing && enableSeekCtrl) {
                    // -offsetX is positive for a rightward drag, so dragging right by half the
                    // width gives +0.5.
                    onProgressSlide(-offsetX / mVideoView.getWidth());
                }
            } else {
                if (mICenterView != null) {
                    mICenterView.onHide();
                }
                // The vertical drag as a fraction of the video height. Dragging up 100 px on a 400
                // px view gives 0.25.
                float percent = moveY / mVideoView.getHeight();
                if (isRightSide) {
                    if (enableVolumeCtrl) {
                        onVolumeSlide(percent);
                    }
                } else {
                    if (enableBrightnessCtrl) {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void onProgressSlide(float percent) {
        // The end is padded by 1. The step is capped at 100 or at the remaining time, whichever is
        // smaller.
        long position = getCurrentPosition();
        long duration = getDuration() + 1;
        // For example, position 5000, duration 60000 and percent 0.5 give min(100, 55001) times
        // 0.5, an increase of 50 and a target of 5050.
        long increaseAmount = (long) (percent * Math.min(100, duration - position));
        long newPosition = (position + increaseAmount);
        // Targets below zero become 0, with the step shown as minus the position. Targets past the
        // padded duration become the padded duration.
        if (newPosition <= duration) {
            if (newPosition <= 0) {
                increaseAmount = -position;
                newPosition = 0;
            }
        } else {
            newPosition = duration;
        }
        int showTime = (int) increaseAmount;
        // Only the target is stored. The seek happens on ACTION_UP through the handler.
        mProgressSlideNewPosition = newPosition;
        if (showTime != 0 && mICenterView != null) {
            mICenterView.showProgressSlide(showTime);
        }
    }

    private void onBrightnessSlide(float percent) {
        // The first step of a gesture reads the window brightness. A negative or zero value
        // becomes 0.5 as the base.
        if (brightness < 0) {
            brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            } else if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }
        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
        // For example, base 0.5 and percent 0.3 give 0.8, shown as 80. Percent 0.7 would give 1.2,
        // which is clamped to 1.0.
        attributes.screenBrightness = brightness + percent;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        if (mICenterView != null) {
            // The value shown is the clamped brightness as a whole percent, and it is then applied
            // to the Activity window.
            mICenterView.showBrightnessSlide((int) (attributes.screenBrightness * 100));
        }
        ((Activity) getContext()).getWindow().setAttributes(attributes);
    }

    private void onVolumeSlide(float percent) {
        // The first step of a gesture reads the music stream volume, floored at 0. Later steps add
        // to that same base.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolume = Math.max(0, mVolume);
        }
        // Hides the top and bottom bars so the volume display is not covered.
        hideControllers(true);

        // For example, max 15, base 5 and percent 0.4 give 6+5=11. Percent -0.5 gives -7+5=-2,
        // which is clamped to 0.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        if (mICenterView != null) {
            mICenterView.showVolumeSlide(index, mMaxVolume);
        }
    }

    /**
     * 加载尾片,在task中进行
     */
    private void prepareTailVideo() {
        // The guard is set before the task is queued, so later position updates do not queue
        // another load.
        checkedTailLoad = true;
        TaskRunner.execute(new TaskRunner.TaskCallback() {
            @Override
            public void run() {
                //尾片已播放过则不再加载
                VideoItem videoItem = mPlayerPresenter.getVideoItem();
                // The played check runs inside the task. A tail marked played by the NONE method
                // or by an earlier failure is never loaded.
                if (videoItem == null || mPlayedVideoContentTypes.contains(VIDEO_CONTENT_TYPE_TAIL)) {
                    return;
                }

                String tailVideoUrl = videoItem.endVideo;
                if (tailVideoUrl != null && tailVideoUrl.trim().length() > 0) {
                    //有可能isTailPrepared为false,表示失败;也有可能为true,表示成功
                    isTailPrepared = false;
                    // Setting isTailPrepared to false first makes onAdPrepared switch it to true
                    // on success, and makes onCompletion route through tryToPlayTail.
                    Log.i(TAG, "loadTailVideo tail video");
                    BJFileLog.i(BJPlayerView.class, TAG, "loadTailVideo tail video");
                    tailVideoUrl = mPlayerPresenter.getVideoItem().endVideo;
                    mAdVideoView.setPlayerType(TAIL_PLAYER_TYPE);
                    // The tail is loaded with autoplay false, so it waits in the ad player until
                    // tryToPlayTail starts it.
                    mAdPlayerPresenter.loadAdVideo(tailVideoUrl, false, getContext(), VIDEO_CONTENT_TYPE_TAIL,
                            adPlayPosition);
                }
            }
        });
    }

    private void tryToPlayTail() {
        Log.i(TAG, "BJPlayerView tryToPlayTail");
        BJFileLog.i(BJPlayerView.class, TAG, "tryToPlayTail");
        // The tail becomes current before the wait, so onAdPlayFinish's tail branch will match
        // when the clip ends.
        mCurrentVideoContentType = VIDEO_CONTENT_TYPE_TAIL;
        // 等待尾片准备完成,最多再等待10次
        sleep(500);
        // After the first 500 ms, up to ten more checks run 200 ms apart. The total wait is at
        // most 2.5 s before the tail is given up.
        int count = 0;
        while (!isTailPrepared && count++ < 10) {
            sleep(200);
        }
        // When ready, the tail is swapped in and started. When it never becomes ready, it is
        // finished as a failure, which leads back to onCompletion.
        if (isTailPrepared) {
            Log.i(TAG, "BJPlayerView tryToPlayTail can play tail");
            BJFileLog.i(BJPlayerView.class, TAG, "tryToPlayTail can play tail");
            isPlayingAd = true;
            switchToAdView();
            mAdVideoView.start();
            hideControllers(true);
        } else {
            Log.i(TAG, "BJPlayerView tryToPlayTail finish tail");
            BJFileLog.i(BJPlayerView.class, TAG, "tryToPlayTail finish tail");
            // Reports the tail as failed. The tail branch then clears the flags and calls
            // onCompletion, which finishes the video normally.
            mAdPlayListener.onAdPlayFinish(VIDEO_CONTENT_TYPE_TAIL, false);
        }
    }

    private void sleep(long mill) {
        // An interrupt just ends the wait early.
        try {
            Thread.sleep(mill);
        } catch (InterruptedException e) {

        }
    }

    private void switchToAdView() {
        // The watermark is hidden and the mask is built only on the first switch. Later calls
        // while the ad view shows only hide the watermark.
        if (ivWatermark != null
                && ivWatermark.getVisibility() == View.VISIBLE) {
            ivWatermark.setVisibility(View.GONE);
        }
        // A fresh mask and AdImagePresenter are built for the current content type each time, so
        // head and tail report their own events.
        if (!isAdViewShowing) {
            adMaskViewLayout = new AdMaskViewLayout(getContext());
            adMaskViewLayout.setOnAdImageLoadListener(adImageListener);
            adImagePresenter = new AdImagePresenter(getContext(), adMaskViewLayout, getVideoItem());
            adImagePresenter.setVideoContentType(mCurrentVideoContentType);
            adImagePresenter.setAdType(getAdType());
            adMaskViewLayout.setAdImagePresenter(adImagePresenter);
            adMaskViewLayout.init();

            // Video ads put the ad view at index 1 and the mask at 3, above the controllers. Image
            // ads put only the mask at index 1.
            if (getAdType() == AD_TYPE_VIDEO) {
                addView(mAdVideoView, 1);
                addView(adMaskViewLayout, 3);
            } else if (getAdType() == AD_TYPE_IMAGE) {
                addView(adMaskViewLayout, 1);
            }
            // mVideoView leaves the layout while ads show. switchToVideoView inserts it at index 1
            // again.
            removeView(mVideoView);
            isAdViewShowing = true;
        }
    }

    private void switchToVideoView() {
        // The watermark is made visible again whenever the formal video comes back.
        if (ivWatermark != null) {
            if (ivWatermark.getVisibility() != View.VISIBLE) {
                ivWatermark.setVisibility(View.VISIBLE);
            }
        }
        // Puts mVideoView back at index 1 and removes whatever ad views the ad type added.
        if (isAdViewShowing) {
            addView(mVideoView, 1);

            if (getAdType() == AD_TYPE_VIDEO) {
                removeView(mAdVideoView);
                removeView(adMaskViewLayout);
            } else if (getAdType() == AD_TYPE_IMAGE) {
                removeView(adMaskViewLayout);
            }
            isAdViewShowing = false;
        }
        // A second check covers the case where mVideoView was removed while isAdViewShowing was
        // already false, for example after resetAdImageStatus.
        if (!isVideoViewInLayout()) {
            addView(mVideoView, 1);
        }
    }

    private boolean isVideoViewInLayout() {
        // A linear scan by identity over the direct children.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == mVideoView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the host tell whether a head clip, the formal video or a tail clip is current.
     */
    public int getCurrentVideoContentType() {
        return mCurrentVideoContentType;
    }

    /**
     * Created in showWaterMarkInternal and removed on every reset or orientation change.
     */
    private ImageView ivWatermark;


    private long getTotalRxBytes() {
        // Counts bytes received by this app's uid. An unsupported platform or any exception gives
        // 0, so the speed log shows zero data.
        try {
            long RX = TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid);
            if (RX == TrafficStats.UNSUPPORTED) {
                Log.w(TAG, "getTotalRxBytes unsupported !");
                BJFileLog.w(BJPlayerView.class, TAG, "getTotalRxBytes unsupported !");
                return 0;
            }
            return RX;
        } catch (Exception e) {
            Log.e(TAG, "getTotalRxBytes error !");
            BJFileLog.e(BJPlayerView.class, TAG, "getTotalRxBytes error !");
        }
        return 0L;
    }

    private boolean needShowWaterMark() {
        // A watermark needs a video item, a non-empty pos other than "0", and a non-empty url.
        VideoItem videoItem = mPlayerPresenter.getVideoItem();
        if (videoItem == null) {
            return false;
        }
        if (videoItem.waterMark == null) {
            return false;
        }

        if (TextUtils.isEmpty(videoItem.waterMark.pos)) {
            return false;
        }

        // "0" turns the watermark off. showWaterMarkInternal handles only "1" to "4".
        if ("0".equals(videoItem.waterMark.pos)) {
            return false;
        }

        if (TextUtils.isEmpty(videoItem.waterMark.url)) {
            return false;
        }

        return true;
    }

    public void showWaterMark(final VideoItem.WaterMark mark) {
        // The mapping stage returns null when mark.url is empty or the chained call throws
        // IOException. Only a non-null Bitmap's width and height reach showWaterMarkInternal.
        if (mark == null) {
            return;
        }

        Observable.timer(0, TimeUnit.SECONDS)
                .map(new Func1<Long, Bitmap>() {
                    @Override
                    public Bitmap call(Long aLong) {
                        Bitmap bitmap = null;
                        if (TextUtils.isEmpty(mark.url)) {
                            return bitmap;
                        }
                        try {
                            bitmap = Picasso.with(getContext()).load(mark.url).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxCallback() {
                    @Override
                    public void call(Object o) {
                        showWaterMarkBitmap((Bitmap) o);
                    }

                    public void showWaterMarkBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            showWaterMarkInternal(mark, bitmap.getWidth(), bitmap.getHeight());
                        }
                    }
                });
    }

    private void showWaterMarkInternal(VideoItem.WaterMark mark, int width, int height) {
        // The view size is converted to dip, so margins and limits are computed in dip and
        // converted back to pixels for the layout params.
        int layoutWidth = Utils.px2dip(getContext(), getWidth());
        int layoutHeight = Utils.px2dip(getContext(), getHeight());

        int leftMargin = 0;
        // Every margin is 1/32 of the width, even the top and bottom ones. For example, 360 dip
        // wide gives 11.
        if (mark.pos.equals("1") || mark.pos.equals("4")) {
            leftMargin = (int) (layoutWidth / 32.0f);
        }
        int topMargin = 0;
        if (mark.pos.equals("1") || mark.pos.equals("2")) {
            topMargin = (int) (layoutWidth / 32.0f);
        }
        int rightMargin = 0;
        if (mark.pos.equals("2") || mark.pos.equals("3")) {
            rightMargin = (int) (layoutWidth / 32.0f);
        }
        int bottomMargin = 0;
        if (mark.pos.equals("3") || mark.pos.equals("4")) {
            bottomMargin = (int) (layoutWidth / 32.0f);
        }

        // The image is capped at one ninth of each dimension. For example, a 360 by 202 dip view
        // and a 100 by 50 bitmap give 40 by 22.
        int maxWidth = layoutWidth / 9;
        int maxWidthDpi = Math.min(width, maxWidth);
        int maxheight = layoutHeight / 9;
        int maxHeightDpi = Math.min(height, maxheight);

        if (layoutHeight > 0 && layoutWidth > 0) {
            if (maxWidthDpi > maxWidth) {
                maxWidthDpi = maxWidth;
            }
            if (maxHeightDpi > maxheight) {
                maxHeightDpi = maxheight;
            }
        }

        //建立水印View
        ivWatermark = new ImageView(getContext());
        ivWatermark.setId(R.id.water_mark_iv_id);
        // Width and height are converted back from dip to pixels.
        LayoutParams fLayoutParams = new LayoutParams(Utils.dip2px(getContext(), maxWidthDpi),
                Utils.dip2px(getContext(), maxHeightDpi));
        // "1" is top-left, "2" top-right, "3" bottom-right and "4" bottom-left. Only the two
        // margins next to the chosen corner are used.
        switch (mark.pos) {
            case "1": {
                fLayoutParams.setMargins(Utils.dip2px(getContext(), leftMargin), Utils.dip2px(
                        getContext(), topMargin), 0, 0);
                fLayoutParams.gravity = Gravity.START | Gravity.TOP;
            }
            break;
            case "2": {
                fLayoutParams.setMargins(0, Utils.dip2px(getContext(), topMargin), Utils
                        .dip2px(getContext(), rightMargin), 0);
                fLayoutParams.gravity = Gravity.END | Gravity.TOP;
            }
            break;
            case "3": {
                fLayoutParams.setMargins(0, 0, Utils.dip2px(getContext(), rightMargin), Utils
                        .dip2px(getContext(), bottomMargin));
                fLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            }
            break;
            case "4":
                fLayoutParams.setMargins(Utils.dip2px(getContext(), leftMargin), 0, 0, Utils
                        .dip2px(getContext(), bottomMargin));
                fLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            // Any other pos returns before adding a view, so isWaterMarkInited stays false.
            default:
                return;
        }
        ivWatermark.setLayoutParams(fLayoutParams);

        Picasso.with(getContext()).load(mark.url).into(ivWatermark);
        // Index 2 places the watermark above the video view at index 1 and below the controllers
        // added after it.
        addView(ivWatermark, 2);
        isWaterMarkInited = true;
        // A watermark built while ads show stays hidden until switchToVideoView shows it.
        if (isAdViewShowing) {
            ivWatermark.setVisibility(View.GONE);
        } else {
            ivWatermark.setVisibility(View.VISIBLE);
        }
    }

    public void setUserOrigin(int userOrigin) {
        mPlayerPresenter.setPlaybackMode(userOrigin);
    }

    private String getUAString(Context context) {
        // Builds brand and model, "-android-", the OS release, then the package name and
        // versionName, then the player tag, separated by "|". If the package lookup fails, only
        // the device part is kept.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(android.os.Build.BRAND);
            stringBuffer.append(android.os.Build.MODEL);
            stringBuffer.append("-android-");
            stringBuffer.append(Build.VERSION.RELEASE);
            stringBuffer.append("|");

            PackageInfo myPackageInfo = context
                    .getPackageManager().getPackageInfo(context.getPackageName(), 0);
            stringBuffer.append(myPackageInfo.packageName);
            stringBuffer.append(myPackageInfo.versionName);
            stringBuffer.append("|");
            stringBuffer.append("BJVideoPlayer");
            stringBuffer.append("1.7.1-snapshot");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Created in switchToAdView and removed in resetAdImageStatus and switchToVideoView.
     */
    private AdMaskViewLayout adMaskViewLayout;

    /**
     * Drives ad-image playback. It mirrors mAdPlayListener for the image path, switching between
     * head, formal and tail.
     */
    private AdMaskViewLayout.AdImageListener adImageListener = new AdMaskViewLayout.AdImageListener() {
        @Override
        public void onAdImageShow() {
            // Showing the image starts its presenter, marks an ad as playing, hides the
            // controllers and reports event 0.
            adImagePresenter.start();
            isPlayingAd = true;

            hideControllers(true);
            adImagePresenter.reportAdEvent(mCurrentVideoContentType, 0, getVideoItem());
        }

        @Override
        public void onAdImageLoadFail(String url) {
            // A failed image clears isPlayingAd so the controllers can come back. The content type
            // is left as it is.
            Toast.makeText(getContext(), "广告加载失败", Toast.LENGTH_SHORT).show();
            isPlayingAd = false;
            showControllers(true);
        }

        @Override
        public void onAdImageClick(String url) {
            // Empty URLs are ignored. Otherwise event 1 is reported and an ACTION_VIEW intent
            // opened, and a failure to start the activity shows a toast.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            adImagePresenter.reportAdEvent(mCurrentVideoContentType, 1, getVideoItem());
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "无法打开浏览器", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAdImageComplete() {
            // Ends the image and moves on according to whether the head or the tail was showing.
            adImagePresenter.stop();
            isPlayingAd = false;

            // After the head, the formal video gets autoplay and plays from the saved position
            // through playVideo, which checks the network again.
            if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_HEAD) {
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_HEAD);
                mVideoView.setAutoPlay(true);
                switchToVideoView();
                playVideo(mCurrentPlayPosition);
            } else if (mCurrentVideoContentType == VIDEO_CONTENT_TYPE_TAIL) {
                mCurrentVideoContentType = VIDEO_CONTENT_TYPE_FORMAL;
                mPlayedVideoContentTypes.add(VIDEO_CONTENT_TYPE_TAIL);
                // After the tail, the tail is marked played, the bottom bar goes back to a stopped
                // state at 0, and the video view returns.
                isTailPrepared = null;
                if (mIBottomView != null) {
                    mIBottomView.setIsPlaying(false);
                    mIBottomView.setCurrentPosition(0);
                }
                switchToVideoView();

                // 关闭视频广告,在广告播放完毕后
                if (getAdType() == AD_TYPE_VIDEO) {
                    try {
                        mAdVideoView.pause();
                        mAdVideoView.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only for video ads: the tail clip player is closed, and its flags are
                    // cleared so a replay can load the tail again.
                    isAdPrepared = null;
                    checkedTailLoad = false;
                }
                showControllers(true);
            }
        }

        @Override
        public void onAdImageEnd() {
            // Handles the image ending the same way as onAdImageComplete.
            onAdImageComplete();
        }
    };

    /**
     * Optional. Single and double taps are forwarded to it after this view's own handling.
     */
    public void setPlayerTapListener(OnPlayerTapListener playerTapListener) {
        this.playerTapListener = playerTapListener;
    }

    private OnPlayerTapListener playerTapListener;

    /**
     * Receives raw tap events. Single taps are not forwarded while an ad plays.
     */
    public interface OnPlayerTapListener {
        void onDoubleTap(MotionEvent e);

        void onSingleTapUp(MotionEvent e);
    }

    public boolean isGestureEnable() {
        return isGestureEnable;
    }

    /**
     * When false, onTouchEvent skips the gesture detector, but ACTION_UP still handles a pending
     * drag target and resets the volume and brightness bases.
     */
    public void setGestureEnable(boolean gestureEnable) {
        isGestureEnable = gestureEnable;
    }
}
