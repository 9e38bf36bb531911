/*
 * Shows the details of one file bank. init puts the two ids given to start into a
 * DataDetailRequest, loadData fetches the detail through CourseManager, and showDetail fills the
 * header, price, buttons and current pager fragment from the bean kept in dataDetail. Later clicks
 * branch on that bean: preview opens PreviewDataActivity or PdfJpgActivity, or first fetches a
 * preview PDF; apply opens the viewer for a buyer or DataConfirmPayActivity otherwise. Apply and
 * the free button send a logged-out user to LoginActivity with request code 1001, and an OK result
 * reloads. Sharing loads a share config through AppInfoManager, shows ShareDialog, and on success
 * reports the platform with the config's optionId. CourseManager's refresh-needed flag ties
 * onResume, a successful load and onDestroy together.
 */
package com.norvador.kkstudent.modules.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.model.PreviewPdf;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.course.Help4FreeDetailsActivity;
import com.norvador.kkstudent.modules.data.adapter.DataPagerAdapter;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.DataDetailRequest;
import com.peldenix.lib.net.request.PreviewPdfRequest;
import com.peldenix.lib.net.request.ShareInfoRequest;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.utils.MoneyFormatUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.k;
import com.umeng.socialize.media.n;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料详情
 */
public class DataDetailsActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private TextView titleTv;
    private ImageButton shareButton;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout noNetLayout;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout bottomLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout topLayout;
    private ImageView coverImage;
    private TextView previewButton;
    private TextView nameTv;
    private TextView dataNumTv;
    private TextView limitTv;
    private TextView signUpTv;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private TextView applyButton;
    private TextView freeTv;
    private TextView moneyTv;
    private TextView moneyIcon;
    /**
     * Created once in init and reused, but its ids are rewritten from the intent every time init
     * runs.
     */
    private DataDetailRequest detailRequest;
    /**
     * Detail from the last successful load, or null until one succeeds. The preview and apply
     * handlers and loadData's failure path all test it for null before use.
     */
    private DataDetailBean dataDetail;
    private DataPagerAdapter pagerAdapter;
    private ShareInfoRequest shareRequest;
    /**
     * Kept from the last successful share-info request so recordShareResult can still read its
     * optionId after the share dialog reports back.
     */
    private ShareConfigInfo shareConfig;
    private int pendingPage;

   
    /**
     * init and share read both extras back by these exact keys. An activity started without them
     * reads 0 for each id.
     */
    public static void start(Context context, long filebankId, long teacherId) {
        Intent intent = new Intent(context, DataDetailsActivity.class);
        intent.putExtra("filebankId", filebankId);
        intent.putExtra("teacherId", teacherId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_data_details;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.data_details_toolbar);
        titleTv = findViewById(R.id.data_details_title_tv);
        shareButton = findViewById(R.id.data_details_ib);
        refreshLayout = findViewById(R.id.refresh_layout);
        appBarLayout = findViewById(R.id.data_details_appbar_layout);
        topLayout = findViewById(R.id.data_details_top_rl);
        coverImage = findViewById(R.id.data_details_iv);
        previewButton = findViewById(R.id.data_detail_pvw);
        nameTv = findViewById(R.id.data_details_name);
        dataNumTv = findViewById(R.id.data_details_data_num);
        limitTv = findViewById(R.id.data_details_limit_tv);
        signUpTv = findViewById(R.id.data_details_baoming_tv);
        tabGroup = findViewById(R.id.data_details_gp);
        viewPager = findViewById(R.id.data_details_vp);
        applyButton = findViewById(R.id.data_details_apply);
        freeTv = findViewById(R.id.data_details_free_tv);
        moneyTv = findViewById(R.id.data_details_money);
        moneyIcon = findViewById(R.id.data_details_money_ico);
        noNetLayout = findViewById(R.id.data_app_no_net);
        bottomLayout = findViewById(R.id.data_details_bottom_rl);
        coordinatorLayout = findViewById(R.id.data_details_coor_layout);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // The adapter is set before any load, so showDetail can always ask it for the current
        // fragment.
        pagerAdapter = new DataPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (detailRequest == null) {
            detailRequest = new DataDetailRequest();
        }
        // getLongExtra returns the default 0 when the extra is absent, so the request then carries
        // id 0.
        detailRequest.filebankId = getIntent().getLongExtra("filebankId", 0);
        detailRequest.teacherId = getIntent().getLongExtra("teacherId", 0);
        refreshLayout.u();
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Every callback from the listener registered here runs loadData, which does the actual
        // fetch.
        refreshLayout.a(new d() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadData();
            }
        });

        // Tabs and pages stay in step both ways. Checking one of the two known buttons moves the
        // pager to page 0 or 1, and onPageSelected below checks the matching button. Other ids are
        // ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.data_detail_desc_rb:
                        viewPager.setCurrentItem(0, true);
                        break;

                    case R.id.data_detail_plan_rb:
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

            @Override
            public void onPageSelected(int position) {
                // Assumes the group's child at index position is a RadioButton, so the children
                // must be in page order. Checking it fires the listener above, which then asks the
                // pager for the page it already shows.
                RadioButton btn = (RadioButton)tabGroup.getChildAt(position);
                btn.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        previewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        applyButton.setOnClickListener(this);

        // A logged-out user goes to login with the same request code 1001 as apply, so a
        // successful login reloads the detail instead of opening the help page.
        freeTv.setOnClickListener(view -> {
            if (!StudentSession.getInstance(this).isLoggedIn()) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else {
                Help4FreeDetailsActivity.start(this, dataDetail);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag lets other screens request a reload when this one comes back. A
        // successful load and onDestroy both clear it.
        if (CourseManager.getInstance(mActivity).isRefreshNeeded()) {
            refreshLayout.u();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the login request code used by apply and by the free button. Only an OK result
        // reloads, so a cancelled login leaves the page unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadData();
        }

        // Every result is forwarded to the share SDK, whatever the request code, so share flows
        // started from this activity get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_details_ib:
                share();
                break;
            case R.id.data_detail_pvw:
                // Preview needs a loaded detail with at least one file, and only the first file is
                // ever previewed.
                if (dataDetail == null || dataDetail.getFileListArray() == null || dataDetail.getFileListArray().size() <= 0) {
                    return;
                }
                FileBean file = dataDetail.getFileListArray().get(0);
                // The branches are tried in order. picType "0" always opens PreviewDataActivity,
                // whatever the purchase state. Otherwise a buyer (buyerStatus "1") gets the file
                // as purchased, a non-buyer with a one-page file gets it unpurchased with no
                // network call, and anything else fetches a preview PDF first. For example,
                // picType "1", not bought and 12 pages goes to previewFile.
                if ("0".equals(file.getPicType())) {
                    Intent intent = new Intent(mActivity, PreviewDataActivity.class);
                    intent.putExtra("FileBean", file);
                    intent.putExtra("buyerStatus", dataDetail.getBuyerStatus());
                    startActivity(intent);
                } else if ("1".equals(dataDetail.getBuyerStatus())) {
                    List<FileBean> tempList = new ArrayList<>();
                    tempList.add(file);
                    PdfJpgActivity.startWithPurchase(mActivity, file, tempList, true);
                } else if (file.getPageCount() == 1) {
                    List<FileBean> tempList = new ArrayList<>();
                    tempList.add(file);
                    PdfJpgActivity.startWithPurchase(mActivity, file, tempList, false);
                } else {
                    previewFile(file);
                }
                break;
            case R.id.data_details_apply:
                if (!StudentSession.getInstance(mActivity).isLoggedIn()) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
                    return;
                }

                // Login is checked before the detail, so a logged-out user is sent to login even
                // while the detail is still missing.
                if (dataDetail == null) {
                    return;
                }
                if ("1".equals(dataDetail.getBuyerStatus())) {
                    // A buyer opens the viewer at the first file with the whole list passed along;
                    // with an empty list nothing opens.
                    if (dataDetail == null || dataDetail.getFileListArray() == null || dataDetail.getFileListArray().size() <= 0) {
                        return;
                    }
                    PdfJpgActivity.startWithPurchase(mActivity, dataDetail.getFileListArray().get(0), dataDetail.getFileListArray(), true);
                } else {
                    // A non-buyer goes to payment. Seller, product and price all come straight
                    // from the loaded bean.
                    Intent intent = new Intent(mActivity, DataConfirmPayActivity.class);
                    intent.putExtra("sellerId", dataDetail.getTeacherId());
                    intent.putExtra("sellerPhone", dataDetail.getTeacherPhone());
                    intent.putExtra("sellerName", dataDetail.getTeacherName());
                    intent.putExtra("productId", dataDetail.getFilebankId());
                    intent.putExtra("productName", dataDetail.getFilebankName());
                    intent.putExtra("filePrice", dataDetail.getFilePrice());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When offline, shows the no-network layout, hides the content and bottom bar, and calls
     * refreshLayout.o() as both request callbacks also do, then returns without a request. When
     * online, the loading dialog opened here is closed in each callback.
     */
    private void loadData() {
        if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            noNetLayout.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            refreshLayout.o();
            return;
        }
        showLoadingDialog();
        CourseManager.getInstance(mActivity).loadDataDetail(detailRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.info("获取资料详情成功");
                closeLoadingDialog();
                noNetLayout.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // A successful load clears the shared flag so onResume does not reload again.
                CourseManager.getInstance(mActivity).setRefreshNeeded(false);
                refreshLayout.o();
                // The result is read back from CourseManager's cache, not passed to the callback,
                // so it is fetched here only after success.
                dataDetail = CourseManager.getInstance(mActivity).getDataDetail();
                showDetail(dataDetail);
            }

            @Override
            public void onReqFailed(int code, String cause) {
                LogUtils.info("获取资料详情失败");
                closeLoadingDialog();
                refreshLayout.o();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), cause);
                // On failure the content stays visible if an earlier load had succeeded. Only a
                // failed first load shows the no-network layout.
                if (dataDetail == null) {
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

    private void showDetail(DataDetailBean detail) {
        if (detail == null) {
            return;
        }
        // The cover is taken from the first file, and it is left unchanged when there are no
        // files.
        if (detail.getFileListArray() != null && detail.getFileListArray().size() > 0) {
            String url = detail.getFileListArray().get(0).getCoverUrl();
            // Glide is skipped once the activity is finishing, because this can run from a request
            // callback that arrives after the user has left.
            if (mActivity != null && !isFinishing()) {
                Glide.with((Activity) mActivity).load(url)
                        .apply(new RequestOptions().dontAnimate())
                        .into(coverImage);
            }
        }
        // Falls back to the major name when the bank name is null or empty. The toolbar title then
        // copies whichever name was chosen.
        if (!TextUtils.isEmpty(detail.getFilebankName())) {
            nameTv.setText(detail.getFilebankName());
        } else {
            nameTv.setText(detail.getMajorName());
        }

        titleTv.setText(nameTv.getText().toString());
        dataNumTv.setText("含" + detail.getFileNum() + "份资料");
        limitTv.setText("已购" + detail.getStudentNum() + "人");
        // A price of 19.9 shows the currency icon and MoneyFormatUtils.format(19.9, 2). A price of
        // 0 or less hides the icon and shows the free label.
        if (detail.getFilePrice().doubleValue() > 0) {
            moneyIcon.setVisibility(View.VISIBLE);
            moneyTv.setText(MoneyFormatUtils.format(detail.getFilePrice().doubleValue(), 2));
        } else {
            moneyIcon.setVisibility(View.GONE);
            moneyTv.setText("免费");
        }

        // A buyer sees the view label and never the free button. A non-buyer sees the free button
        // only when activityFlag is "1"; its text is the free-order wording when discountAmount is
        // exactly 0 and the bargain wording otherwise.
        if ("1".equals(detail.getBuyerStatus())) {
            applyButton.setText("查看");
            freeTv.setVisibility(View.GONE);
        } else {
            applyButton.setText("购买");

            if ("1".equals(detail.getActivityFlag())) {
                freeTv.setVisibility(View.VISIBLE);
                if (detail.getDiscountAmount().doubleValue() == 0) {
                    freeTv.setText("助力免单");
                } else {
                    freeTv.setText("助力砍价");
                }
            } else {
                freeTv.setVisibility(View.GONE);
            }
        }
        // The current pager fragment is told to refresh after the header is filled, on every
        // successful load.
        pagerAdapter.getCurrentFragment().refreshData();
    }

    /**
     * Each tap rebuilds the request from the intent extras and the session and fetches a fresh
     * config. The config is stored in shareConfig before shareContent uses it, so
     * recordShareResult sees the same one.
     */
    private void share() {
        if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }

        if (shareRequest == null) {
            shareRequest = new ShareInfoRequest();
        }

        shareRequest.moduleType = 7;
        shareRequest.userType = 2;
        shareRequest.teacherId = getIntent().getLongExtra("teacherId", 0);
        shareRequest.filebankId = getIntent().getLongExtra("filebankId", 0);
        // Uses the logged-in student's id when it is positive; otherwise falls back to the
        // session's user id.
        if (StudentSession.getInstance(mActivity).getStudent() != null && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
            shareRequest.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        } else {
            shareRequest.userId = StudentSession.getInstance(mActivity).getUserId();
        }

        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(shareRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.info("获取分享配置信息成功");
                closeLoadingDialog();
                // Read from AppInfoManager's cache after success. It may be null, which
                // shareContent treats as sharing not allowed.
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                shareContent(shareConfig);
            }

            @Override
            public void onReqFailed(int code, String cause) {
                closeLoadingDialog();
                LogUtils.info("获取分享配置信息失败");
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), cause);
            }
        });
    }

    private void shareContent(ShareConfigInfo config) {
        // A null config shows a not-allowed tip instead of the dialog.
        if (config == null) {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
            return;
        }

        n web = new n(config.getLinkUrl());
        web.b(config.getTitle());//标题
        web.a(config.getContent());//描述

        // When the config has no image URL, the app launcher icon is used as the share image.
        if (TextUtils.isEmpty(config.getImageUrl())) {
            web.a(new k(getApplicationContext(), R.mipmap.ic_launcher));
        } else {
            web.a(new k(getApplicationContext(), config.getImageUrl()));
        }

        // Checked just before showing, because this runs from an asynchronous callback and the
        // activity may already be finishing.
        if (isFinishing()) {
            return;
        }

        new ShareDialog(mActivity)
                .setCallBack(shareListener)
                .withMedia(web)
                .show();
    }

    /**
     * Asks for a preview PDF by file name. On success it builds a FileBean from the original file
     * and the preview and opens it unpurchased as a one-item list. A null preview shows an
     * unavailable-file toast instead.
     */
    private void previewFile(FileBean fileBean) {
        if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }

        PreviewPdfRequest request = new PreviewPdfRequest();
        request.fileName = fileBean.getFileName();

        showLoadingDialog();
        CourseManager.getInstance(mActivity).loadPreviewPdf(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.info("获取预览pdf成功");
                closeLoadingDialog();
                PreviewPdf previewPdf = CourseManager.getInstance(mActivity).getPreviewPdf();
                if (previewPdf != null) {
                    List<FileBean> list = new ArrayList<>();
                    FileBean tempFile = new FileBean(fileBean, previewPdf);
                    list.add(tempFile);
                    PdfJpgActivity.startWithPurchase(mActivity, tempFile, list, false);
                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "改文件不可用");
                }
            }

            @Override
            public void onReqFailed(int code, String cause) {
                LogUtils.info("获取预览pdf失败");
                closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), cause);
            }
        });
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
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            recordShareResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows only the text after the first full-width colon in the second space-separated
            // word of the message. For example, "x a：b c" shows "b". A message of any other shape
            // shows nothing.
            String exception = t.getMessage();
            if (!TextUtils.isEmpty(exception)) {
                String[] list = exception.split(" ");
                if (list.length > 1) {
                    String[] resultList = list[1].split("\\：");
                    if (resultList.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), resultList[1]);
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
     * Maps the platform to the numeric type sent with the config's optionId; platforms not listed
     * send 0. Nothing is reported when no config was loaded.
     */
    private void recordShareResult(SHARE_MEDIA platform) {
        if (shareConfig != null) {
            int type = 0;
            switch (platform) {
                case WEIXIN_CIRCLE:
                    type = 1;
                    break;

                case WEIXIN:
                    type = 3;
                    break;

                case QZONE:
                    type = 4;
                    break;

                case QQ:
                    type = 6;
                    break;

                case SINA:
                    type = 7;
                    break;

                default:
                    break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CourseManager is shared through getInstance, so the flag is turned off and its cache
        // cleared when this screen is destroyed.
        CourseManager.getInstance(mActivity).setRefreshNeeded(false);
        CourseManager.getInstance(mActivity).clearCache();
    }
}
