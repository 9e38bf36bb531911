/*
 * Binds each LBCourse into the same item_study row used by the other course adapters. Each row
 * shows the teacher's circular avatar, a subject tag that falls back to "名师课" when empty, the
 * course and teacher names, and the school and major joined by a bar. Tapping the row opens
 * CoursePlanActivity for the course id and order number, with 0 as the last argument. The rating
 * control opens a RatingDialog with "2" as its first argument.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.d_2;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.modules.course.CoursePlanActivity;
import com.norvador.kkstudent.utils.GlideHelper;

public class LbCourseAdapter extends BaseQuickAdapter<LBCourse, d_2> {
    private Context context;
    private RatingDialog ratingDialog;

    public LbCourseAdapter() {
        super(R.layout.item_study);
    }

    @Override
    protected void a(d_2 helper, LBCourse item) {
        context = helper.itemView.getContext();
        // The level is layout position modulo 5, so position 6 gets level 1, matching the other
        // item_study adapters.
        helper.e(R.id.item_home_course_tag_tv).getBackground().setLevel(helper.getLayoutPosition() % 5);
        GlideHelper.requestsFor(context)
                .load(item.getTeacherHeadPic())
                .placeholder(R.drawable.icon_orange)
                .circleCrop()
                .into((ImageView) helper.e(R.id.item_home_course_time_img));
        // Every row sets the same eight views, so a recycled row never keeps values from an
        // earlier item.
        helper.a(R.id.item_home_course_tag_tv, TextUtils.isEmpty(item.getSubjectName()) ? "名师课" : item.getSubjectName())
                .a(R.id.item_home_course_tv, item.getCourseName())
                .a(R.id.item_home_name_tv, item.getTeacherName())
                .a(R.id.item_home_desc_tv, String.format("%s | %s", item.getSchoolName(), item.getMajorName()))
                .a(R.id.item_home_auth_iv, "1".equals(item.getAuthStatus()))
                .a(R.id.item_home_start_class_tv, false)
                .a(R.id.item_home_limit_tv, false)
                .a(R.id.item_home_baoming_tv, false)
        ;
        // The click reads the context field when tapped, and that field holds the context of the
        // row bound last.
        helper.itemView.setOnClickListener(v -> CoursePlanActivity.launch(context, item.getCourseId(), item.getOrderNo(), 0L));
        helper.e(R.id.rating_tv).setOnClickListener(v -> showRatingDialog(item));
    }

    private void showRatingDialog(LBCourse item) {
        // A new dialog is built on each tap, and the field keeps only the latest one.
        ratingDialog = new RatingDialog(p);
        ratingDialog.putParameter("2", item.getCourseId(),
                item.getTeacherId(), item.getTeacherName());
        ratingDialog.show();
    }

}
