/*
 * Shows a recorded course's detail screen. init stores the course id from the launch intent in a
 * reusable request. loadDetails asks CourseManager to fetch the details and then reads them back
 * from that shared manager. showDetails then builds two or three tabbed fragments, the cover image
 * and the buy/free bar. The refresh layout's callbacks go to loadDetails or to the current tab's
 * refreshData, depending on the tab showing. The recorded_details_ib view fetches a share config
 * from AppInfoManager, opens ShareDialog and reports each successful share with a platform code.
 */
package com.norvador.kkstudent.modules.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.course.fragment.CourseEvaluateFragment;
import com.norvador.kkstudent.modules.course.fragment.RecordedDetailsFragment;
import com.norvador.kkstudent.modules.course.fragment.RecordedPlanFragment;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.CourseDetailParams;
import com.peldenix.lib.net.request.ShareConfigParams;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class RecordedCourseDetailsActivity extends BaseActivity
        implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView backButton;
    public SmartRefreshLayout refreshLayout;
    private TextView buyTopText;
    private RelativeLayout topLayout;
    private ImageView coverImage;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private TextView buyButton;
    private TextView freeButton;
    private TabPagerAdapter pagerAdapter;
    /**
     * Starts true. The third tab's a callback sets it to true and its b callback sets it to false,
     * each time before refreshData runs.
     */
    public boolean reloadFromTop = true;
    /**
     * Public, and init creates it only when it is still null. An instance assigned earlier is kept
     * and only has its courseModelId overwritten.
     */
    public CourseDetailParams courseDetailRequest;
    /**
     * Null until the first successful loadDetails. The buy button returns early while it is null,
     * and the free button hands it on as it stands.
     */
    private RecordedDetailsInfo recordedDetails;
    /**
     * Set by a successful share-config load, and recordShare reports nothing while it is null.
     */
    private ShareConfigInfo shareConfig;
    /**
     * Created once and reused across share requests. studentId is written only when a student with
     * a positive id exists; otherwise it keeps its earlier value.
     */
    private ShareConfigParams shareRequest;

    /**
     * init reads the same "courseModelId" extra with a default of 0, so a launch without it
     * requests course 0.
     */
    public static void start(Context context, long courseModelId) {
        Intent intent = new Intent(context, RecordedCourseDetailsActivity.class);
        intent.putExtra("courseModelId", courseModelId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_recorded_course_details;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.recorded_details_toolbar);
        titleText = findViewById(R.id.recorded_details_title_tv);
        backButton = findViewById(R.id.recorded_details_ib);
        refreshLayout = findViewById(R.id.refresh_layout);
        buyTopText = findViewById(R.id.recorded_buy_details_top_tv);
        topLayout = findViewById(R.id.recorded_details_top_rl);
        coverImage = findViewById(R.id.recorded_details_iv);
        tabLayout = findViewById(R.id.recorded_details_stl);
        viewPager = findViewById(R.id.recorded_details_vp);
        bottomLayout = findViewById(R.id.recorded_details_bottom_rl);
        buyButton = findViewById(R.id.recorded_details_buy_bt);
        freeButton = findViewById(R.id.recorded_details_free_bt);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        refreshLayout.a(false);
        if (courseDetailRequest == null) {
            courseDetailRequest = new CourseDetailParams();
        }
        // The id is written before the closing u call, which is the same call onResume makes when
        // the manager flags a refresh.
        courseDetailRequest.courseModelId = getIntent().getLongExtra("courseModelId", 0);
        refreshLayout.u();
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Callback a picks its action by tab index. Index 0 reloads the whole detail page, 1
        // refreshes the current fragment, and 2 sets reloadFromTop before refreshing. When the
        // course has only two tabs, index 2 never occurs.
        refreshLayout.a(new e() {
            @Override
            public void a(h refreshLayout) {
                if (viewPager.getCurrentItem() == 0) {
                    loadDetails();
                } else if (viewPager.getCurrentItem() == 1) {
                    pagerAdapter.getCurrentFragment().refreshData();
                } else if (viewPager.getCurrentItem() == 2) {
                    reloadFromTop = true;
                    pagerAdapter.getCurrentFragment().refreshData();
                }
            }

            // Callback b acts only on the third tab. It clears reloadFromTop before refreshData,
            // so that call sees false.
            @Override
            public void b(h refreshLayout) {
                if (viewPager.getCurrentItem() == 2) {
                    reloadFromTop = false;
                    pagerAdapter.getCurrentFragment().refreshData();
                }
            }
        });
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // A logged-out user goes to login with request code 1001, so onActivityResult reloads the
        // details after a successful login. Otherwise recordedDetails is passed on as it is, which
        // is null if nothing has loaded yet.
        freeButton.setOnClickListener(view -> {
            if (!StudentSession.getInstance(this).isLoggedIn()) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else {
                Help4FreeDetailsActivity.start(this, recordedDetails);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the third tab passes true to the refresh layout's a, and it is also the
                // only tab whose b callback does anything.
                if (position == 0 || position == 1) {
                    refreshLayout.a(false);
                } else {
                    refreshLayout.a(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recorded_details_buy_bt:
                // Login is checked before details, so a logged-out user is sent to login even when
                // no details have loaded.
                if (!StudentSession.getInstance(mActivity).isLoggedIn()) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                    return;
                }
                if (recordedDetails == null) {
                    return;
                }
                // The course id, name, teacher and price come from the loaded details. The other
                // arguments are literals that stay the same on this screen.
                ConfirmPaymentActivity.startByCourse(mActivity, recordedDetails.getCourseId(),
                        recordedDetails.getCourseName(), 0,
                        recordedDetails.getTeacherName(), 0, 0, recordedDetails.getCoursePrice(), "2", 0);

                break;
            // Despite the field name backButton, clicking this view fetches the share config and
            // opens the share dialog; it does not go back.
            case R.id.recorded_details_ib:
                loadShareConfig();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needsRefresh is cleared after each successful load and on destroy, so u runs here only
        // when something else has set the flag since then.
        if (CourseManager.getInstance(mActivity).needsRefresh()) {
            refreshLayout.u();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Both login entry points use request code 1001. A cancelled login leaves the page as
            // it is.
            loadDetails();
        }
        // Every result is passed to the Umeng share API, not just 1001, so share flows started
        // from this screen receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showDetails(RecordedDetailsInfo details) {
        if (details == null) {
            return;
        }
        // A course with no scores gets only two tabs, so tab index 2 and its handling never apply.
        // The adapter is rebuilt on each call and replaces the previous fragments.
        if (details.getScoreNum() > 0) {
            String[] titles = {"详情", "目录", "评价"};
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new RecordedDetailsFragment());
            fragments.add(new RecordedPlanFragment());
            fragments.add(new CourseEvaluateFragment());
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        } else {
            String[] titles = {"详情", "目录"};
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new RecordedDetailsFragment());
            fragments.add(new RecordedPlanFragment());
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);


        Glide.with((Activity) mActivity).load(details.courseLongPicUrl).apply(new RequestOptions().dontAnimate()).into(coverImage);


        // A purchase count above zero hides the whole bottom bar. Otherwise the free button shows
        // only when the activity flag is exactly "1".
        if (details.isBuyNum > 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if ("1".equals(details.getActivityFlag())) {
                freeButton.setVisibility(View.VISIBLE);
                // The label depends on whether the discount is zero: 0.00 gives the first text and
                // 5.00 gives the second.
                if (details.getDiscountAmount().floatValue() == 0.0F) {
                    freeButton.setText("助力免单");
                } else {
                    freeButton.setText("助力砍价");
                }
            } else {
                freeButton.setVisibility(View.GONE);
            }
        }
    }

    private void loadDetails() {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }

        showLoadingDialog();
        // The callback carries no data, so on success the result is read back from the
        // CourseManager singleton.
        CourseManager.getInstance(mActivity).loadRecordedDetails(courseDetailRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.debug("获取录播课课程详情成功");
                closeLoadingDialog();
                refreshLayout.o();
                // Clearing the flag here stops onResume from starting another load of the same
                // data.
                CourseManager.getInstance(mActivity).setNeedsRefresh(false);
                recordedDetails = CourseManager.getInstance(mActivity).getRecordedDetails();
                showDetails(recordedDetails);
                // Runs after showDetails, so it targets a fragment of the newly built adapter.
                pagerAdapter.getCurrentFragment().refreshData();
            }

            @Override
            public void onReqFailed(int arg, String detailMessage) {
                LogUtils.debug("获取录播课课程详情失败");
                closeLoadingDialog();
                refreshLayout.o();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), detailMessage);

            }
        });
    }

    private void loadShareConfig() {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        if (shareRequest == null) {
            shareRequest = new ShareConfigParams();
        }

        // The target id comes from the launch intent, not from the loaded details, so sharing
        // works before the details arrive.
        shareRequest.shareType = 8;
        shareRequest.clientType = 2;
        shareRequest.targetId = getIntent().getLongExtra("courseModelId", 0);
        if (StudentSession.getInstance(mActivity).getStudent() != null && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
            shareRequest.studentId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        }
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(shareRequest, new RequestCallback() {
            @Override
            public void onReqFailed(int arg, String detailMessage) {
                closeLoadingDialog();
                LogUtils.debug("获取分享配置信息失败");
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), detailMessage);
            }

            @Override
            public void onReqSuccess() {
                LogUtils.debug("获取分享配置信息成功");
                closeLoadingDialog();
                // The config is read back from the manager singleton and kept in shareConfig so
                // that recordShare can later send its optionId.
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShare(shareConfig);

            }
        });
    }

    private void showShare(ShareConfigInfo shareConfigInfo) {
        if (shareConfigInfo != null) {
            com.umeng.socialize.media.n web = new com.umeng.socialize.media.n(shareConfigInfo.getLinkUrl());
            web.b(shareConfigInfo.getTitle());//标题
            web.a(shareConfigInfo.getContent());//描述
            // When the config has no image URL, the thumbnail falls back to the launcher icon
            // resource.
            if (TextUtils.isEmpty(shareConfigInfo.getImageUrl())) {
                web.a(new com.umeng.socialize.media.k(getApplicationContext(), R.mipmap.ic_launcher));//缩略图
            } else {
                web.a(new com.umeng.socialize.media.k(getApplicationContext(), shareConfigInfo.getImageUrl()));//缩略图
            }
            // Checked after the async request returns, because the activity may have started
            // finishing in the meantime, and showing a dialog for a finishing activity can fail.
            if (isFinishing()) {
                return;
            }

            new ShareDialog(mActivity).setCallBack(shareListener).withMedia(web).show();
        } else {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * Only onResult reports the share to the server; cancel and error only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param shareMedia 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        /**
         * @descrption 分享成功的回调
         * @param shareMedia 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            recordShare(shareMedia);
        }

        /**
         * @descrption 分享失败的回调
         * @param shareMedia 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            // Only part of the message is shown. It is split on spaces, the second piece is split
            // on a full-width colon, and the text after the colon is shown. For "Err code：denied
            // now", array[1] is "code：denied" and the toast shows "denied". A message without both
            // separators shows nothing.
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                String[] array = msg.split(" ");
                if (array.length > 1) {
                    String[] subArray = array[1].split("\\：");
                    if (subArray.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), subArray[1]);
                    }
                }
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param shareMedia 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }


    };

    private void recordShare(SHARE_MEDIA shareMedia) {
        if (shareConfig != null) {
            int platform = 0;
            // Maps the platform to the numeric code sent with the report. Any platform not listed
            // leaves the code at 0.
            switch (shareMedia) {
                case WEIXIN:
                    platform = 3;
                    break;
                case WEIXIN_CIRCLE:
                    platform = 1;
                    break;
                case QQ:
                    platform = 6;
                    break;
                case QZONE:
                    platform = 4;
                    break;
                case SINA:
                    platform = 7;
                    break;
            }

            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, platform);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CourseManager is a shared singleton, so the flag and the cached details are cleared to
        // stop them carrying over to the next screen that uses it.
        CourseManager.getInstance(mActivity).setNeedsRefresh(false);
        CourseManager.getInstance(mActivity).clearRecordedDetails();
    }
}
