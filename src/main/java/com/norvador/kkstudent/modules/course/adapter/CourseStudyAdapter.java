/*
 * Binds each CourseMain into the item_study row. Each row shows the teacher's avatar loaded as a
 * circle, a class tag that falls back to "课程" when empty, the course and teacher names, and a
 * description that depends on the course status code. Codes "2" and "3" show used and total time
 * in minutes; every other code takes its label from getStatusText. The start-class control gets
 * true only for status "3" and reports the teacher and course to the listener. The rating control
 * opens a RatingDialog for the course.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.d_2;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.CourseMain;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.Locale;

public class CourseStudyAdapter extends BaseQuickAdapter<CourseMain, d_2> {
    private Context context;
    private RatingDialog ratingDialog;
    private OnStartClassListener startClassListener;

    public CourseStudyAdapter() {
        super(R.layout.item_study);
    }

    public void setStartClassListener(OnStartClassListener startClassListener) {
        this.startClassListener = startClassListener;
    }

    @Override
    protected void a(d_2 helper, CourseMain item) {
        context = helper.itemView.getContext();
        // The background level cycles through 0 to 4 by layout position, so position 7 gets level
        // 2 and neighbouring rows differ.
        helper.e(R.id.item_home_course_tag_tv).getBackground().setLevel(helper.getLayoutPosition() % 5);
        GlideHelper.requestsFor(context)
                .load(item.getTeacherHeadPic())
                .placeholder(R.drawable.icon_orange)
                .circleCrop()
                .into((ImageView) helper.e(R.id.item_home_course_time_img));
        // The time values use integer division: a usedTime of 150 and a courseTime of 5400 show as
        // "已授2/90(分钟)".
        helper.a(R.id.item_home_course_tag_tv, TextUtils.isEmpty(item.getClassName()) ? "课程" : item.getClassName())
                .a(R.id.item_home_course_tv, String.format("%s", item.getCourseName()))
                .a(R.id.item_home_name_tv, item.getTeacherName())
                .a(R.id.item_home_desc_tv, "2".equals(item.getCourseStatus()) || "3".equals(item.getCourseStatus()) ?
                        String.format(Locale.getDefault(), "已授%d/%d(分钟)", item.getUsedTime() / 60, item.getCourseTime() / 60) :
                        getStatusText(item.getCourseStatus()))
                .a(R.id.item_home_auth_iv, "1".equals(item.getAuthStatus()))
                .a(R.id.item_home_limit_tv, false)
                .a(R.id.item_home_baoming_tv, false)
        ;
        if ("3".equals(item.getCourseStatus())) {
            helper.a(R.id.item_home_start_class_tv, true);
        } else {
            helper.a(R.id.item_home_start_class_tv, false);
        }
        // The handler is attached on every bind, whatever the status. The null check runs at tap
        // time, so a listener set after binding still receives the call.
        helper.e(R.id.item_home_start_class_tv).setOnClickListener(v -> {
            if (startClassListener != null) {
                startClassListener.onStartClass(item.getTeacherId(), item.getCourseId(),
                        item.getTeacherName(), item.getTeacherPhone());
            }
        });
        helper.e(R.id.rating_tv).setOnClickListener(v -> showRatingDialog(item));
    }

    private void showRatingDialog(CourseMain item) {
        // A new dialog is created on every tap and replaces the earlier reference in the field.
        ratingDialog = new RatingDialog(p);
        // This adapter passes "1" as the first argument. LbCourseAdapter passes "2" and
        // MaterialOrderAdapter passes "3" to the same call.
        ratingDialog.putParameter("1", item.getCourseId(),
                item.getTeacherId(), item.getTeacherName());
        ratingDialog.show();
    }

    /**
     * Codes outside "1" to "5" return the empty string. A null code throws, because a switch on a
     * String calls hashCode on it.
     */
    private String getStatusText(String statusCode) {
        String status = "";
        switch (statusCode) {
            case "1":
                status = "未排课";
                break;
            case "2":
                status = "待上课";
                break;
            case "3":
                status = "上课中";
                break;
            case "4":
                status = "课程已结束  进入观看回放";
                break;
            case "5":
                status = "课程已取消";
                break;
        }
        return status;
    }

    public interface OnStartClassListener {
        void onStartClass(long teacherId, long courseId, String teacherName, String teacherPhone);
    }
}
