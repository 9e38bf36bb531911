/*
 * Shows one tutoring course to a student: init reads the course and teacher ids from the launching
 * intent, sets up a two-page pager whose first page is a TeacherCourseHeaderFragment, and calls
 * loadDetail, whose success fills the price, name and tag row and binds the teacher on that
 * fragment. Further pages of teacher comments come from loadComments, which shares the page
 * counter that loadDetail resets. The share icon fetches share settings, opens a share dialog and
 * reports successful shares. The bottom buttons lead to payment, a customer-service phone call or
 * a customer-service chat, the first and last only for a logged-in student.
 */
package com.norvador.kkstudent.modules.homePage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.CourseDetailForStu;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.homePage.fragment.SynopsisFragment;
import com.norvador.kkstudent.modules.homePage.fragment.TeacherCourseHeaderFragment;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.RongYunManager;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.net.request.ShareRequest;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 老师课程详情
 */
public class TeacherCourseDetailActivity extends BaseActivity<StudentRepository> implements View.OnClickListener {

    /**
     * Read from the "courseId" extra in init, defaulting to 0; used by the detail request and the
     * share request.
     */
    public long courseId;
    /**
     * Holds the last successfully loaded detail; it stays null until a request succeeds, which the
     * failure path and the apply button check for.
     */
    public CourseDetailForStu courseDetail;
    private Toolbar toolbar;
    private TextView titleTv;
    private AppBarLayout appBarLayout;
    private ConstraintLayout topLayout;
    /**
     * Distance the app bar has been scrolled up, kept positive by negating the listener's offset.
     */
    private int scrollOffset;//滚动偏移
    private ImageView shareIv;
    private TagFlowLayout tagLayout;
    private RadioGroup messageGroup;
    private ViewPager viewPager;
    /**
     * Settings from the last successful share-info request; showShareDialog and recordShare skip
     * their work while it is null.
     */
    private ShareConfigInfo shareConfig;
    /**
     * Tab titles handed to the pager adapter; their order must match the two fragments created in
     * init.
     */
    private final String[] tabTitles = {"详情", "须知"};
    private TabPagerAdapter pagerAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView nameTv;
    private TextView applyTv;
    private TextView dialTv;
    private TextView consultationTv;
    private TextView moneyTv;
    private RelativeLayout bottomLayout;
    /**
     * Read from the "teacherId" extra; only loadComments uses it.
     */
    private long teacherId;
    /**
     * Rebuilt by showCourseInfo on every successful detail load and backs the tag row.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Set from pager page 0 only after a detail load succeeds, so loadComments treats null as
     * nothing to append to.
     */
    private TeacherCourseHeaderFragment detailFragment;
    /**
     * Next comment page for loadComments. loadDetail resets it to 2 because its own request
     * already passes 1 and 20, and each successful loadComments call moves it on by one, so the
     * first two calls after a reload ask for pages 2 and 3.
     */
    private int page = 2;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity.
     */
    public static void start(Context context, long courseId, long teacherId) {
        Intent intent = new Intent(context, TeacherCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("teacherId", teacherId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.ac_course_detail;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (TextView) findViewById(R.id.course_details_title_tv);
        appBarLayout = (AppBarLayout) findViewById(R.id.course_details_appbar_layout);
        topLayout = findViewById(R.id.course_details_top_rl);
        shareIv = (ImageView) findViewById(R.id.studio_share_iv);
        tagLayout = (TagFlowLayout) findViewById(R.id.data_details_tag);
        messageGroup = (RadioGroup) findViewById(R.id.fm_message_gp);
        viewPager = (ViewPager) findViewById(R.id.studio_vp);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.studio_srl);
        nameTv = (TextView) findViewById(R.id.data_details_name);
        applyTv = (TextView) findViewById(R.id.course_details_apply);
        dialTv = (TextView) findViewById(R.id.course_details_dial);
        consultationTv = (TextView) findViewById(R.id.course_details_consultation);
        moneyTv = (TextView) findViewById(R.id.course_details_money);
        bottomLayout = (RelativeLayout) findViewById(R.id.course_details_bottom_rl);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        // setManager must run before loadDetail, since loadDetail and its callbacks use manager.
        setManager(StudentRepository.getInstance(this));
        titleTv.setText("辅导课程");
        setSupportActionBar(toolbar);
        // Missing extras give 0 for both ids.
        courseId = getIntent().getLongExtra("courseId", 0L);
        teacherId = getIntent().getLongExtra("teacherId", 0L);
        // Page 0 must stay a TeacherCourseHeaderFragment, because loadDetail casts
        // pagerAdapter.getItem(0) to that type; the radio group and page listener also assume
        // exactly two pages in this order.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles,
                Arrays.asList(new Fragment[]{new TeacherCourseHeaderFragment(), new SynopsisFragment()}));
        viewPager.setAdapter(pagerAdapter);
        // The first load is not silent, so the loading dialog shows.
        loadDetail(false);
    }


