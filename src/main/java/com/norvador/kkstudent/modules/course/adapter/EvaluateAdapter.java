/*
 * Renders course evaluations, each with the student's name, a 0 to 5 star display, an avatar,
 * optional review text and an optional row of tags. Each bind builds a fresh TagAdapter over the
 * item's tags and sets it on that row's TagFlowLayout. The tags cycle through four colour styles
 * by position.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.EvaluateBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class EvaluateAdapter extends BaseQuickAdapter<EvaluateBean, BaseViewHolder> {

    /**
     * Both fields are overwritten on every bind, so they only refer to the most recently bound
     * row.
     */
    private TagFlowLayout tagLayout;
    private TagAdapter<String> tagAdapter;

    public EvaluateAdapter(List<EvaluateBean> data) {
        super(R.layout.item_course_evaluate2, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, EvaluateBean item) {
        helper.a(R.id.item_course_evaluate_naem, item.getStudentName());
        // The stars first get false for all five, then true for the first `score` of them. For
        // example, 3 gives stars 1 to 3 true and 4 to 5 false. Any score outside 1 to 5 leaves all
        // five false, and resetting first keeps a recycled row from showing the old count.
        long targets = item.getScore();
        // Show as many stars as the score
        helper.a(R.id.item_course_evaluate_star1, false).a(R.id.item_course_evaluate_star2, false)
                .a(R.id.item_course_evaluate_star3, false).a(R.id.item_course_evaluate_star4, false)
                .a(R.id.item_course_evaluate_star5, false);
        if (targets == 1) {
            helper.a(R.id.item_course_evaluate_star1, true);
        } else if (targets == 2) {
            helper.a(R.id.item_course_evaluate_star1, true).a(R.id.item_course_evaluate_star2, true);
        } else if (targets == 3) {
            helper.a(R.id.item_course_evaluate_star1, true).a(R.id.item_course_evaluate_star2, true)
                    .a(R.id.item_course_evaluate_star3, true);
        } else if (targets == 4) {
            helper.a(R.id.item_course_evaluate_star1, true).a(R.id.item_course_evaluate_star2, true)
                    .a(R.id.item_course_evaluate_star3, true).a(R.id.item_course_evaluate_star4, true);
        } else if (targets == 5) {
            helper.a(R.id.item_course_evaluate_star1, true).a(R.id.item_course_evaluate_star2, true)
                    .a(R.id.item_course_evaluate_star3, true).a(R.id.item_course_evaluate_star4, true)
                    .a(R.id.item_course_evaluate_star5, true);
        }

        // The session's default avatar serves as both placeholder and error image, and dontAnimate
        // stops any transition when the picture arrives.
        Glide.with(helper.d().getContext())
                .load(item.getStudentPic())
                .apply(new RequestOptions().placeholder(StudentSession.getInstance(helper.d().getContext()).getDefaultAvatar())
                        .error(StudentSession.getInstance(helper.d().getContext()).getDefaultAvatar()).dontAnimate())
                .into((ImageView) helper.e(R.id.item_course_evaluate_head));

        // Null or empty review text gets false for the content view, so only real text reaches it.
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.a(R.id.item_course_evaluate_content, true)
                    .a(R.id.item_course_evaluate_content, item.getContent());
        } else {
            helper.a(R.id.item_course_evaluate_content, false);
        }

        tagLayout = helper.e(R.id.item_course_evaluate_two);
        // A null or empty tag list gets false for the tag layout and skips building an adapter.
        if (item.getTags() != null && item.getTags().size() > 0) {
            helper.a(R.id.item_course_evaluate_two, true);
            tagAdapter = new TagAdapter<String>(item.getTags()) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // The tag view is inflated with tagLayout as the parent for layout parameters
                    // but not attached. The TagAdapter hands it back for the flow layout to place.
                    TextView tv = (TextView) LayoutInflater.from(helper.d().getContext()).inflate(R.layout.item_flag, tagLayout, false);
                    tv.setText(s);
                    // Tag colours cycle through four styles
                    switch (position % 4) {
                        case 0:
                            tv.setBackground(helper.d().getContext().getResources().getDrawable(R.drawable.tag_background_blue));
                            tv.setTextColor(helper.d().getContext().getResources().getColor(R.color.color_deepBlue));
                            break;
                        // For example, position 5 gives 5 % 4 = 1 and takes this orange style,
                        // just as position 1 does.
                        case 1:
                            tv.setBackground(helper.d().getContext().getResources().getDrawable(R.drawable.tag_background_orange));
                            tv.setTextColor(helper.d().getContext().getResources().getColor(R.color.color_orange2));
                            break;
                        case 2:
                            tv.setBackground(helper.d().getContext().getResources().getDrawable(R.drawable.tag_background_greed));
                            tv.setTextColor(helper.d().getContext().getResources().getColor(R.color.color_assist_darkGreen));
                            break;
                        case 3:
                            tv.setBackground(helper.d().getContext().getResources().getDrawable(R.drawable.tag_background_red));
                            tv.setTextColor(helper.d().getContext().getResources().getColor(R.color.color_red2));
                            break;
                    }
                    return tv;
                }
            };
            tagLayout.setAdapter(tagAdapter);
        } else {
            helper.a(R.id.item_course_evaluate_two, false);
        }
    }

}
