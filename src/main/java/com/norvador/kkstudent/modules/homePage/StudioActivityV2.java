/*
 * Shows one teacher's studio page. start() launches it with a teacher id extra, and init() reads
 * that id, builds a three-tab pager and loads the teacher through the repository manager. On
 * success, loadTeacher fills the header views from the Teacher it reads back from the manager and
 * asks the current tab fragment to refresh. The refresh layout's two callbacks route to
 * loadTeacher(true) and to the current fragment's loadMore. The voice button plays the teacher's
 * audio through one MediaPlayer owned by the activity and released in onDestroy, while the video
 * button lists the teacher's videos in a dialog. Sharing first fetches a share config, keeps it in
 * shareConfig, shows a share dialog and reports the chosen platform with that config's optionId.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.comp.dialog.HorizontalListDialog;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.homePage.adapter.VideoDescAdapter;
import com.norvador.kkstudent.modules.homePage.fragment.StudioConsultFragment;
import com.norvador.kkstudent.modules.homePage.fragment.StudioFileFragment;
import com.norvador.kkstudent.modules.homePage.fragment.StudioInfoFragment;
import com.norvador.kkstudent.modules.web.Html5VideoAutoPlay;
import com.norvador.kkstudent.utils.GlideHelper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.adapter.FragmentTabAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.ShareRequest;
import com.peldenix.lib.util.DensityUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class StudioActivityV2 extends BaseActivity<StudentRepository> {

    /**
     * 导师ID
     */
    public long teacherId;

    /**
     * Null until the first successful detail load, and it stays unchanged if the manager returns
     * none; the audio and video buttons check it before use.
     */
    public Teacher teacher;

    private Toolbar toolbar;

    private TextView titleView;

    private ImageView shareButton;

    private SmartRefreshLayout refreshLayout;

    private CircleImageView headImage;

    private TextView nameView;

    private ImageView authIcon, audioIcon, videoIcon, icon985, icon211;

    private TextView schoolView, majorView;

    private TextView tagOneView, tagTwoView, tagThreeView, tagFourView;

    private ImageView voiceButton, voiceIcon;

    private ImageView videoButton;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private FragmentTabAdapter pagerAdapter;

    /**
     * Titles pair by index with the fragment list built in init, so index 0 is StudioInfoFragment,
     * which loadTeacher checks against an empty studio info list.
     */
    private final String[] tabTitles = {"主页", "1V1直播课", "专业课资料"};

    /**
     * Created once with the activity and reused: reset() returns it to the idle state, so the next
     * tap can set a data source again.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * True only between prepareAsync and the prepared or error callback; while it is set, taps on
     * the voice button are ignored.
     */
    private boolean audioPlaying;

    /**
     * Rebuilt on every video button tap when the teacher has videos.
     */
    private HorizontalListDialog listDialog;

    /**
     * 跳转至老师工作室
     *
     * @param teacherId 老师id
     */
    public static void start(Context context, long teacherId) {
        Intent starter = new Intent(context, StudioActivityV2.class);
        starter.putExtra("teacherId", teacherId);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-activity context without this flag can throw.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_studio_v2;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.studio_title_tv);
        shareButton = (ImageView) findViewById(R.id.studio_share_iv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.studio_srl);
        headImage = (CircleImageView) findViewById(R.id.item_teacher_head_v2_civ);
        nameView = (TextView) findViewById(R.id.item_teacher_name_v2_tv);
        authIcon = (ImageView) findViewById(R.id.item_teacher_auth_iv);
        audioIcon = (ImageView) findViewById(R.id.item_teacher_audio_iv);
        videoIcon = (ImageView) findViewById(R.id.item_teacher_video_iv);
        icon985 = (ImageView) findViewById(R.id.item_teacher_985_iv);
        icon211 = (ImageView) findViewById(R.id.item_teacher_211_iv);
        schoolView = (TextView) findViewById(R.id.item_teacher_school_tv);
        majorView = (TextView) findViewById(R.id.item_teacher_major_tv);
        tagOneView = (TextView) findViewById(R.id.item_teacher_tag_one_tv);
        tagTwoView = (TextView) findViewById(R.id.item_teacher_tag_two_tv);
        tagThreeView = (TextView) findViewById(R.id.item_teacher_tag_three_tv);
        tagFourView = (TextView) findViewById(R.id.item_teacher_tag_four_tv);
        voiceButton = (ImageView) findViewById(R.id.studio_voice_iv);
        voiceIcon = (ImageView) findViewById(R.id.studio_voice_ic_iv);
        videoButton = (ImageView) findViewById(R.id.studio_video_iv);
        tabLayout = (SlidingTabLayout) findViewById(R.id.studio_stl);
        viewPager = (ViewPager) findViewById(R.id.studio_vp);
    }

    @Override
    protected void init() {
        setStatusBarColor(Color.TRANSPARENT, true);
        // Comes before loadTeacher below, whose request goes through manager.
        setManager(StudentRepository.getInstance(this));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A missing extra yields 0, which is still passed to the detail request.
        teacherId = getIntent().getLongExtra("teacherId", 0);
        // Titles and fragments pair by index, so both lists must keep the same length and order.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabTitles,
                Arrays.asList(new StudioInfoFragment(), new StudioConsultFragment(), new StudioFileFragment()));
        viewPager.setAdapter(pagerAdapter);
        // The tab layout builds its tabs from the pager's adapter, so the adapter is set first.
        tabLayout.setViewPager(viewPager);
        // Passing false shows the blocking loading dialog; the refresh callback calls this with
        // true instead.
        loadTeacher(false);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        shareButton.setOnClickListener(v -> requestShare());
        // The cast expects the voice icon's drawable to be an AnimationDrawable; the player
        // callbacks stop and rewind this same instance.
        voiceButton.setOnClickListener(v -> toggleAudio((AnimationDrawable) voiceIcon.getDrawable()));
        videoButton.setOnClickListener(v -> {
            // A missing teacher, a null list or an empty list falls through to the no-video toast.
            if (teacher != null && teacher.getVideoInfoList() != null && teacher.getVideoInfoList().size() > 0) {
                listDialog = new HorizontalListDialog(this);
                listDialog.setTitle("视频介绍");
                VideoDescAdapter adapter = new VideoDescAdapter(teacher.getVideoInfoList());
                // The lambda plays the URL of the entry at position in the teacher's video list,
                // the same list the adapter was built from.
                adapter.a((BaseQuickAdapter.c) (adapter1, view, position) -> playVideo(teacher.getVideoInfoList().get(position).getVideoUrl()));
                listDialog.setAdapter(adapter);
                listDialog.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every item gets 17dp below and 6dp to the right. The first item also
                        // gets 15dp on the left and the last item 15dp on the right, so a
                        // single-item list gets 15dp on both sides.
                        outRect.bottom = DensityUtil.dp2px(getBaseContext(), 17);
                        outRect.top = 0;
                        outRect.right = DensityUtil.dp2px(getBaseContext(), 6);
                        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0)
                            outRect.left = DensityUtil.dp2px(getBaseContext(), 15);
                        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == teacher.getVideoInfoList().size() - 1)
                            outRect.right = DensityUtil.dp2px(getBaseContext(), 15);
                    }
                });
                listDialog.show();
            } else {
                ToastUtils.showWideToast(this, getString(R.string.studio_no_video));
            }
        });
        // The two overrides route to notifyVideoRefresh and loadTeacher(true) respectively.
        refreshLayout.a(new e() {
            @Override
            public void b(h refreshlayout) {
                notifyVideoRefresh();
            }

            @Override
            public void a(h refreshlayout) {
                loadTeacher(true);
            }
        });
        // StudioPageChangeListener receives this activity so it can call back into it.
        viewPager.addOnPageChangeListener(new StudioPageChangeListener(this));
    }

    /**
     * Picks one of two refresh-layout calls from the current fragment's isNoMoreData result.
     */
    final void updateRefreshState(int position) {
        if (pagerAdapter.getCurrentFragment().isNoMoreData()) {
            refreshLayout.q();
        } else {
            refreshLayout.r();
        }
    }

    /**
     * Acts as play/stop. While audio plays, a tap resets the player and rewinds the animation to
     * frame 0. Otherwise it sets the teacher's audio URL, prepares asynchronously, and starts both
     * player and animation once prepared. Completion and errors also reset and rewind, so the next
     * tap starts from idle.
     */
    private void toggleAudio(AnimationDrawable animationDrawable) {
        if (teacher != null && !TextUtils.isEmpty(teacher.getAudioUrl())) {
            // Taps during preparation are dropped, since setDataSource is only valid while the
            // player is idle.
            if (audioPlaying) return;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(teacher.getAudioUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.reset();
                    return;
                }
                // Returning true marks the error as handled, so the completion listener is not
                // also called for it.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    audioPlaying = false;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    mediaPlayer.reset();
                    return true;
                });
                mediaPlayer.prepareAsync();
                audioPlaying = true;
                mediaPlayer.setOnPreparedListener(mp -> {
                    audioPlaying = false;
                    animationDrawable.start();
                    mediaPlayer.start();
                });
                mediaPlayer.setOnCompletionListener(mp -> {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    mediaPlayer.reset();
                });
            }
        } else {
            ToastUtils.showWideToast(this, getString(R.string.studio_no_audio));
        }
    }

    private void playVideo(String videoUrl) {
        String brand = Build.BRAND;//手机厂商
        // Below KitKat, no player is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Devices whose brand contains the checked literal get the URL handed to an external
            // viewer as video/mp4; all others open Html5VideoAutoPlay with the URL as the videoUrl
            // extra.
            if (brand != null && brand.contains("Meizu")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(videoUrl);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, Html5VideoAutoPlay.class);
                intent.putExtra("videoUrl", videoUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the detail request with the fixed arguments 1 and 20. On success it reads the result
     * back from the manager, because the callback itself carries no data.
     */
    private void loadTeacher(boolean isRefresh) {
        if (!isRefresh) {
            showLoadingDialog();
        }
        manager.loadTeacherDetail(teacherId, 1, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // A set isDestroied flag skips all later work, including closing the loading
                // dialog.
                if (isDestroied) return;
                if (!isRefresh) {
                    closeLoadingDialog();
                }
                teacher = manager.getTeacherInfo();
                // A null teacher leaves the previous header and refresh state as they were.
                if (teacher == null) return;
                titleView.setText(String.format("%s工作室", teacher.getUserName()));
                GlideHelper.requestsFor(StudioActivityV2.this).load(teacher.getHeadUrl()).dontAnimate()
                        .placeholder(R.drawable.icon_orange).into(headImage);
                nameView.setText(teacher.getUserName());
                // Only the exact string "1" shows the auth badge, while the flags below compare
                // integers with 1.
                authIcon.setVisibility("1".equals(teacher.getAuthStatus()) ? View.VISIBLE : View.GONE);
                audioIcon.setVisibility(teacher.getHasAudio() == 1 ? View.VISIBLE : View.GONE);
                videoIcon.setVisibility(teacher.getHasVideo() == 1 ? View.VISIBLE : View.GONE);
                icon985.setVisibility(teacher.is985() == 1 ? View.VISIBLE : View.GONE);
                icon211.setVisibility(teacher.is211() == 1 ? View.VISIBLE : View.GONE);
                schoolView.setText(teacher.getGraduateSchoolName());
                majorView.setText(teacher.getGraduateMajorName());
                // A year value Y renders as "Y级", and a first score of 400 renders as "总分400".
                tagOneView.setText(String.format("%s级", teacher.getPubmedYear()));
                tagFourView.setText(String.format(Locale.getDefault(), "总分%d",
                        teacher.getGraduateFirstScore()));

                // Success passes true here, while a failed pull refresh passes false.
                refreshLayout.p(true);
                refreshLayout.r();
                // For the info tab with a null or empty studio info list, this makes the same call
                // that updateRefreshState makes for a fragment with no more data.
                if (pagerAdapter.getCurrentFragment() != null) {
                    pagerAdapter.getCurrentFragment().refreshData();
                    if (pagerAdapter.getCurrentFragment() instanceof StudioInfoFragment &&
                            (manager.getStudioInfoList() == null ||
                                    manager.getStudioInfoList().size() == 0)) {
                        refreshLayout.q();
                    }
                }
            }

            @Override
            public void onReqFailed(int errCode, String errorMsg) {
                // A failed first load only closes the dialog, and a failed pull refresh passes
                // false to p; in both cases teacher and the header keep their old values.
                if (!isRefresh) {
                    closeLoadingDialog();
                } else {
                    refreshLayout.p(false);
                }
                ToastUtils.showWideToast(StudioActivityV2.this, errorMsg);
            }
        });
    }

    /**
     * Delegates paging to the current fragment and hands it the refresh layout; nothing happens
     * before a fragment is current.
     */
    private void notifyVideoRefresh() {
        if (pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().loadMore(refreshLayout);
        }
    }

    private ShareConfigInfo shareConfig;

    /**
     * Builds a share request with type 5 and subType 2 for this teacher. It prefers the session
     * student's id and falls back to the session userId; if neither is positive, userId is left
     * unassigned.
     */
    private void requestShare() {
        ShareRequest requestBean = new ShareRequest();
        requestBean.type = 5;
        requestBean.subType = 2;
        if (StudentSession.getInstance(mActivity).getStudent() != null && StudentSession.getInstance
                (mActivity).getStudent().getStudentId() > 0) {
            requestBean.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        } else if (StudentSession.getInstance(mActivity).getUserId() > 0) {
            requestBean.userId = StudentSession.getInstance(mActivity).getUserId();
        }
        requestBean.targetId = teacherId;
        showLoadingDialog();
        // On success the fetched config is stored in shareConfig, which reportShare later reads
        // for its optionId.
        AppInfoManager.getInstance(mActivity).loadShareInfo(requestBean, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int errCode, String errorMsg) {
                closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, errorMsg);
            }
        });
    }

    private void showShareDialog() {
        // A null config refuses sharing with a toast, and an empty image URL falls back to the
        // launcher icon as the thumbnail.
        if (shareConfig != null) {
            UMWeb web = new UMWeb(shareConfig.getLinkUrl());
            web.setTitle(shareConfig.getTitle());
            web.setDescription(shareConfig.getContent());
            if (TextUtils.isEmpty(shareConfig.getImageUrl())) {
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(getApplicationContext(), shareConfig.getImageUrl()));
            }
            // Checked after building the media, so a response that arrives while the activity is
            // finishing shows no dialog.
            if (isFinishing()) return;
            new ShareDialog(mActivity).setCallBack(shareListener).withMedia(web)
                    .show();
        } else {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * Only onResult reports to the server; onCancel shows a toast and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            reportShare(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String errorMsg = t.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                // Splits the message on spaces and then splits the second token on the full-width
                // colon. For "A B：C" the toast shows "C"; a message missing either separator shows
                // nothing.
                String[] msg = errorMsg.split(" ");
                if (msg.length > 1) {
                    String[] itemMsg = msg[1].split("\\：");
                    if (itemMsg.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), itemMsg[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * 分享结果回调
     *
     * @param platform 平台
     */
    private void reportShare(SHARE_MEDIA platform) {
        // Without a stored config, nothing is reported.
        if (shareConfig != null) {
            int shareType = 0;
            // Each listed platform maps to its fixed report code, and any other platform reports
            // 0.
            switch (platform) {
                case WEIXIN_CIRCLE:
                    shareType = 1;
                    break;
                case WEIXIN:
                    shareType = 3;
                    break;
                case QZONE:
                    shareType = 4;
                    break;
                case QQ:
                    shareType = 6;
                    break;
                case SINA:
                    shareType = 7;
                    break;
                default:
                    break;
            }
            // Uses the optionId from the most recent share config, which each new requestShare
            // call replaces.
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, shareType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can complete share flows that return
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The index follows the tabTitles order, and the null check covers calls made before
     * findViewById has run.
     */
    public void selectTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any active playback before release; after release the player must not be used
        // again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        mediaPlayer.release();
    }
}
