/*
 * Binds each recorded course to an open-class card with its long cover picture, title, teacher,
 * school and major, price and enrollment count, and a tap opens the recorded course details. The
 * context field is refreshed on each bind and read by the click listener.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.modules.course.RecordedCourseDetailsActivity;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.Locale;

public class OpenClassAdapter extends BaseQuickAdapter<LBCourse, BaseViewHolder> {

    private Context context;

    public OpenClassAdapter() {
        super(R.layout.item_open_class);
    }

    @Override
    protected void convert(BaseViewHolder helper, LBCourse course) {
        context = helper.itemView.getContext();
        GlideHelper.requestsFor(context).load(course.getCourseLongPicUrl())
                .placeholder(R.drawable.default_list_logo).into((ImageView) helper.getView(R.id.item_open_class_iv));
        // The description joins school and major with one space, and a missing part becomes an
        // empty string, so a course with neither shows a single space. The price must be non-null:
        // zero shows a free label, otherwise two decimals, so 99.9 becomes "¥99.90".
        helper.setText(R.id.item_open_class_title_tv, course.getCourseName())
                .setText(R.id.item_open_class_name_tv, course.getTeacherName())
                .setText(R.id.item_open_class_desc_tv, String.format("%s %s", TextUtils.isEmpty(course.getSchoolName()) ? "" : course.getSchoolName(), TextUtils.isEmpty(course.getMajorName()) ? "" : course.getMajorName()))
                .setText(R.id.item_open_class_price_tv, course.getCoursePrice().doubleValue() == 0 ? "免费" :
                        String.format(Locale.getDefault(), "¥%.2f", course.getCoursePrice()))
                .setText(R.id.item_open_class_count_tv, String.format(Locale.getDefault(), "%d人报名", course.getStudentNum()));
        // Uses the context field at tap time rather than the tapped view's own context.
        helper.itemView.setOnClickListener(view -> {
            RecordedCourseDetailsActivity.start(context, course.getCourseId());
        });
    }
}
