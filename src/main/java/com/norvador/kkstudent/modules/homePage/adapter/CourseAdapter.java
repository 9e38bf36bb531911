/*
 * Binds each course model of one teacher to a course card. The card combines the teacher's avatar,
 * name, school and class with the course's name, price and a row of four tags, and a tap opens the
 * course detail screen. The teacher comes from setTeacher, not from the item, and convert leaves
 * the card's views untouched while it is null. The context field is refreshed on each bind and
 * read by the tag views that the flow layout builds afterwards.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.norvador.kkstudent.modules.homePage.TeacherCourseDetailActivity;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.Arrays;
import java.util.Locale;

public class CourseAdapter extends BaseQuickAdapter<Teacher.CourseModel, BaseViewHolder> {

    private Context context;
    /**
     * Shared by every row; the rows are filled only if it is non-null at the time they are bound.
     */
    private Teacher teacher;
    private TagFlowLayout tagFlowLayout;

    public CourseAdapter() {
        super(R.layout.item_course, null);
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    @Override
    protected void convert(BaseViewHolder helper, Teacher.CourseModel item) {
        // The listener is attached before the null check so every row gets one. It reads the
        // teacher field at tap time, so a teacher set after binding still makes the tap work, and
        // a tap with no teacher does nothing.
        helper.itemView.setOnClickListener(view -> {
            if (teacher == null) {
                return;
            }
            TeacherCourseDetailActivity.start(view.getContext(), item.getCourseModelId(), teacher.getTeacherId());
        });
        context = helper.itemView.getContext();
        // Without a teacher nothing else is bound, so the row's views keep whatever they held
        // before.
        if (teacher == null) {
            return;
        }
        GlideHelper.requestsFor(context).load(teacher.getHeadUrl()).placeholder(R.drawable.icon_orange).dontAnimate()
                .into((ImageView) helper.getView(R.id.item_course_teacher_head_civ));
        // A null or empty class name falls back to a fixed category label, and the major line
        // joins school and major with two dashes.
        helper.setText(R.id.item_course_category_tv, TextUtils.isEmpty(teacher.getClassName()) ? "课程" : teacher.getClassName())
                .setText(R.id.item_course_price_tv, String.format("¥  %s", item.getCoursePrice()))
                .setText(R.id.item_course_name_tv, item.getCourseName())
                .setText(R.id.item_course_teacher_name_tv, teacher.getUserName())
                .setText(R.id.item_course_teacher_major_tv, String.format("%s--%s", teacher.getGraduateSchoolName(), teacher.getGraduateMajorName()));
        tagFlowLayout = helper.getView(R.id.item_course_tag_tfl);
        // The tag list always has four slots in a fixed order: duration, the fixed 1V1 tag, the
        // teacher's year and the score. The duration is the course time divided by 60 with a
        // minutes suffix, so 5400 gives 90. A null or zero score puts null in the last slot, and
        // the tag view then hides it.
        tagFlowLayout.setAdapter(new TagAdapter(Arrays.asList(
                String.format(Locale.getDefault(), "%d分钟", item.getCourseTime() / 60),
                "1V1",
                String.format("%s级", teacher.getPubmedYear()),
                item.getCourseScore() == null || item.getCourseScore().doubleValue() == 0 ? null : KeyboardUtils.formatNumber(item.getCourseScore(), "", "分"))) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return createTagView(parent, position, (String) o);
            }

            public View createTagView(FlowLayout parent, int position, String tag) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setText(tag);
                textView.setGravity(Gravity.CENTER);
                // Only horizontal padding of 5 dp is set, and every tag shares one background and
                // the main text color.
                textView.setPadding(DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 5), 0);
                textView.setBackgroundResource(R.drawable.bg_teacher_tag);
                textView.setTextColor(context.getResources().getColor(R.color.color_main));
                // Null or empty tags, such as a missing score, are hidden rather than removed, so
                // the list keeps its four positions.
                if (TextUtils.isEmpty(tag)) {
                    textView.setVisibility(View.GONE);
                }
                return textView;
            }
        });
    }
}
