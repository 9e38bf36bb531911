/*
 * Runs a course's video player above a two-tab pager that holds a catalog fragment and a PDF
 * courseware fragment. The public playVideo takes a chapter and a video, reports the outgoing
 * video's progress, clears the player's overlay views and loads the new video. It loads directly
 * once the player has been prepared at least once, and otherwise waits for the preview view's
 * start callback. Listeners registered in setListener drive the overlays, adjust brightness,
 * volume and seeking from gestures, and send play records on prepare and completion. The current
 * video, chapter and completedVideos set are shared by playVideo, those listeners and the
 * lifecycle methods, which also forward pause, stop and destroy to the player.
 */
package com.norvador.kkstudent.modules.course;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.easefun.polyvsdk.sub.vlms.entity.PolyvCoursesInfo;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnAdvertisementCountDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnAdvertisementEventListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnAdvertisementOutListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.vo.PolyvADMatterVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.flyco.tablayout.SlidingTabLayout;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.Video;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.course.fragment.CoursePlanFragment;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerAuditionView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerAuxiliaryView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerLightView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerMediaController;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerPreviewView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerProgressView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerQuestionView;
import com.norvador.kkstudent.modules.course.poly.PolyvPlayerVolumeView;
import com.norvador.kkstudent.modules.course.poly.utils.PolyvErrorMessageUtils;
import com.norvador.kkstudent.modules.course.poly.utils.PolyvScreenUtils;
import com.norvador.kkstudent.modules.pdf.PdfFragment2;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.peldenix.lib.util.ToastUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * findViewById must run before init and setListener, because both use the view fields it assigns.
 */
public class CoursePlanActivity extends BaseActivity<CourseManager> {
    private String orderNo;
    /**
     * Sent unchanged as the source type in every play report made through
     * CourseManager.reportPlay.
     */
    private String sourceType = "2";
    private long courseId;
    private Video video;
    private Chapter chapter;
    /**
     * Videos whose completion record has already been sent; reportPlayRecord sends nothing more
     * for any video in this set.
     */
    private Set<Video> completedVideos = new HashSet<>();
    private PolyvVideoView videoView;
    private PolyvMarqueeView marqueeView;
    private PolyvPlayerMediaController mediaController;
    private PolyvAuxiliaryVideoView auxiliaryVideoView;
    private PolyvPlayerLightView lightView;
    private PolyvPlayerVolumeView volumeView;
    private PolyvPlayerProgressView progressView;
    private ProgressBar loadingProgress; // 中心的加载更多,缓冲
    private ProgressBar auxiliaryLoadingProgress; // 前贴片的加载更多,缓冲
    private PolyvPlayerAuxiliaryView auxiliaryView; // 前贴片广告缓冲界面
    private PolyvPlayerPreviewView previewView; // 第一次加载显示,手动控制开始加载视频
    private RelativeLayout viewLayout;
    private ImageView coverImage;
    /**
     * Set true on the first prepared callback and never reset, so from then on playVideo loads new
     * videos without showing the preview view.
     */
    private boolean prepared;

    /**
     * Pending swipe-seek target in milliseconds; 0 means no swipe is in progress, so the next
     * swipe event starts from the player's current position.
     */
    private int seekPosition;

    private TextView subtitleView; // 字幕控件
    private PolyvPlayerQuestionView questionView; // 问答控件
    private PolyvPlayerAuditionView auditionView; // 视频试看控件
    private TextView countDownView; // 前贴片广告倒计时控件

    private PolyvMarqueeItem marqueeItem; // 跑马灯内容对象

    /**
     * Read from the "vId" extra in init, defaulting to 0.
     */
    public long videoId;
    /**
     * Holds what videoView.onActivityStop returned in onStop; onResume only calls onActivityResume
     * when this is true.
     */
    private boolean pausedInBackground;

    private SlidingTabLayout stlCoursePlan;
    private ViewPager vpCoursePlan;

    private PdfFragment2 pdfFragment;
    private final String[] tabTitles = {"目录", "课件"};