    /**
     * Requests course details. silent is false for the first load and true when called from the
     * refresh listener, where a failure goes to refreshLayout instead of closing the dialog.
     */
    private void loadDetail(final boolean silent) {
        // The comment page is reset before the request, so paging starts over even if this load
        // fails.
        page = 2;
        if (!silent) {
            showLoadingDialog();
        }
        manager.loadCourseDetail(courseId, 1, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // The response can arrive after the screen is destroyed, and its views must not be
                // touched then.
                if (isDestroied) {
                    return;
                }
                if (!silent) {
                    closeLoadingDialog();
                }
                // Content becomes visible on any success, even when getCourseDetail then returns
                // null.
                refreshLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                courseDetail = manager.getCourseDetail();
                // Stopping here keeps showCourseInfo from dereferencing a null courseDetail.
                if (courseDetail == null) {
                    return;
                }
                refreshLayout.p(true);
                refreshLayout.r();
                showCourseInfo();
                // detailFragment is only assigned here, so loadComments appends nothing until a
                // detail load has succeeded.
                detailFragment = (TeacherCourseHeaderFragment) pagerAdapter.getItem(0);
                detailFragment.bindTeacher();
                if (courseDetail.commentArray == null || courseDetail.commentArray.size() == 0) {
                    refreshLayout.q();
                }

            }

            @Override
            public void onReqFailed(int code, String message) {
                // Only the no-network code shows the message; other failures are silent apart from
                // the state changes below.
                if (code == ApiClient.NO_NETWORK) {
                    ToastUtils.showShort(mActivity, message);
                }
                // Content is hidden only when nothing has ever loaded, so a failed reload keeps
                // earlier data on screen.
                if (courseDetail == null) {
                    refreshLayout.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
                if (!silent) {
                    closeLoadingDialog();
                } else {
                    refreshLayout.p(false);
                }
            }
        });
    }

    /**
     * Fills the price, name and tags from courseDetail, which the caller has checked is non-null.
     */
    private void showCourseInfo() {
        moneyTv.setText(MoneyFormatUtils.format(courseDetail.coursePrice.doubleValue(), 2));
        nameTv.setText(courseDetail.courseName);
        // Integer division by 60 truncates, so a courseTime of 90 gives "1" before the suffix and
        // anything under 60 gives "0".
        String duration = String.valueOf(courseDetail.courseTime / 60) + "分钟";
        String majorClassName = courseDetail.majorClassName;
        tags.clear();
        tags.add(duration);
        // The score tag is added only when score is present and non-zero, so the list holds six
        // entries with a score and five without, shifting the positions of every later tag.
        if (courseDetail.score != null && courseDetail.score.floatValue() != 0.0F) {
            tags.add(KeyboardUtils.formatNumber(courseDetail.score, "", "分"));
        }
        tags.add("1v1");
        tags.add("直播");
        tags.add(majorClassName);
        TagAdapter<String> tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_flag, tagLayout, false);
                tv.setText(item);
                // Styles go by position, not by tag content: without a score positions 0 to 4 all
                // get a style, while with one the last tag sits at position 5, matches no branch
                // and keeps the item_flag layout's own look.
                if (position == 0) {
                    tv.setBackground(getResources().getDrawable(R.drawable.tag_background_blue));
                    tv.setTextColor(getResources().getColor(R.color.color_deepBlue));
                } else if (position == 1) {
                    tv.setBackground(getResources().getDrawable(R.drawable.tag_background_orange));
                    tv.setTextColor(getResources().getColor(R.color.color_orange2));
                } else if (position == 2) {
                    tv.setBackground(getResources().getDrawable(R.drawable.tag_background_greed));
                    tv.setTextColor(getResources().getColor(R.color.color_assist_darkGreen));
                } else if (position == 3) {
                    tv.setBackground(getResources().getDrawable(R.drawable.tag_background_red));
                    tv.setTextColor(getResources().getColor(R.color.color_red2));
                } else if (position == 4) {
                    tv.setBackground(getResources().getDrawable(R.drawable.tag_background_blue));
                    tv.setTextColor(getResources().getColor(R.color.color_deepBlue));
                }
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    protected void setListener() {
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout fwAppBarLayout, int offset) {
                // AppBarLayout reports offsets of zero or less as it collapses, so negating gives
                // the upward scroll distance.
                scrollOffset = -offset;
                // Once the top block has scrolled fully out of view the title switches to the
                // course name, falling back to the default title while the name is still empty.
                if (scrollOffset >= topLayout.getHeight()) {
                    if (!TextUtils.isEmpty(nameTv.getText().toString())) {
                        titleTv.setText(nameTv.getText().toString());
                    } else {
                        titleTv.setText("辅导课程");
                    }
                } else {
                    titleTv.setText("辅导课程");
                }
            }
        });
        shareIv.setOnClickListener(view -> shareCourse());
        applyTv.setOnClickListener(this);
        dialTv.setOnClickListener(this);
        consultationTv.setOnClickListener(this);
        messageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps each radio button id to its pager page; other ids are ignored.
                switch (i) {
                    case R.id.fm_message_desc_rb:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.fm_message_plan_rb:
                        viewPager.setCurrentItem(1, true);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 1) {
                    refreshLayout.a(false);
                } else {
                    refreshLayout.a(true);
                }
                // Relies on the group's children being the radio buttons in page order; checking
                // one fires the checked-change listener, which asks for the page already shown.
                RadioButton rb = (RadioButton) messageGroup.getChildAt(i);
                rb.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The b callback fetches the next comment page and the a callback reloads the detail
        // silently.
        refreshLayout.a(new e() {
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadComments();
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadDetail(true);
            }
        });
    }

    /**
     * Requests the teacher's comments for the current page with a page size of 20 and hands them
     * to the header fragment; page advances only on success, so a failed request is retried for
     * the same page.
     */
    private void loadComments() {
        manager.loadTeacherComments(teacherId, page, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<Teacher.Comment> list = manager.getTeacherComments();
                // An empty result, or no header fragment yet, appends nothing.
                if (detailFragment == null || list == null || list.size() == 0) {
                    refreshLayout.q();
                } else {
                    detailFragment.setComments(list);
                }
                refreshLayout.q(true);
                page++;
            }

            @Override
            public void onReqFailed(int code, String message) {
                refreshLayout.q(false);
            }
        });
    }

    /**
     * 分享课程
     */
    private void shareCourse() {
        // The request carries fixed type and scene values plus the course id.
        ShareRequest request = new ShareRequest();
        request.type = 6;
        request.scene = 2;
        // userId is the student id when the session has a student with a positive id, otherwise
        // the session user id when that is positive; when neither is positive the request keeps
        // its own default.
        if (StudentSession.getInstance(mActivity).getStudent() != null &&
                StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
            request.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        } else if (StudentSession.getInstance(mActivity).getUserId() > 0) {
            request.userId = StudentSession.getInstance(mActivity).getUserId();
        }
        request.courseId = courseId;
        // The loading dialog is closed in both callbacks.
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int code, String message) {
                closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, message);
            }
        });
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        // Without share settings a toast from tips_share_not_allowed is shown instead of the
        // dialog.
        if (shareConfig != null) {
            UMWeb web = new UMWeb(shareConfig.getLinkUrl());
            web.setTitle(shareConfig.getTitle());
            web.setDescription(shareConfig.getContent());
            // An empty image URL falls back to the launcher icon as the thumbnail.
            if (TextUtils.isEmpty(shareConfig.getImageUrl())) {
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(getApplicationContext(), shareConfig.getImageUrl()));
            }
            // The share-info request is asynchronous, so the screen may be finishing by now;
            // showing a dialog then would attach it to a window that is going away.
            if (isFinishing()) {
                return;
            }
            new ShareDialog(mActivity).setCallBack(shareListener).withMedia(web).show();
        } else {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can pass outcomes of platform screens it launched on
        // to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.course_details_apply:
                // Without a login the login screen opens without waiting for a result, and the
                // user has to press apply again.
                if (!StudentSession.getInstance(mActivity).isLoggedIn()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // Before a detail load succeeds there is nothing to pay for, so the click is
                // ignored.
                if (courseDetail == null) {
                    return;
                }
                ConfirmPaymentActivity.startByCourse(mActivity, courseDetail.courserModelId, courseDetail.courseName,
                        courseDetail.teacherId, courseDetail.teacherName, courseDetail.courseHour, courseDetail.courseTime, courseDetail.coursePrice,
                        "1", 0L);
                break;
            case R.id.course_details_dial:
                callCustomerService();
                break;
            case R.id.course_details_consultation:
                if (!StudentSession.getInstance(mActivity).isLoggedIn()) {
                    // Login here uses request code 1001, though onActivityResult does not act on
                    // that code itself.
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                    return;
                }
                RongYunManager.openCustomerService(mActivity);
                break;
        }
    }

    /**
     * 检查客服联系方式
     */
    private void callCustomerService() {
        // Uses the cached customer-service number when present; otherwise it checks the network
        // first, then fetches the number and dials it after a successful fetch.
        if (!TextUtils.isEmpty(AppInfoManager.getInstance(mActivity).getCustomerTelephone())) {
            dialPhone(AppInfoManager.getInstance(mActivity).getCustomerTelephone());
            return;
        }
        // Without a network no request is made and a toast says so.
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadCustomerTelephone(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取客服手机成功");
                closeLoadingDialog();
                dialPhone(AppInfoManager.getInstance(mActivity).getCustomerTelephone());
            }

            @Override
            public void onReqFailed(int code, String message) {
                // A failed fetch only logs and closes the dialog; the user sees no message.
                LogUtils.log("获取客服手机失败");
                closeLoadingDialog();
            }
        });
    }

    private void dialPhone(final String phone) {
        // Empty numbers are ignored, which also covers a successful fetch that returned none.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Asks for CALL_PHONE; the call starts only when every requested permission is granted,
        // and a refusal does nothing.
        PermissionUtils.requestPermissions(mActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(boolean allPermissionGranted) {
                if (allPermissionGranted) {
                    KeyboardUtils.callPhone(getBaseContext(), phone);
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share is also reported through recordShare.
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            recordShare(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Pulls part of the SDK's error text out for display: it takes the second
            // space-separated token and shows the text after its first full-width colon, so "a
            // b：c" shows "c"; a message lacking either separator shows nothing.
            String errorMsg = t.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                String[] split = errorMsg.split(" ");
                if (split.length > 1) {
                    split = split[1].split("：");
                    if (split.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), split[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling only shows a toast; nothing is reported.
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * 上报分享结果
     */
    private void recordShare(SHARE_MEDIA platform) {
        // Nothing is reported without share settings, since the report carries
        // shareConfig.optionId.
        if (shareConfig != null) {
            int shareChannel = 0;
            // Maps the platform to a numeric channel code; platforms not listed here report 0.
            switch (platform) {
                case WEIXIN:
                    shareChannel = 3;
                    break;
                case WEIXIN_CIRCLE:
                    shareChannel = 1;
                    break;
                case QQ:
                    shareChannel = 6;
                    break;
                case QZONE:
                    shareChannel = 4;
                    break;
                case SINA:
                    shareChannel = 7;
                    break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, shareChannel);
        }
    }


}
