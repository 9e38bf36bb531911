/*
 * Binds CourseZb search results to item_zbcourse_1v1 rows. A tap opens the course detail with the
 * course and teacher ids. Text fields show class, price, course, teacher, and school with major,
 * and the square picture is loaded into the image view. A TagFlowLayout shows chips built per row.
 * The tags list and the tag layout and adapter fields are reused by every row and rewritten on
 * each convert call, so they hold state from the most recently bound row only.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.CourseZb;
import com.norvador.kkstudent.modules.homePage.TeacherCourseDetailActivity;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Course搜索队列适配器
 */

public class CourseSearchAdapter extends BaseQuickAdapter<CourseZb, BaseViewHolder> {

    private TagFlowLayout tagLayout;
    private TagAdapter<String> tagAdapter;
    private List<String> tags = new ArrayList<>();

    public CourseSearchAdapter() {
        super(R.layout.item_zbcourse_1v1);
    }


    @Override
    protected void convert(BaseViewHolder helper, CourseZb item) {
        helper.itemView.
                setOnClickListener(v -> TeacherCourseDetailActivity.start(v.getContext(),
                        item.courseId, item.teacherId));

        helper.setText(R.id.item_home_course_tag_tv, item.className);
        // When coursePrice is null the price view is cleared. A zero price shows 免费, any
        // other price two decimals; for example, 99.5 shows 99.50.
        if (item.coursePrice != null)
            helper.setText(R.id.item_home_price_tv, item.coursePrice.floatValue() == 0 ? "免费" : String.format(Locale.getDefault(), "%.2f", item.coursePrice));
        else
            helper.setText(R.id.item_home_price_tv, "");
        helper.setText(R.id.item_home_course_tv, item.courseName);
        helper.setText(R.id.item_home_name_tv, item.teacherName);
        // School and major are joined by the character 一; school A with major B shows as A一B.
        helper.setText(R.id.item_home_course_desc_tv, item.schoolName + "一" + item.majorName);

        GlideHelper
                .requestsFor(helper.itemView.getContext())
                .load(item.courseSquarePicUrl).centerCrop()
                .placeholder(R.drawable.icon_orange)
                .into((ImageView) helper.getView(R.id.item_home_course_time_img));

        // The list is reused between rows, so it is emptied first; without this, chips from
        // earlier rows would pile up.
        tags.clear();
        // Chips appear in insertion order: minutes from courseTime divided by 60, the fixed 1V1
        // live label, the year, the total score and, when present, the rating.
        tags.add(item.courseTime / 60 + "分钟");
        tags.add("1V1直播课");
        tags.add(String.format("%s级", item.pubmedYear));
        tags.add("总分" + item.graduateFirstScore);
        // The rating chip is added only when score is non-null and not zero, so an unrated course
        // shows four chips.
        if (item.score != null && item.score.floatValue() != 0)
            tags.add(KeyboardUtils.buildRatingText(item.score, "", "分"));

        tagLayout = helper.getView(R.id.item_home_tag);
        // A new TagAdapter wraps the current tags on every bind. Its getView inflates
        // item_flag_adapter with tagLayout as parent for layout params, but does not attach it;
        // the flow layout adds the chip itself.
        tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tagView = (TextView) LayoutInflater
                        .from(helper.getConvertView().getContext())
                        .inflate(R.layout.item_flag_adapter, tagLayout, false);
                tagView.setText(s);
                return tagView;
            }
        };

        // Handing over the adapter is what makes the flow layout show this row's chips.
        tagLayout.setAdapter(tagAdapter);
    }
}
