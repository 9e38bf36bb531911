/*
 * A bottom sheet of live-room settings that reflects and drives the LiveRoomController singleton
 * and the host LiveActivity. It covers microphone, camera, beauty filter, PPT display, definition,
 * camera facing, and the upload and download link types. initData sets every control from the
 * controller's current state, and only then does initEvent attach this dialog as listener, so
 * those first setChecked and check calls reach no handler. After that, each user change goes
 * through the two onCheckedChanged methods, which call the controller. For the camera they also
 * keep the host's own checkboxes and video container in step, and link-type changes the controller
 * rejects are rolled back with a toast.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.baijiahulian.livecore.context.LPConstants;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.LiveRoomController;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.utils.ToastUtils;

public class LiveSettingDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private final LiveRoomController liveManager;
    /**
     * The host is needed beyond its Context: the handlers read and change its pptFragment,
     * recorderView and camera checkboxes.
     */
    private final LiveActivity mHost;
    private CheckBox dialog_live_setting_mic_cb;
    private CheckBox dialog_live_setting_camera_cb;
    private CheckBox dialog_live_setting_beauty_cb;
    private RadioGroup dialog_live_setting_ppt_rg;
    private RadioGroup dialog_live_setting_definition_rg;
    private RadioGroup dialog_live_setting_camera_rg;
    private RadioGroup dialog_live_setting_link_type_up_rg;
    private RadioGroup dialog_live_setting_link_type_down_rg;

    /**
     * Outcome of the latest link-type switch; it is read only right after being set.
     */
    private boolean result;

    public LiveSettingDialog(@NonNull LiveActivity context) {
        super(context, R.style.ShareDialog);
        this.liveManager = LiveRoomController.getInstance(context);
        this.mHost = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_setting);
        initView();
        initData();
        initEvent();
        setBottomLayout();
    }

    private void setBottomLayout() {
        Window window = getWindow();
        if (window != null) {
            // 获取窗口装饰的View
            View dialogView = window.getDecorView();
            // 设置窗口填充
            dialogView.setPadding(0, 0, 0, 0);
            // 获取窗口布局参数
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置生效窗口布局参数
            window.setAttributes(lp);
            // 在底部
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void initView() {
        dialog_live_setting_mic_cb = (CheckBox) findViewById(R.id.dialog_live_setting_mic_cb);
        dialog_live_setting_camera_cb = (CheckBox) findViewById(R.id.dialog_live_setting_camera_cb);
        dialog_live_setting_beauty_cb = (CheckBox) findViewById(R.id.dialog_live_setting_beauty_cb);
        dialog_live_setting_ppt_rg = (RadioGroup) findViewById(R.id.dialog_live_setting_ppt_rg);
        dialog_live_setting_definition_rg = (RadioGroup) findViewById(R.id.dialog_live_setting_definition_rg);
        dialog_live_setting_camera_rg = (RadioGroup) findViewById(R.id.dialog_live_setting_camera_rg);
        dialog_live_setting_link_type_up_rg = (RadioGroup) findViewById(R.id.dialog_live_setting_link_type_up_rg);
        dialog_live_setting_link_type_down_rg = (RadioGroup) findViewById(R.id.dialog_live_setting_link_type_down_rg);
    }

    private void initData() {
        dialog_live_setting_mic_cb.setChecked(liveManager.isAudioOn());
        dialog_live_setting_camera_cb.setChecked(liveManager.isVideoOn());
        // In an audio-only room the camera box shows the current state but can't be changed.
        dialog_live_setting_camera_cb.setEnabled(!liveManager.isAudioRoom());

        dialog_live_setting_beauty_cb.setChecked(liveManager.isBeautyFilterOn());

        // Without a PPT fragment the PPT group keeps whatever the layout checks.
        if (mHost.pptFragment != null) {
            if (mHost.pptFragment.getPPTShowWay() == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
                dialog_live_setting_ppt_rg.check(R.id.dialog_live_setting_ppt_fs);
            } else {
                dialog_live_setting_ppt_rg.check(R.id.dialog_live_setting_ppt_os);
            }
        }

        if (liveManager.isHighDefinition()) {
            dialog_live_setting_definition_rg.check(R.id.dialog_live_setting_definition_high);
        } else {
            dialog_live_setting_definition_rg.check(R.id.dialog_live_setting_definition_low);
        }

        if (liveManager.isCameraFrontFacing()) {
            dialog_live_setting_camera_rg.check(R.id.dialog_live_setting_camera_front);
        } else {
            dialog_live_setting_camera_rg.check(R.id.dialog_live_setting_camera_back);
        }
        // Button 2 stands for TCP and button 1 for any other link type, in both the upload and the
        // download group.
        if (liveManager.getPublishLinkType() == LPConstants.LPLinkType.TCP) {
            dialog_live_setting_link_type_up_rg.check(R.id.dialog_live_setting_link_up_2);
        } else {
            dialog_live_setting_link_type_up_rg.check(R.id.dialog_live_setting_link_up_1);
        }
        if (liveManager.getPlayLinkType() == LPConstants.LPLinkType.TCP) {
            dialog_live_setting_link_type_down_rg.check(R.id.dialog_live_setting_link_down_2);
        } else {
            dialog_live_setting_link_type_down_rg.check(R.id.dialog_live_setting_link_down_1);
        }
    }

    private void initEvent() {
        dialog_live_setting_mic_cb.setOnCheckedChangeListener(this);
        dialog_live_setting_camera_cb.setOnCheckedChangeListener(this);
        dialog_live_setting_beauty_cb.setOnCheckedChangeListener(this);
        dialog_live_setting_ppt_rg.setOnCheckedChangeListener(this);
        dialog_live_setting_definition_rg.setOnCheckedChangeListener(this);
        dialog_live_setting_camera_rg.setOnCheckedChangeListener(this);
        dialog_live_setting_link_type_up_rg.setOnCheckedChangeListener(this);
        dialog_live_setting_link_type_down_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // toggleAudio ignores isChecked. The box and the controller stay in step only because
        // initData set the box from isAudioOn before this listener was attached.
        switch (buttonView.getId()) {
            case R.id.dialog_live_setting_mic_cb:
                liveManager.toggleAudio();
                break;
            case R.id.dialog_live_setting_camera_cb:
                // Toggles the preview on recorderView, then shows or hides whichever container
                // currently holds it.
                liveManager.toggleVideoPreview(mHost.recorderView);
                ViewGroup parent = (ViewGroup) mHost.recorderView.getParent();
                mHost.setVideoVisible(parent, isChecked);
                // The recorder view can sit in one of three containers, each with its own camera
                // checkbox on the host. Only the checkbox matching the current parent is synced; a
                // parent with any other id syncs none.
                switch (parent.getId()) {
                    case R.id.live_video_local_fl:
                        mHost.localCameraCheck.setChecked(isChecked);
                        break;
                    case R.id.live_video_remote_fl:
                        mHost.remoteCameraCheck.setChecked(isChecked);
                        break;
                    case R.id.live_ppt_fl:
                        mHost.cameraCheck.setChecked(isChecked);
                        break;
                }
                break;
            case R.id.dialog_live_setting_beauty_cb:
                // Below Android 4.3 the filter isn't toggled. A toast explains, and the box is
                // unchecked again, which re-enters this method with isChecked false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ToastUtils.showWideToast(getContext(), R.string.live_not_support_beauty_filter);
                    dialog_live_setting_beauty_cb.setChecked(false);
                } else {
                    liveManager.toggleBeautyFilter();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup passes the newly checked id, so one switch covers all five groups; this
        // relies on the ids being distinct across the groups.
        switch (checkedId) {
            case R.id.dialog_live_setting_ppt_fs: // 明屏PPT
                if (mHost.pptFragment != null)
                    mHost.pptFragment.setPPTShowWay(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN);
                break;
            case R.id.dialog_live_setting_ppt_os: // 暗屏PPT
                if (mHost.pptFragment != null)
                    mHost.pptFragment.setPPTShowWay(LPConstants.LPPPTShowWay.SHOW_COVERED);
                break;
            case R.id.dialog_live_setting_definition_high: // 高清
                liveManager.setHighDefinition();
                break;
            case R.id.dialog_live_setting_definition_low: // 流畅
                liveManager.setLowDefinition();
                break;
            case R.id.dialog_live_setting_camera_back: // 后置摄像头
            // Both facing buttons call switchCamera, which flips the camera rather than choosing
            // one. RadioGroup reports only real changes, and initData matched the group to
            // isCameraFrontFacing, so each report means the facing must flip.
            case R.id.dialog_live_setting_camera_front: // 前置摄像头
                liveManager.switchCamera();
                break;
            case R.id.dialog_live_setting_link_up_1: // 上行链路udp
                // isPressed lets only user taps through. When a failed switch calls check to
                // restore the other button, that change re-enters here with the new button not
                // pressed and returns, so the rollback doesn't try to switch as well.
                if (!group.findViewById(R.id.dialog_live_setting_link_up_1).isPressed()) {
                    return;
                }
                // Example: the user picks UDP and the controller refuses. result is false, a toast
                // appears, and button 2 (TCP) is checked again without calling the controller.
                result = liveManager.setPublishLinkType(LPConstants.LPLinkType.UDP);
                if (!result) {
                    ToastUtils.showWideToast(mHost, R.string.live_switch_link_type_error);
                    dialog_live_setting_link_type_up_rg.check(R.id.dialog_live_setting_link_up_2);
                }
                break;
            case R.id.dialog_live_setting_link_up_2: // 上行链路tcp
                if (!group.findViewById(R.id.dialog_live_setting_link_up_2).isPressed()) {
                    return;
                }
                result = liveManager.setPublishLinkType(LPConstants.LPLinkType.TCP);
                if (!result) {
                    ToastUtils.showWideToast(mHost, R.string.live_switch_link_type_error);
                    dialog_live_setting_link_type_up_rg.check(R.id.dialog_live_setting_link_up_1);
                }
                break;
            case R.id.dialog_live_setting_link_down_1: // 下行链路udp
                // The download cases mirror the upload ones, calling setPlayLinkType and rolling
                // back in the download group.
                if (!group.findViewById(R.id.dialog_live_setting_link_down_1).isPressed()) {
                    return;
                }
                result = liveManager.setPlayLinkType(LPConstants.LPLinkType.UDP);
                if (!result) {
                    ToastUtils.showWideToast(mHost, R.string.live_switch_link_type_error);
                    dialog_live_setting_link_type_down_rg.check(R.id.dialog_live_setting_link_down_2);
                }
                break;
            case R.id.dialog_live_setting_link_down_2: // 下行链路tcp
                if (!group.findViewById(R.id.dialog_live_setting_link_down_2).isPressed()) {
                    return;
                }
                result = liveManager.setPlayLinkType(LPConstants.LPLinkType.TCP);
                if (!result) {
                    ToastUtils.showWideToast(mHost, R.string.live_switch_link_type_error);
                    dialog_live_setting_link_type_down_rg.check(R.id.dialog_live_setting_link_down_1);
                }
                break;
        }
    }
}
