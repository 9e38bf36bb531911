/*
 * Renders one row per teacher and wires three actions on each row: opening a chat, phoning the
 * teacher, and choosing a course to renew. convert binds the avatar and name, then attaches click
 * listeners that pass the row's context, cast to BaseActivity, to the private helpers. The chat
 * path looks up an existing conversation, fills a ConversationItem from the teacher, and starts
 * the chat with a loading dialog around it. The renewal path loads the teacher's courses into the
 * shared CourseRepository and opens the payment confirmation screen for the course the user picks
 * from a dialog.
 */
package com.norvador.kkstudent.modules.message.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.chat.ConversationService.ConversationCallback;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.model.CourseModel;
import com.norvador.kkstudent.model.Teachers;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.CourseRequest;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.PermissionUtils;

import java.util.List;

public class TeacherAdapter extends BaseQuickAdapter<Teachers, BaseViewHolder> {

    /**
     * One request object lives as long as the adapter and is reused by every renewal lookup; only
     * its teacherId is overwritten before each call.
     */
    private CourseRequest courseRequest;

    public TeacherAdapter(List<Teachers> data) {
        super(R.layout.item_me_teacher, data);
        if (courseRequest == null) {
            courseRequest = new CourseRequest();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final Teachers teacher) {

        // A null head picture URL becomes an empty string before Glide loads it, and
        // message_user_icon serves as both placeholder and error image, so a row with no picture
        // falls back to that icon.
        String conversationIconUrl = teacher.headPicUrl;
        if (TextUtils.isEmpty(conversationIconUrl)) {
            conversationIconUrl = "";
        }
        RequestOptions options = new RequestOptions()
                .error(R.drawable.message_user_icon)
                .placeholder(R.drawable.message_user_icon);
        Glide.with(holder.getConvertView().getContext())
                .load(conversationIconUrl)
                .apply(options)
                .into((ImageView) holder.getView(R.id.item_me_teacher_avar));

        // When the name is empty the text view is left untouched, so it keeps whatever text it
        // already holds.
        if (!TextUtils.isEmpty(teacher.getUserName()))
            holder.setText(R.id.item_tv_chat_name, teacher.getUserName());

        // The contact button always ends in openConversation: a found conversation is reused, and
        // a null result or a lookup error both fall back to a new empty ConversationItem.
        holder.getView(R.id.item_me_teacher_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getConversationService().getConversation(teacher.rongCloudUId, new ConversationCallback() {
                    @Override
                    public void onConversation(ConversationItem item) {
                        if (item == null) {
                            item = new ConversationItem();
                        }
                        // The cast requires that the row was inflated with a BaseActivity context;
                        // any other context throws ClassCastException here.
                        openConversation((BaseActivity) holder.getConvertView().getContext(), teacher.rongCloudUId, item,teacher);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ConversationItem item = new ConversationItem();
                        openConversation((BaseActivity) holder.getConvertView().getContext(), teacher.rongCloudUId, item,teacher);
                    }
                });
            }
        });

        holder.getView(R.id.item_me_teacher_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(teacher.getMobilePhone())) {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "号码不可用");
                } else {
                    callTeacher((BaseActivity) holder.getConvertView().getContext(), teacher.getMobilePhone());
                }
            }
        });

        holder.getView(R.id.item_me_teacher_renewals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenewalCourses((BaseActivity) holder.getConvertView().getContext(), teacher.getTeacherId(), teacher.getUserName());
            }
        });
    }

    /**
     * An empty number returns before any permission prompt, and the number is dialled only when
     * the CALL_PHONE request reports it granted; a denied request does nothing.
     */
    private void callTeacher(final Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        PermissionUtils.request(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(boolean permissionGranted) {
                if (permissionGranted)
                    KeyboardUtils.callPhone(activity, phone);
            }
        }, "android.permission.CALL_PHONE");
    }

    /**
     * Offline, it shows the no-network toast and sends no request. Otherwise it shows a loading
     * dialog that both callbacks close, loads the teacher's courses, and lists their names. For
     * example, two courses give a two-item dialog, and tapping index 1 reads get(1) back from the
     * repository, so the pick matches only while that list is unchanged since the dialog was
     * built.
     */
    private void showRenewalCourses(final Activity activity, final long teacherId, final String teacherName) {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        courseRequest.teacherId = teacherId;
        ((BaseActivity) activity).showLoadingDialog();
        CourseRepository.getInstance(activity).loadCourses(courseRequest, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取可续费课程列表成功");
                ((BaseActivity) activity).closeLoadingDialog();
                // An empty result shows a toast instead of an empty dialog.
                if (CourseRepository.getInstance(activity).getCourses().size() > 0) {
                    // Names are copied in list order so that each dialog item index equals the
                    // repository list index.
                    final CharSequence[] courses = new CharSequence[CourseRepository.getInstance(activity).getCourses().size()];
                    for (int i = 0; i < CourseRepository.getInstance(activity).getCourses().size(); i++) {
                        courses[i] = CourseRepository.getInstance(activity).getCourses().get(i).getCourseName();
                    }
                    AlertDialog al = new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setItems(courses, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //点击后进入订单确认页
                                    CourseModel course = CourseRepository.getInstance(activity).getCourses().get(which);
                                    ConfirmPaymentActivity.startByCourse(activity, course.getCourseId(), course.getCourseName(), teacherId, teacherName, course.getCourseHour(), course.getCourseTime(), course.getCoursePrice(), "3", 0L);
                                }
                            })
                            .create();
                    // The response can arrive after the user has left the screen, and showing a
                    // dialog on a finishing activity can fail, so the dialog is shown only while
                    // the activity is still active.
                    if (!activity.isFinishing()) {
                        al.show();
                    }
                } else {
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "没有可续费课程");
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorString) {
                LogUtils.log("获取可续费课程列表失败");
                ((BaseActivity) activity).closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorString);
            }
        });
    }

    /**
     * The passed item is changed in place, so any title, avatar or other fields returned by the
     * lookup are overwritten with values taken from the teacher before the chat starts.
     */
    private void openConversation(BaseActivity activity, String targetId, ConversationItem item,Teachers teachers) {
        item.title = teachers.rongCloudUId;
        item.sentAt = teachers.getTeacherId();
        item.flag = "1";
        item.avatarUrl = teachers.getUserName();
        item.displayName = teachers.getHeadPicUrl();
        item.subtitle = teachers.getMobilePhone();
        // Both callbacks post to the UI thread, so the loading dialog is shown and closed on the
        // main thread whichever thread the helper calls them from.
        CustomerServiceHelper.startChat(activity, item, true, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLoadingDialog();
                    }
                });
            }

            @Override
            public void onFinish() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeLoadingDialog();
                    }
                });
            }
        });
    }

}
