/*
 * Hosts two free-training tabs, study materials and a live-course page, in a ViewPager driven by a
 * RadioGroup, plus a share button. A checked radio button moves the pager, and selectTab maps a
 * page index back to its radio button; a Help4FreePageListener built with this activity is
 * registered on the pager. Sharing first fetches a share configuration, builds a web share from it
 * and shows ShareDialog. A successful share is reported back with a code chosen per platform, and
 * onActivityResult forwards results to UMShareAPI.
 */
package com.norvador.kkstudent.modules.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.course.fragment.FreeFileBankFragment;
import com.norvador.kkstudent.modules.course.fragment.LiveCourseFragment;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.adapter.FragmentTabAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.http.request.ShareRequest;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.n;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * 功能描述：免费培训（免费考研资料/免费名师课）
 * </pre>
 */
public class Help4FreeActivity extends BaseActivity<CourseManager> {

    /**
     * 启动页面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, Help4FreeActivity.class));
    }

    private Toolbar toolbar;
    private RadioGroup tabGroup;
    private RadioButton courseRadio;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Order matches the fragment list in init: index 0 is the materials page, index 1 the
     * live-course page.
     */
    private final String[] tabTitles = new String[]{"考研资料", "名师课"};
    private ImageView shareImage;
    private ShareConfigInfo shareConfig;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_help_4_free;
    }

    @Override
    protected void findViewById() {
        // The status bar is made transparent here, before init runs.
        setStatusBarColor(Color.TRANSPARENT, true);
        toolbar = this.findViewById(R.id.toolbar);
        shareImage = this.findViewById(R.id.help_4_free_share_iv);

        tabGroup = findViewById(R.id.fm_study_center_gp);
        viewPager = findViewById(R.id.fm_study_center_vp);
        courseRadio = findViewById(R.id.fm_study_center_course_rb);
    }

    @Override
    protected void init() {
        setManager(CourseManager.getInstance(this));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Only the first radio button's text comes from tabTitles; the second keeps its layout
        // text.
        courseRadio.setText(tabTitles[0]);
        // Positions 0 and 1 here must stay aligned with the radio ids in setListener and
        // selectTab.
        List<Fragment> list = Arrays.asList(new FreeFileBankFragment(), new LiveCourseFragment());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabTitles, list);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        shareImage.setOnClickListener(v -> share());
        viewPager.addOnPageChangeListener(new Help4FreePageListener(this));
        // Each radio id moves the pager to its page with a smooth scroll; unknown ids are ignored.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.fm_study_center_course_rb:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.fm_study_center_info_rb:
                    viewPager.setCurrentItem(1, true);
                    break;
            }
        });
    }

    /**
     * Checking a button also fires the checked-change listener above, which sets the pager to the
     * same page; positions other than 0 and 1 are ignored.
     */
    final void selectTab(int position){
        switch (position){
            case 0:
                tabGroup.check(R.id.fm_study_center_course_rb);
                break;
            case 1:
                tabGroup.check(R.id.fm_study_center_info_rb);
                break;
        }
    }


//获取分享信息
    private void share() {
        ShareRequest shareParams = new ShareRequest();
        shareParams.type = 11;
        shareParams.optionType = 2;
        // Prefers the student's id when it is positive, falls back to the session user id when
        // that is positive, and otherwise leaves userId unset.
        if (StudentSession.getInstance(mActivity).getStudent() != null && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
            shareParams.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        } else if(StudentSession.getInstance(mActivity).getUserId() > 0){
            shareParams.userId = StudentSession.getInstance(mActivity).getUserId();
        }
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(shareParams, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                // The stored config may be null; showShareDialog checks for that and shows a
                // not-allowed tip instead.
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, errorMsg);
            }
        });
    }
    private void showShareDialog() {
        if (shareConfig == null) {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
            return;
        }
        n webShare = new n(shareConfig.getLinkUrl());
        webShare.b(shareConfig.getTitle());
        webShare.a(shareConfig.getContent());
        // Falls back to the app launcher icon when the config has no image URL.
        if (TextUtils.isEmpty(shareConfig.getImageUrl()))
            webShare.a(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
        else
            webShare.a(new UMImage(getApplicationContext(), shareConfig.getImageUrl()));
        // Checked after the share is built so no dialog is shown on an activity that is finishing.
        if (isFinishing())
            return;
        new ShareDialog(mActivity)
                .setCallBack(shareListener)
                .withMedia(webShare)
                .show();
    }
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            recordShare(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Takes the second space-separated token and shows the text after its full-width
            // colon, e.g. "x y：z" shows "z"; if either split yields one part, nothing is shown.
            String errorMsg = t.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                String[] errorFirst = errorMsg.split(" ");
                if (errorFirst.length > 1) {
                    String[] errorShow = errorFirst[1].split("\\：");
                    if (errorShow.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), errorShow[1]);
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
     * 记录分享操作并提交给服务器
     */
    private void recordShare(SHARE_MEDIA platform) {
        // Nothing is reported when no share config was loaded.
        if (shareConfig != null) {
            int code = 0;
            // Each supported platform maps to a fixed report code; any other platform reports 0.
            switch (platform) {
                case WEIXIN:
                    code = 3;
                    break;
                case WEIXIN_CIRCLE:
                    code = 1;
                    break;
                case QQ:
                    code = 6;
                    break;
                case QZONE:
                    code = 4;
                    break;
                case SINA:
                    code = 7;
                    break;
                default:
                    break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, code);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK receives the outcome of the target app it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
