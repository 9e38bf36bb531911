/*
 * Adapts the shared chat screen to this app by filling in ChatActivity's hooks for renewing a
 * course, calling the chat partner, and entering a live room in PC or mobile mode. Each hook shows
 * a loading indicator, calls a singleton repository or API with a RequestCallback, and acts on the
 * cached result the singleton holds when the callback fires. After a message is sent,
 * reloadMessages may send an SMS notice to the partner, at most once per three hours per partner.
 * The time of the last notice is kept in preferences, and the canSendSms flag blocks overlapping
 * notice requests.
 */
package com.norvador.kkstudent.modules.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenvabex.rongyunui.dialog.ToPcDialog;
import com.zenvabex.rongyunui.ui.ChatActivity;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.manager.LiveApi;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.BJLiveEnterInfo;
import com.norvador.kkstudent.model.CourseModel;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.params.RenewCourseParams;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.NetworkUtils;
import com.peldenix.lib.util.PermissionUtils;
import com.peldenix.lib.util.PrefsUtil;
import com.peldenix.lib.utils.StatusBarUtils;
import com.peldenix.lib.util.TimeUtils;

public class MyChatActivity extends ChatActivity {

    /**
     * Created once and reused; only its courseId changes between renew requests.
     */
    private RenewCourseParams courseRequest;
    private final int requestCode = 0x03e9;
    /**
     * False while a notice request is in flight and set back to true by either callback, so
     * messages sent during that time trigger no second notice.
     */
    private boolean canSendSms = true;
    private boolean pending = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_white);
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void openPcRoom() {
        setVoiceMode(false);
    }

    @Override
    protected void openMobileRoom() {
        setVoiceMode(true);
    }

    @Override
    protected void onRenewClick(final long courseId) {
        if (courseRequest == null) {
            courseRequest = new RenewCourseParams();
        }
        courseRequest.courseId = courseId;
        showLoading();
        CourseRepository.getInstance(MyChatActivity.this).loadCourses(courseRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                com.peldenix.lib.util.ToastUtils.error("获取可续费课程列表成功");
                hideLoading();

                // The course list is read from the repository singleton after the load finishes,
                // not passed to the callback.
                if (CourseRepository.getInstance(MyChatActivity.this).getCourses().size() > 0) {
                    CharSequence[] items = new CharSequence[CourseRepository.getInstance(MyChatActivity.this).getCourses().size()];
                    for (int i = 0; i < CourseRepository.getInstance(MyChatActivity.this).getCourses().size(); i++) {
                        items[i] = CourseRepository.getInstance(MyChatActivity.this).getCourses().get(i).getCourseName();
                    }

                    AlertDialog coursesDialog = new AlertDialog.Builder(MyChatActivity.this).setTitle("")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog's item index i matches the list index used to
                                    // build items, so this holds only if the cached list has not
                                    // changed since the dialog was built.
                                    CourseModel model = CourseRepository.getInstance(MyChatActivity.this).getCourses().get(i);
                                    ConfirmPaymentActivity.startByCourse(MyChatActivity.this, model.getCourseId(), model.getCourseName(),
                                            courseId, targetUserName, model.getCourseHour(), model.getCourseTime(), model.getCoursePrice(), "3", 0L);
                                }
                            }).create();

                    // The request can finish after the activity has begun finishing, and showing a
                    // dialog on a finishing activity can fail, so the dialog is skipped then.
                    if (!MyChatActivity.this.isFinishing()) {
                        coursesDialog.show();
                    }

                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "没有可续费课程");
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                com.peldenix.lib.util.ToastUtils.error("获取可续费课程列表失败");
                hideLoading();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorMsg);
            }
        });
    }

    @Override
    protected void openContactFriend() {
        // An empty partner phone stops here with a toast; callPhone also returns silently on an
        // empty number.
        if (TextUtils.isEmpty(targetPhone)) {
            ToastUtils.showWideToast(getApplicationContext(), this.getApplicationContext().getString(R.string.phone_empty));
            return;
        }
        callPhone(MyChatActivity.this, targetPhone);
    }

    private void callPhone(final Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Dials only when every requested permission (here only CALL_PHONE) is granted; a denial
        // does nothing.
        PermissionUtils.requestPermissions(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(boolean allGranted) {
                if (allGranted) {
                    KeyboardUtils.dialPhone(activity, phone);
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * A targetStudentId of 0 or less aborts before any request, since the room lookup is keyed on
     * it.
     */
    private void setVoiceMode(final boolean isVoice) {
        if (targetStudentId <= 0) {
            ToastUtils.showWideToast(MyChatActivity.this, "获取直播间信息失败");
            return;
        }

        showLoading();
        LiveApi.getInstance(KKStudentApp.getAppContext()).loadLiveEnterInfo(targetStudentId + "", courseModuleId, StudentSession.getInstance(this).getHeadPic(), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                hideLoading();
                BJLiveEnterInfo enterInfo = LiveApi.getInstance(KKStudentApp.getAppContext()).getEnterInfo();
                if (enterInfo != null && enterInfo.data != null) {
                    // Mobile mode starts LiveActivity with the room's enter code, this user's
                    // phone and the partner's details.
                    if (isVoice) {
                        String phone = StudentSession.getInstance(MyChatActivity.this).getPhone();
                        LiveActivity.start(MyChatActivity.this, enterInfo.data.enterCode, phone, enterInfo.data.courseTime, enterInfo.data.webUrl, targetPhone, targetStudentId, targetUserName, courseModuleId);
                    } else {
                        // PC mode needs webUrl; without it the same failure toast appears as when
                        // no room data came back.
                        if (TextUtils.isEmpty(enterInfo.data.webUrl)) {
                            ToastUtils.showWideToast(MyChatActivity.this, "获取直播间信息失败!");
                        } else {
                            ToPcDialog pcDialog = new ToPcDialog(MyChatActivity.this);
                            // The dialog gets the room's web address and the student's QR-code URL
                            // from StudentRepository.
                            pcDialog.showWithAddress(enterInfo.data.webUrl, StudentRepository.getInstance(MyChatActivity.this).getStuQrcodeUrl());
                        }
                    }
                } else {
                    ToastUtils.showWideToast(MyChatActivity.this, "获取直播间信息失败!");
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                hideLoading();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorMsg);
            }
        });
    }

    @Override
    protected void reloadMessages(String targetRongyunId) {
        com.peldenix.lib.util.ToastUtils.error("消息发送成功,target_rongyun_ID :" + targetRongyunId);
        if (canSendSms) {
            // The key combines this user's phone and the partner's student id, so each chat pair
            // is throttled on its own.
            final String key = StudentSession.getInstance(this).getPhone() + "_" + targetStudentId;
            if (TextUtils.isEmpty(key)) {
                return;
            }
            final String lastTime = PrefsUtil.getString(this, key, "");
            final String currentTime = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            if (TextUtils.isEmpty(lastTime)) {
                sendSmsNotice(key, currentTime, targetRongyunId);
            } else {
                // Whole hours are counted, so a last notice at 10:00:00 and a send at 12:59:59
                // gives 2 and sends nothing, while 13:00:00 gives 3 and sends.
                long hour = hoursBetween(lastTime, currentTime);
                if (hour >= 3) {
                    sendSmsNotice(key, currentTime, targetRongyunId);
                }
            }
        }
    }

    /**
     * Parses both "yyyy-MM-dd HH:mm:ss" strings to milliseconds and divides the difference by
     * 3,600,000, truncating toward zero.
     */
    private long hoursBetween(String startTime, String endTime) {
        long start = TimeUtils.parseMillis(startTime);
        long end = TimeUtils.parseMillis(endTime);
        return (end - start) / (1000 * 60 * 60);
    }

    private void sendSmsNotice(final String key, final String time, String targetRongyunId) {
        // Offline sends are skipped without changing canSendSms or the stored time, so the next
        // message tries again.
        if (!NetworkUtils.isNetworkConnected(KKStudentApp.getAppContext())) {
            return;
        }
        canSendSms = false;
        // The notice goes through ChatManager.loadUserInfo for the partner's chat id.
        ChatManager.getInstance(this).loadUserInfo(targetRongyunId, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                com.peldenix.lib.util.ToastUtils.error("短信推送发送成功");
                // The time is stored only on success, so after a failure the next sent message
                // retries at once instead of waiting three hours.
                PrefsUtil.putString(MyChatActivity.this, key, time);
                canSendSms = true;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                com.peldenix.lib.util.ToastUtils.error("短信推送发送失败");
                canSendSms = true;
            }
        });
    }

}
