/*
 * Shows course listings in tabs, one per subject plus a leading "全部" tab, and lets the user share
 * the page. init binds StudentRepository as the manager and calls loadSubjects; on success
 * setupTabs builds matching title and fragment arrays, which are then handed to a pager adapter
 * and linked to the sliding tab bar. The share button fetches share settings from AppInfoManager,
 * stores them in shareConfig and opens a share dialog. The share listener reports successful
 * shares back through recordShare, and onActivityResult forwards results to the sharing SDK.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.homePage.fragment.OpenClassFragment;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.ShareInfoRequest;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课列表页面
 */

public class OpenClassActivity extends BaseActivity<StudentRepository> {

    private Toolbar toolbar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titles and fragments are built together in setupTabs and must stay the same length and
     * order, since the pager adapter pairs them by index.
     */
    private String[] titles;
    private List<Fragment> fragments;
    private TextView netErrorText;
    private ImageView shareButton;
    /**
     * Filled by fetchShareConfig's success callback and read by showShareDialog and recordShare;
     * null until a fetch succeeds.
     */
    private ShareConfigInfo shareConfig;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_open_class;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        shareButton = (ImageView) findViewById(R.id.open_class_share);
        tabLayout = (SlidingTabLayout) findViewById(R.id.open_class_stl);
        viewPager = (ViewPager) findViewById(R.id.open_class_vp);
        netErrorText = (TextView) findViewById(R.id.open_class_net_error_tv);
    }

    @Override
    protected void init() {
        // Binds the inherited manager field, which loadSubjects uses, so this must run before
        // loadSubjects.
        setManager(StudentRepository.getInstance(this));
        setStatusBarColor(0, true);
        //设置toolbar标题 和fragment的设置
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //加载科目
        loadSubjects();
    }

    @Override
    protected void setListener() {
        //返回按钮事件处理
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        //分享事件
        shareButton.setOnClickListener(view -> {
            fetchShareConfig();
        });
    }

    /**
     * 获取科目列表数据
     */
    private void loadSubjects() {
        // The loading dialog is closed in both callbacks, so every request path ends with it
        // dismissed.
        showLoadingDialog();
        manager.loadSubjects(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                netErrorText.setVisibility(View.GONE);
                List<Subject> subjectList = manager.getSubjects();
                // A null or empty subject list leaves the pager without an adapter, so no tabs
                // appear, although the error text is still hidden.
                if (subjectList != null && subjectList.size() > 0) {
                    //加载tab
                    setupTabs(subjectList);
                    //绑定视图
                    viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
                    //关联到tab
                    tabLayout.setViewPager(viewPager);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                closeLoadingDialog();
                netErrorText.setVisibility(View.VISIBLE);
                netErrorText.setText(errorMsg);
                ToastUtils.showWideToast(OpenClassActivity.this, errorMsg);
            }
        });
    }

    /**
     * 开启课程分享获取分享信息
     */
    private void fetchShareConfig() {
        ShareInfoRequest request = new ShareInfoRequest();
        request.type = 3;
        request.subType = 2;
        // The student's own id is used when positive, otherwise the session user id when positive;
        // if neither is, userId is left unset on the request.
        if (StudentSession.getInstance(mActivity).getStudent() != null && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0)
            request.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        else if (StudentSession.getInstance(mActivity).getUserId() > 0)
            request.userId = StudentSession.getInstance(mActivity).getUserId();

        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();

                // The dialog is shown only after share settings arrive, so each tap on the share
                // button makes a new request first.
                showShareDialog();
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                closeLoadingDialog();
                ToastUtils.showWideToast(OpenClassActivity.this, errorMsg);
            }
        });
    }

    /**
     * 显示分享到指定社交平台的对话框
     */
    private void showShareDialog() {
        if (shareConfig != null) {
            UMWeb web = new UMWeb(shareConfig.getLinkUrl());
            web.setTitle(shareConfig.getTitle());
            web.setDescription(shareConfig.getContent());

            // Without an image URL, the launcher icon is used as the shared thumbnail.
            if (TextUtils.isEmpty(shareConfig.getImageUrl())) {
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(getApplicationContext(), shareConfig.getImageUrl()));
            }
            // The fetch is asynchronous, so the activity may be finishing by the time it returns;
            // no dialog is shown then.
            if (isFinishing()) return;
            new ShareDialog(mActivity)
                    .setCallBack(shareListener)
                    .withMedia(web)
                    .show();
        } else {
            // shareConfig is null here when the loaded settings were null, and a "sharing not
            // allowed" message is shown instead.
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * 上报分享成功的平台
     */
    private void recordShare(SHARE_MEDIA platform) {
        if (shareConfig != null) {
            // Platforms not listed in the switch keep code 0; each listed platform maps to its own
            // fixed code sent with the report.
            int shareRecord = 0;
            switch (platform) {
                case SINA:
                    shareRecord = 7;
                    break;
                case QQ:
                    shareRecord = 6;
                    break;
                case QZONE:
                    shareRecord = 4;
                    break;
                case WEIXIN:
                    shareRecord = 3;
                    break;
                case WEIXIN_CIRCLE:
                    shareRecord = 1;
                    break;
            }
            // Sends the option id from the share settings together with the platform code; nothing
            // is reported when shareConfig is null.
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, shareRecord);
        }
    }

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            //上报分享结果
            recordShare(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // The message is split on spaces, and the second token is split on a full-width colon;
            // for "a b：c" the toast shows "c". Messages with fewer parts show nothing.
            String etext = t.getMessage();
            if (!TextUtils.isEmpty(etext)) {
                String[] sArr = etext.split(" ");
                if (sArr.length > 1) {
                    sArr = sArr[1].split("\\：");
                    if (sArr.length > 1)
                        ToastUtils.showWideToast(getApplicationContext(), sArr[1]);
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * 创建分类列表
     */
    private void setupTabs(List<Subject> list) {
        fragments = new ArrayList<>();
        titles = new String[list.size() + 1];
        // The first tab's fragment gets no arguments, so it carries no subjectId; subject k goes
        // to index k+1. With two subjects, this gives three titles and three fragments.
        titles[0] = "全部";
        Fragment tempFragmet = new OpenClassFragment();
        fragments.add(tempFragmet);
        for (int index = 0; index < list.size(); index++) {
            titles[index + 1] = list.get(index).getSubjectName();
            tempFragmet = new OpenClassFragment();
            Bundle args = new Bundle();
            args.putLong("subjectId", list.get(index).getSubjectId());
            tempFragmet.setArguments(args);
            fragments.add(tempFragmet);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the sharing SDK, which needs them to finish the share flow
        // with the platform's app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