    /**
     * init reads these three extras back, with 0 for a missing courseId or vId, and passes the
     * same extras bundle to the catalog fragment as its arguments.
     */
    public static void launch(Context context, long courseId, String orderNo, long vId) {
        Intent intent = new Intent(context, CoursePlanActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("vId", vId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support-fragment state before super.onCreate stops the
        // FragmentManager from re-creating the old fragments, since init always builds a new
        // CoursePlanFragment and PdfFragment2 for the pager.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById() {
        viewLayout = findViewById(R.id.viewLayout);
        videoView = findViewById(R.id.polyv_video_view);
        marqueeView = findViewById(R.id.polyv_marquee_view);
        mediaController = findViewById(R.id.polyv_player_media_controller);
        subtitleView = findViewById(R.id.srt);
        questionView = findViewById(R.id.polyv_player_question_view);
        auditionView = findViewById(R.id.polyv_player_audition_view);
        auxiliaryVideoView = findViewById(R.id.polyv_auxiliary_video_view);
        auxiliaryLoadingProgress = findViewById(R.id.auxiliary_loading_progress);
        auxiliaryView = findViewById(R.id.polyv_player_auxiliary_view);
        countDownView = findViewById(R.id.count_down);
        previewView = findViewById(R.id.polyv_player_first_start_view);
        lightView = findViewById(R.id.polyv_player_light_view);
        volumeView = findViewById(R.id.polyv_player_volume_view);
        progressView = findViewById(R.id.polyv_player_progress_view);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        coverImage = findViewById(R.id.iv_vlms_cover);
        stlCoursePlan = findViewById(R.id.course_plan_stl);
        vpCoursePlan = findViewById(R.id.course_plan_vp);
    }

    @Override
    protected void init() {
        // Keeps the screen on while this window is showing, so it does not dim during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setManager(CourseManager.getInstance(this));
        setStatusBarColor(R.color.color_text_black, false);

        // A missing courseId or vId becomes 0 and a missing orderNo becomes null; both go
        // unchanged into every play report.
        courseId = getIntent().getLongExtra("courseId", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        videoId = getIntent().getLongExtra("vId", 0);
        // The player is configured before the pager is built.
        initPlayer();

        CoursePlanFragment coursePlanFragment = new CoursePlanFragment();
        coursePlanFragment.setArguments(getIntent().getExtras());
        pdfFragment = new PdfFragment2();

        // Tab order follows tabTitles, catalog first and courseware second; pdfFragment is kept in
        // a field so playVideo can hand it a file URL.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager()
                , tabTitles, Arrays.asList(coursePlanFragment, pdfFragment));
        vpCoursePlan.setAdapter(tabPagerAdapter);
        stlCoursePlan.setViewPager(vpCoursePlan);
    }

    @Override
    protected void setListener() {
        // 播放器准备完成监听
        ((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(() -> {
            // Once the video is prepared, the controller leaves its loading state and the progress
            // view's maximum becomes the video duration. A "0" record is sent at the current
            // position, and prepared lets later playVideo calls skip the preview.
            mediaController.preparedView();
            progressView.setViewMaxValue(videoView.getDuration());

            reportPlayRecord("0");
            prepared = true;
        });

        videoView.setOnPreloadPlayListener(() -> {
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnInfoListener((what, extra) -> true);

        // 播放状态改变监听
        videoView.setOnVideoStatusListener(status -> {
            // Status values below 60 are shown to the user as an error toast; all others only
            // reach the debug log.
            if (status < 60) {
                Toast.makeText(CoursePlanActivity.this, "状态错误 " + status, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.debug(String.format(Locale.getDefault(), "状态正常 %d", status));
            }
        });

        // 错误监听
        videoView.setOnVideoPlayErrorListener((IPolyvOnVideoPlayErrorListener2) errorCode -> {
            // The SDK's text for the code is shown with the numeric code appended, e.g. "...(error
            // code 5)".
            String playError = PolyvErrorMessageUtils.getPlayErrorMessage(errorCode);
            playError = playError + "(error code " + errorCode + ")";

            AlertDialog.Builder builder = new AlertDialog.Builder(CoursePlanActivity.this);
            builder.setTitle("错误");
            builder.setMessage(playError);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog is only shown while the video view is still attached to a window, because
            // showing a dialog without a valid window token throws.
            if (videoView.getWindowToken() != null)
                builder.show();

            return true;
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnErrorListener(() -> {
            Toast.makeText(getBaseContext(), "当前视频无法播放，请向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
            return true;
        });

        // 前贴广告出现回调
        videoView.setOnAdvertisementOutListener((IPolyvOnAdvertisementOutListener2) polyvADMatterVO -> auxiliaryView.show(polyvADMatterVO));

        // 前贴广告倒计时回调
        videoView.setOnAdvertisementCountDownListener(new IPolyvOnAdvertisementCountDownListener() {
            @Override
            public void onCountDown(int time) {
                countDownView.setText("广告也精彩：" + time + "秒");
                countDownView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                // 前贴广告结束回调
                countDownView.setVisibility(View.GONE);
                auxiliaryView.hide();
            }
        });

        videoView.setOnAdvertisementEventListener(new IPolyvOnAdvertisementEventListener2() {
            @Override
            public void onShow(PolyvADMatterVO polyvADMatterVO) {
                ToastUtils.info("开始播放视频广告");
            }

            @Override
            public void onClick(PolyvADMatterVO polyvADMatterVO) {
                // An empty ad address is ignored. The URL object is built only to check the
                // address; a malformed one shows the exception text and stops, and a valid one is
                // opened with a VIEW intent.
                if (!TextUtils.isEmpty(polyvADMatterVO.getAddrUrl())) {
                    try {
                        new URL(polyvADMatterVO.getAddrUrl());
                    } catch (MalformedURLException e) {
                        ToastUtils.error(PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(polyvADMatterVO.getAddrUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        // 视频提问回调
        videoView.setOnQuestionOutListener((IPolyvOnQuestionOutListener2) (PolyvQuestionVO polyvQuestionVO) -> {
            // Type 0 goes to the question view and type 1 to the audition view; any other type is
            // dropped.
            switch (polyvQuestionVO.getType()) {
                case 0:
                    questionView.show(polyvQuestionVO);
                    break;
                case 1:
                    auditionView.show(polyvQuestionVO);
                    break;
                default:
                    break;
            }
        });

        // 片头出现回调
        videoView.setOnTeaserOutListener(teaser -> auxiliaryView.show(teaser));

        // 片头倒计时回调
        videoView.setOnTeaserCountDownListener(() -> auxiliaryView.hide());

        // 视频提问时回答提示回调
        videoView.setOnQuestionAnswerTipsListener(tips -> questionView.showAnswerTips(tips));

        // 播放完成回调
        ((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(() -> {
            // The "1" record goes out only the first time a video completes. The add must follow
            // the call, since reportPlayRecord returns early for videos already in the set.
            if (!completedVideos.contains(video)) {
                reportPlayRecord("1");
            }
            completedVideos.add(video);
        });

        // 字幕回调
        videoView.setOnVideoSRTListener((PolyvSRTItemVO polySrtItemVO) -> {
            // A null item clears the subtitle text but leaves the view visible.
            if (polySrtItemVO == null) {
                subtitleView.setText("");
            } else {
                subtitleView.setText(polySrtItemVO.getSubTitle());
            }
            subtitleView.setVisibility(View.VISIBLE);
        });

        // 手势回调
        videoView.setOnGestureLeftUpListener((display, touchEnd) -> {
            ToastUtils.debug(String.format(Locale.getDefault(), "LeftUp %b %b brightness %d", display, touchEnd, videoView.getBrightness(CoursePlanActivity.this)));

            // Each gesture event raises brightness by 5, capped at 100; for example 98 becomes
            // 100.
            int nowBrightness = videoView.getBrightness(CoursePlanActivity.this) + 5;
            nowBrightness = nowBrightness > 100 ? 100 : nowBrightness;
            videoView.setBrightness(CoursePlanActivity.this, nowBrightness);
            lightView.setViewLightValue(nowBrightness, touchEnd);
        });

        videoView.setOnGestureLeftDownListener((display, touchEnd) -> {
            ToastUtils.debug(String.format(Locale.getDefault(), "LeftDown %b %b brightness %d", display, touchEnd, videoView.getBrightness(CoursePlanActivity.this)));

            // Each event lowers brightness by 5, floored at 0; for example 3 becomes 0.
            int nowBrightness = videoView.getBrightness(CoursePlanActivity.this) - 5;
            nowBrightness = nowBrightness < 0 ? 0 : nowBrightness;
            videoView.setBrightness(CoursePlanActivity.this, nowBrightness);
            lightView.setViewLightValue(nowBrightness, touchEnd);
        });

        videoView.setOnGestureRightUpListener((display, touchEnd) -> {
            ToastUtils.debug(String.format(Locale.getDefault(), "RightUp %b %b volume %d", display, touchEnd, videoView.getVolume()));

            // Each event raises volume by 10, capped at 100; for example 95 becomes 100.
            int nowVolume = videoView.getVolume() + 10;
            nowVolume = nowVolume > 100 ? 100 : nowVolume;
            videoView.setVolume(nowVolume);
            volumeView.setViewVolumeValue(nowVolume, touchEnd);
        });

        videoView.setOnGestureRightDownListener((display, touchEnd) -> {
            ToastUtils.debug(String.format(Locale.getDefault(), "RightDown %b %b volume %d", display, touchEnd, videoView.getVolume()));

            // Each event lowers volume by 10, floored at 0; for example 4 becomes 0.
            int nowVolume = videoView.getVolume() - 10;
            nowVolume = nowVolume < 0 ? 0 : nowVolume;
            videoView.setVolume(nowVolume);
            volumeView.setViewVolumeValue(nowVolume, touchEnd);
        });

        videoView.setOnGestureSwipeLeftListener((display, touchEnd) -> {
            ToastUtils.debug(String.format("SwipeLeft %b %b", display, touchEnd));

            // Trace: at 65000 ms, the first moving event reads 65000 and steps back to 55000, and
            // the next to 45000. On touch end the player seeks to 45000, restarts if it had
            // completed, and seekPosition returns to 0.
            if (seekPosition == 0)
                seekPosition = videoView.getCurrentPosition();

            if (touchEnd) {
                seekPosition = seekPosition < 0 ? 0 : seekPosition;
                videoView.seekTo(seekPosition);
                if (videoView.isCompletedState()) {
                    videoView.start();
                }
                seekPosition = 0;
            } else {
                seekPosition = seekPosition - 10000;
                // A target at or below 0 is stored as -1 rather than 0, so the next event does not
                // mistake it for "no swipe" and re-read the current position. On touch end the -1
                // is clamped to 0.
                seekPosition = seekPosition <= 0 ? -1 : seekPosition;
            }

            progressView.setViewProgressValue(seekPosition, videoView.getDuration(), touchEnd, false);
        });

        videoView.setOnGestureSwipeRightListener((display, touchEnd) -> {
            ToastUtils.debug(String.format("SwipeRight %b %b", display, touchEnd));

            if (seekPosition == 0)
                seekPosition = videoView.getCurrentPosition();

            if (touchEnd) {
                // The target is capped at the duration. A completed video is restarted only when
                // the target is before the end, so swiping to the very end of a finished video
                // does not replay it.
                seekPosition = seekPosition > videoView.getDuration() ? videoView.getDuration() : seekPosition;
                if (!videoView.isCompletedState()) {
                    videoView.seekTo(seekPosition);
                } else if (videoView.isCompletedState() && seekPosition != videoView.getDuration()) {
                    videoView.seekTo(seekPosition);
                    videoView.start();
                }
                seekPosition = 0;
            } else {
                // Each moving event steps 10000 ms forward, capped at the duration; for example
                // 55000 of 60000 becomes 60000.
                seekPosition = seekPosition + 10000;
                seekPosition = seekPosition > videoView.getDuration() ? videoView.getDuration() : seekPosition;
            }

            progressView.setViewProgressValue(seekPosition, videoView.getDuration(), touchEnd, true);
        });

        videoView.setOnGestureClickListener((display, touchEnd) -> {
            // A tap toggles the controller only while the player is in a playback state.
            if (videoView.isInPlaybackState() && mediaController != null)
                if (mediaController.isShowing())
                    mediaController.hide();
                else
                    mediaController.show();
        });
    }

    /**
     * Reports playback progress for the current video with playEnd "1" on completion and "0"
     * otherwise. It sends nothing when there is no current video or chapter, when the video is in
     * completedVideos, or when its view flag is "1".
     */
    private void reportPlayRecord(String playEnd) {
        if (video == null || chapter == null) return;
        if (completedVideos.contains(video)) return;
        if ("1".equals(video.getViewFlag())) return;

        // Milliseconds become whole seconds by integer division; for example 95500 ms is sent as
        // 95.
        int playformlong = videoView.getCurrentPosition() / 1000;
        CourseManager manager = CourseManager.getInstance(getBaseContext());
        manager.reportPlay(courseId, orderNo, sourceType, chapter.getChapterId(), video.getDetailId(), video.getVideoId(), playformlong, playEnd);
    }

    /**
     * Sends a start record at position 0 with playEnd "0". Unlike reportPlayRecord, it ignores
     * completedVideos and the view flag.
     */
    private void reportVideoStart(Video video, Chapter chapter) {
        if (video == null || chapter == null) return;
        CourseManager manager = CourseManager.getInstance(getBaseContext());
        manager.reportPlay(courseId, orderNo, sourceType, chapter.getChapterId(), video.getDetailId(), video.getVideoId(), 0, "0");
    }

    /**
     * Videos are compared by reference. A different object starts the switch-over below, while the
     * same object toggles between pause and play.
     */
    public void playVideo(Chapter chapter, Video video) {
        if (this.video != video) {
            // This must run before this.video is reassigned and before videoView.release, because
            // it reports the outgoing video at the player's current position.
            reportPlayRecord("0");
            reportVideoStart(video, chapter);

            this.video = video;
            this.chapter = chapter;

            if (coverImage != null && coverImage.getVisibility() == View.VISIBLE) {
                coverImage.setVisibility(View.GONE);
            }

            // The old playback is released and every overlay is hidden, so nothing from the
            // previous video stays on screen while the new one loads.
            videoView.release();
            subtitleView.setVisibility(View.GONE);
            mediaController.hide();
            loadingProgress.setVisibility(View.GONE);
            questionView.hide();
            auditionView.hide();
            auxiliaryVideoView.hide();
            auxiliaryLoadingProgress.setVisibility(View.GONE);
            auxiliaryView.hide();
            countDownView.setVisibility(View.GONE);
            previewView.hide();
            progressView.resetMaxValue();
            // Before the first prepare, setVid is deferred to the preview view's callback, which
            // captures this call's video, and the preview is shown for its URL.
            if (prepared) {
                videoView.setVid(video.getVideoUrl());
            } else {
                previewView.setCallback(() -> videoView.setVid(video.getVideoUrl()));
                previewView.show(video.getVideoUrl());
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                // A still-visible preview means the deferred load never ran, so the preview is
                // hidden and the video is loaded here instead of resumed.
                if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
                    previewView.hide();
                    videoView.setVid(video.getVideoUrl());
                } else {
                    videoView.start();
                }
            }
        }

        // On every call, the first courseware file of the video is handed to the PDF tab; a video
        // without files leaves the previously set file in place.
        if (video.getCourseVideoFiles() != null && video.getCourseVideoFiles().size() > 0) {
            pdfFragment.setFilePath(video.getCourseVideoFiles().get(0).getFileUrl());
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The cover is only loaded when the "isVlmsOnline" extra is true and a "course" parcelable
        // is present; launch sets neither of these extras.
        if (getIntent() != null && getIntent().getBooleanExtra("isVlmsOnline", false) && getIntent().getExtras() != null && getIntent().getExtras().getParcelable("course") != null) {
            GlideHelper.requestsFor(this).load(((PolyvCoursesInfo.Course) getIntent().getExtras().getParcelable("course")).cover_image).into(coverImage);
        }

        // 初始化视频控制栏
        mediaController.initConfig(viewLayout);
        // The question, audition and pre-roll overlay views all need the main video view before
        // they can act on playback.
        questionView.setPolyvVideoView(videoView); // 初始话客户提问界面
        auditionView.setPolyvVideoView(videoView); // 初始化候客户试看界面
        auxiliaryVideoView.setPlayerBufferingIndicator(auxiliaryLoadingProgress); // 设置前贴广告的加载更多
        auxiliaryView.setPolyvVideoView(videoView); // 初始化前贴广告界面

        // The controller, pre-roll player and buffering spinner are attached to the main player,
        // so the player itself shows and hides them.
        videoView.setMediaController(mediaController);
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        videoView.setPlayerBufferingIndicator(loadingProgress); // 设置加载更多和缓冲

        // 创建预设跑马灯项
        marqueeItem = new PolyvMarqueeItem()
                .setStyle(3) // 跑马灯的展示风格
                .setDuration(10000)
                .setText("跨考教育")
                .setSize(16) // 跑马灯字体的大小
                .setColor(0xffffff00) // 跑马灯字体的颜色
                .setTextAlpha(70) // 跑马灯字体的透明值
                .setInterval(1000) // 展示时间间隔
                .setLifeTime(1000) // 展示生命周期
                .setTweenTime(1000) // 展示渐变动画时间
                .setHasStroke(true) // 跑马灯字体有边缘描边
                .setBlurStroke(true) // 跑马灯字体边缘描边是否是模糊
                .setStrokeWidth(3) // 跑马灯字体边缘描边宽度
                .setStrokeColor(0xffff00ff) // 跑马灯字体边缘描边颜色
                .setStrokeAlpha(70); // 跑马灯字体边缘描边透明度

        // The marquee item built above is bound to the marquee view and drawn over playback when
        // the marquee switch below is on.
        videoView.setMarqueeView(marqueeView, marqueeItem);
        // Pre-roll ads and in-video questions are switched off, while the teaser, subtitles,
        // preload, marquee, auto-continue and gestures are switched on.
        videoView.setOpenAd(false); // 播放前贴广告的开关
        videoView.setOpenTeaser(true); // 片头的开关
        videoView.setOpenQuestion(false); // 播放视频提问的开关
        videoView.setOpenSRT(true);
        videoView.setOpenPreload(true, 2); // 播放视频预加载的开关
        videoView.setOpenMarquee(true); // 播放视频跑马灯的开关
        videoView.setAutoContinue(true); // 自动续播的开关
        videoView.setNeedGestureDetector(true); // 开启手势

        PolyvScreenUtils.generateHeight16_9(this);

        // 设置默认全屏展示还是竖屏展示
        PlayMode defaultPlayMode = PlayMode.fromValue(getIntent().getIntExtra("playMode", PlayMode.portrait.getValue()));
        // A missing extra defaults to portrait's value 4, and any value other than 3 or 4 makes
        // fromValue return null, which also falls back to portrait.
        defaultPlayMode = defaultPlayMode == null ? PlayMode.portrait : defaultPlayMode;

        switch (defaultPlayMode) {
            case landScape: // 横屏播放
                mediaController.changeToLandscape();
                break;
            case portrait: // 竖屏播放
                mediaController.changeToPortrait();
                break;
        }
    }

    /**
     * Maps the "playMode" intent value to an orientation: 3 is landscape and 4 is portrait.
     */
    public enum PlayMode {
        landScape(3), portrait(4);

        private final int value;

        private PlayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any value other than 3 or 4, so callers must handle null.
         */
        public static PlayMode fromValue(int value) {
            switch (value) {
                case 3:
                    return landScape;
                case 4:
                    return portrait;
            }
            return null;
        }
    }

    /**
     * Clears the player's gesture state and hides the seek, volume and brightness overlays, so a
     * gesture cut off by onPause does not leave an overlay on screen.
     */
    private void hideGestureViews() {
        videoView.clearGestureInfo();
        progressView.hide();
        volumeView.hide();
        lightView.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back returns the player to portrait and consumes the key instead of
        // leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player only if onStop reported it was paused by going to the background; a
        // pause-ad overlay is hidden on return.
        if (pausedInBackground) {
            videoView.onActivityResume();
            if (auxiliaryView.isPauseAdvert())
                auxiliaryView.hide();
        }
        mediaController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideGestureViews();
        mediaController.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores whether the player paused itself for the background, for onResume to check.
        pausedInBackground = videoView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // Progress is reported before the player is destroyed, while videoView can still give the
        // current position.
        reportPlayRecord("0");
        super.onDestroy();
        videoView.destroy();
        questionView.hide();
        auditionView.hide();
        auxiliaryView.hide();
        previewView.hide();
        mediaController.disable();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_course_plan;
    }
}
