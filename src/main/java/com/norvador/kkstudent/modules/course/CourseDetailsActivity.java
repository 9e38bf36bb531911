/*
 * Displays one course, identified by the course model id that the launching intent carries, and
 * drives its enrol, phone, chat and share actions. Course data flows from loadCourseDetail through
 * the CourseManager singleton. That singleton holds both the fetched bean and a needs-refresh
 * flag, which onResume reads and which is cleared after a successful load and in onDestroy. Each
 * of the three loads first checks connectivity, then shows the loading dialog and closes it in
 * both callbacks. Sharing takes two steps: loadShareConfig fetches a config and showShareDialog
 * builds the share content. shareListener then reports the chosen channel through AppInfoManager
 * using that config's optionId.
 */
package com.norvador.kkstudent.modules.course;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.CourseDetailBean;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.course.fragment.CourseDescribeFragment;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.RongYunManager;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.adapter.TabFragmentPagerAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.CourseDetailRequest;
import com.peldenix.lib.net.request.ShareConfigRequest;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.k;
import com.umeng.socialize.media.n;

import java.util.Arrays;

/**
 * 课程详情
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
  private Toolbar toolbar;
  private TextView titleText;
  private ImageButton backButton;

  private SmartRefreshLayout refreshLayout;
  private CoordinatorLayout coordinatorLayout;
  private AppBarLayout appBarLayout;
  private RelativeLayout topLayout;
  private TextView nameText;
  private TextView typeText;
  private TextView hintText;
  private TextView limitText;
  private TextView enrollText;

  private RadioGroup tabGroup;
  private RadioButton descRadio;
  private RadioButton planRadio;
  private ViewPager viewPager;
  private TabFragmentPagerAdapter pagerAdapter;

  private TextView applyText;
  private TextView dialText;
  private TextView consultationText;
  private TextView moneyText;

  private RelativeLayout noNetLayout;
  private RelativeLayout bottomLayout;

  /**
   * Distance the app bar has scrolled up, as a non-negative number. It is taken from the negated
   * offset and compared with the height of topLayout.
   */
  private int scrollOffset;
  /**
   * Holds a single title, matching the single CourseDescribeFragment handed to the pager adapter
   * in init.
   */
  private final String[] tabTitles = {"课程描述"};

  private CourseDetailRequest courseRequest;
  /**
   * Stays null until the first successful load. Enrol returns early while it is null, and the
   * failure handler uses it to decide whether already-loaded content stays visible.
   */
  private CourseDetailBean courseDetail;

  private ShareConfigRequest shareRequest;
  /**
   * Last share config loaded. recordShareChannel reports nothing while it is null.
   */
  private ShareConfigInfo shareConfig;

  /**
   * Puts the id under the "courseModelId" key, which init and loadShareConfig read back; both fall
   * back to 0 when the extra is absent.
   */
  public static void start(Context mContext, long courseModelId) {
    Intent intent = new Intent(mContext, CourseDetailsActivity.class);
    intent.putExtra("courseModelId", courseModelId);
    mContext.startActivity(intent);
  }

  @Override
  protected void findViewById() {
    toolbar = (Toolbar) findViewById(R.id.course_details_toolbar);
    titleText = (TextView) findViewById(R.id.course_details_title_tv);
    backButton = (ImageButton) findViewById(R.id.course_details_ib);

    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    appBarLayout = (AppBarLayout) findViewById(R.id.course_details_appbar_layout);
    topLayout = (RelativeLayout) findViewById(R.id.course_details_top_rl);
    nameText = (TextView) findViewById(R.id.course_details_name);
    typeText = (TextView) findViewById(R.id.course_details_type);
    hintText = (TextView) findViewById(R.id.course_details_hint);
    limitText = (TextView) findViewById(R.id.course_details_limit_tv);
    enrollText = (TextView) findViewById(R.id.course_details_baoming_tv);

    tabGroup = (RadioGroup) findViewById(R.id.course_details_gp);
    descRadio = (RadioButton) findViewById(R.id.course_detail_desc_rb);
    planRadio = (RadioButton) findViewById(R.id.course_detail_plan_rb);
    viewPager = (ViewPager) findViewById(R.id.course_details_vp);

    applyText = (TextView) findViewById(R.id.course_details_apply);
    dialText = (TextView) findViewById(R.id.course_details_dial);
    consultationText = (TextView) findViewById(R.id.course_details_consultation);
    moneyText = (TextView) findViewById(R.id.course_details_money);

    noNetLayout = (RelativeLayout) findViewById(R.id.course_app_no_net);
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.course_details_coor_layout);
    bottomLayout = (RelativeLayout) findViewById(R.id.course_details_bottom_rl);
  }

  @Override
  protected int getContentLayout() {
    return R.layout.activity_course_details;
  }

  @Override
  protected void init() {
    setStatusBarColor(R.color.color_white, true);

    // The request object is created once and reused for every reload. Only its courseModelId is
    // refreshed from the intent.
    if (courseRequest == null) {
      courseRequest = new CourseDetailRequest();
    }
    courseRequest.courseModelId = getIntent().getLongExtra("courseModelId", 0);

    // The adapter gets exactly one fragment, and showCourseDetail later asks the adapter's current
    // fragment to load its own data.
    pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), tabTitles,
        Arrays.asList(new Fragment[]{new CourseDescribeFragment()}));
    viewPager.setAdapter(pagerAdapter);
    refreshLayout.u();
  }

  @Override
  protected void setListener() {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    // A fully expanded app bar reports an offset of 0, and the offset grows more negative as the
    // bar collapses. The toolbar title shows the course name only once the bar has scrolled past
    // the whole top layout. Example: with a top layout 300 px tall, offset -320 gives 320 >= 300,
    // so the name is shown; offset -100 blanks the title.
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        scrollOffset = -i;
        if (scrollOffset >= topLayout.getHeight()) {
          if (!TextUtils.isEmpty(nameText.getText().toString())) {
            titleText.setText(nameText.getText().toString());
          } else {
            titleText.setText("");
          }
        } else {
          titleText.setText("");
        }
      }
    });
    // Whenever the refresh layout fires this callback, the course detail is reloaded from the
    // network.
    refreshLayout.a(new d() {
      @Override
      public void a(h refreshlayout) {
        loadCourseDetail();
      }
    });
    // Maps the two radio ids to pages 0 and 1 with smooth scrolling. The page listener below
    // checks the matching radio button in return.
    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int chkId) {
        switch (chkId) {
          case R.id.course_detail_desc_rb:
            viewPager.setCurrentItem(0, true);
            break;
          case R.id.course_detail_plan_rb:
            viewPager.setCurrentItem(1, true);
            break;
          default:
            break;
        }
      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Relies on the radio group's children being radio buttons ordered the same way as the
      // pages, since the child at the page position is cast and checked.
      @Override
      public void onPageSelected(int position) {
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Clicks on this image button go to onClick, which starts the share flow. Going back is
    // handled by the toolbar navigation listener above.
    backButton.setOnClickListener(this);

    applyText.setOnClickListener(this);
    consultationText.setOnClickListener(this);
    dialText.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The reload happens only when CourseManager has flagged that course data changed.
    // loadCourseDetail clears the flag on success, so returning to the screen again does not
    // reload twice.
    if (CourseManager.getInstance(mActivity).isNeedRefresh()) {
      refreshLayout.u();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1001 is the request code used when the consultation button opens login, so a successful
    // login reloads the detail. The customer service chat is not opened afterwards.
    if (requestCode == 1001 && resultCode == RESULT_OK) {
      loadCourseDetail();
    }
    // Every result, including 1001, is also forwarded to UMShareAPI so the share SDK can deliver
    // the platform app's result to shareListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.course_details_ib:
        loadShareConfig();
        break;
      case R.id.course_details_dial:
        callConsultant();
        break;
      case R.id.course_details_consultation:
        if (StudentSession.getInstance(mActivity).isLoggedIn()) {
          RongYunManager.openCustomerService(mActivity);
        } else {
          startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
        }
        break;
      case R.id.course_details_apply:
        // Unlike consultation, this opens login without a request code, so returning from login
        // does not trigger a reload.
        if (!StudentSession.getInstance(mActivity).isLoggedIn()) {
          startActivity(new Intent(mActivity, LoginActivity.class));
          return;
        }
        // Enrolling is ignored until a detail has loaded, because the payment screen is built from
        // the loaded bean's fields.
        if (courseDetail == null) {
          return;
        }
        ConfirmPaymentActivity.startByCourse(mActivity, courseDetail.getCourserModelId(), courseDetail.getCourseName(), courseDetail.getTeacherId(),
            courseDetail.getTeacherName(), courseDetail.getCourseHour(), courseDetail.getCourseTime(), courseDetail.getCoursePrice(), "1", 0);
        break;
    }
  }

  /**
   * When offline, no request is sent. The no-network layout replaces the content and bottom bar;
   * INVISIBLE keeps their space in the layout. The refresh layout's o() is still called, as in
   * both request callbacks.
   */
  private void loadCourseDetail() {
    if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
      ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
      noNetLayout.setVisibility(View.VISIBLE);
      coordinatorLayout.setVisibility(View.INVISIBLE);
      bottomLayout.setVisibility(View.INVISIBLE);
      refreshLayout.o();
      return;
    }

    showLoadingDialog();
    CourseManager.getInstance(mActivity).loadCourseDetail(courseRequest, new RequestCallback() {
      @Override
      public void onReqSuccess() {
        LogUtils.log("获取课程详情成功");
        closeLoadingDialog();

        noNetLayout.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // Clearing the shared flag here stops onResume from reloading a detail that was just
        // fetched.
        CourseManager.getInstance(mActivity).setNeedRefresh(false);

        refreshLayout.o();

        // The callback carries no data; the result is read from the CourseManager singleton inside
        // the success path, after the request has stored it.
        courseDetail = CourseManager.getInstance(mActivity).getCourseDetail();
        showCourseDetail(courseDetail);
      }

      @Override
      public void onReqFailed(int errorCode, String errorMsg) {
        LogUtils.log("获取课程详情失败");
        closeLoadingDialog();
        refreshLayout.o();
        ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorMsg);
        // After a failed reload, content from an earlier successful load stays on screen. The
        // no-network layout appears only when nothing has ever loaded.
        if (courseDetail == null) {
          noNetLayout.setVisibility(View.VISIBLE);
          coordinatorLayout.setVisibility(View.INVISIBLE);
          bottomLayout.setVisibility(View.INVISIBLE);

        } else {
          noNetLayout.setVisibility(View.GONE);
          coordinatorLayout.setVisibility(View.VISIBLE);
          bottomLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * A null bean changes nothing. The name set here is also what onOffsetChanged copies into the
   * toolbar title once the header scrolls away.
   */
  private void showCourseDetail(CourseDetailBean detailBean) {
    if (detailBean == null) {
      return;
    }
    String name = detailBean.getCourseName();
    nameText.setText(name);
    limitText.setText(detailBean.getStudentNum() + "人已约");
    // The price is converted to a double and formatted with 2 decimal places.
    moneyText.setText(MoneyFormatUtils.format(detailBean.getCoursePrice().doubleValue(), 2));

    // Only the adapter's current fragment is told to load. With a single page, that is always the
    // CourseDescribeFragment.
    pagerAdapter.getCurrentFragment().loadData();
  }

  private void loadShareConfig() {
    if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
      ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
      return;
    }
    // Created on first share and reused, with every field reassigned before each request.
    if (shareRequest == null) {
      shareRequest = new ShareConfigRequest();
    }
    shareRequest.shareType = 6;
    shareRequest.userType = 2;
    shareRequest.courseModelId = getIntent().getLongExtra("courseModelId", 0);
    // Uses the student record's id when a student is present with a positive id; otherwise it
    // falls back to the session's user id.
    if (StudentSession.getInstance(mActivity).getStudent() != null
        && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
      shareRequest.studentId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
    } else {
      shareRequest.studentId = StudentSession.getInstance(mActivity).getUserId();
    }
    showLoadingDialog();
    AppInfoManager.getInstance(mActivity).loadShareInfo(shareRequest, new RequestCallback() {
      @Override
      public void onReqSuccess() {
        LogUtils.log("获取分享配置信息成功");
        closeLoadingDialog();
        // The config may be null, in which case showShareDialog shows a sharing-not-allowed toast
        // instead of a dialog.
        shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
        showShareDialog(shareConfig);
      }

      @Override
      public void onReqFailed(int errorCode, String errorMsg) {
        closeLoadingDialog();
        LogUtils.log("获取分享配置信息失败");
        ToastUtils.showWideToast(mActivity, errorMsg);
      }
    });
  }

  /**
   * Builds the share content from the config's link, title, content and image, using the launcher
   * icon when the image URL is empty. The isFinishing check comes after the asynchronous response,
   * so no dialog is opened on an activity that has begun finishing.
   */
  private void showShareDialog(ShareConfigInfo shareInfo) {
    if (shareInfo != null) {
      n web = new n(shareInfo.getLinkUrl());
      web.b(shareInfo.getTitle());
      web.a(shareInfo.getContent());
      if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
        web.a(new k(getApplicationContext(), R.mipmap.ic_launcher));
      } else {
        web.a(new k(getApplicationContext(), shareInfo.getImageUrl()));
      }
      if (isFinishing()) {
        return;
      }
      new ShareDialog(mActivity).setCallBack(shareListener).withMedia(web).show();
    } else {
      ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
    }
  }

  /**
   * Success shows a toast and reports the channel, cancel only shows a toast, and start does
   * nothing.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onResult(SHARE_MEDIA platform) {
      ToastUtils.showWideToast(getApplicationContext(), "分享成功");
      recordShareChannel(platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      // Shows only the part of the error message after a full-width colon in its second
      // space-separated token. Example: "E1 x：y z" splits on spaces to "x：y", then on the colon to
      // "y", which is shown. Any message not shaped like this shows nothing.
      String msg = t.getMessage();
      if (!TextUtils.isEmpty(msg)) {
        String[] arrs = msg.split(" ");
        if (arrs.length > 1) {
          arrs = arrs[1].split("\\：");
          if (arrs.length > 1) {
            msg = arrs[1];
            ToastUtils.showWideToast(getApplicationContext(), msg);
          }
        }
      }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      ToastUtils.showWideToast(getApplicationContext(), "分享取消");
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }
  };

  /**
   * A phone number cached in AppInfoManager is dialled at once with no network check. Otherwise
   * the number is fetched first, and a failed fetch only closes the dialog, without a toast.
   */
  private void callConsultant() {
    final String phone = AppInfoManager.getInstance(mActivity).getCustomerTelephone();
    if (!TextUtils.isEmpty(phone)) {
      callPhone(phone);
      return;
    }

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
        callPhone(AppInfoManager.getInstance(mActivity).getCustomerTelephone());
      }

      @Override
      public void onReqFailed(int errorCode, String errorMsg) {
        LogUtils.log("获取客服手机失败");
        closeLoadingDialog();
      }
    });
  }

  /**
   * An empty number is ignored. Dialling happens only when the CALL_PHONE permission callback
   * reports success.
   */
  private void callPhone(final String phone) {
    if (TextUtils.isEmpty(phone)) {
      return;
    }
    PermissionUtils.requestPermission(mActivity, new PermissionUtils.PermissionCallback() {
      @Override
      public void onGranted(boolean isOK) {
        if (isOK) {
          KeyboardUtils.dial(getBaseContext(), phone);
        }
      }
    }, Manifest.permission.CALL_PHONE);
  }

  /**
   * Converts the platform to the channel code the share report expects. Example: WEIXIN_CIRCLE
   * reports 1. Platforms not listed report 0, and nothing is reported when no share config has
   * been loaded.
   */
  private void recordShareChannel(SHARE_MEDIA platform) {
    if (shareConfig != null) {
      int channel = 0;
      switch (platform) {
        case WEIXIN:
          channel = 3;
          break;
        case WEIXIN_CIRCLE:
          channel = 1;
          break;
        case QQ:
          channel = 6;
          break;
        case QZONE:
          channel = 4;
          break;
        case SINA:
          channel = 7;
          break;
        default:
          break;
      }
      AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, channel);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The flag lives in the CourseManager singleton, so it is cleared on exit and does not make a
    // later course screen reload in its onResume.
    CourseManager.getInstance(mActivity).setNeedRefresh(false);
  }
}
