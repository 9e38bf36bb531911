/*
 * Binds each teacher comment to a review row with the student's avatar, name, star score, optional
 * text, optional source product label and a flow of colored tags. The list library calls convert
 * once for each bound row. Convert stores the row's context in a field, and the tag views built
 * later by the flow layout read that field for padding and colors. The constructor flag decides
 * whether the source label may appear at all, and it also needs a product name on the comment.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.comp.RatingBar;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;

public class CommentAdapter extends BaseQuickAdapter<Teacher.Comment, BaseViewHolder> {

    /**
     * Set once in the constructor; when false, the source label condition below is false even for
     * comments that name a product.
     */
    private boolean showFrom;
    private TagFlowLayout tagFlowLayout;
    /**
     * Overwritten on every bind; the tag adapter reads it when it builds views, so it must be set
     * before setAdapter runs.
     */
    private Context context;

    public CommentAdapter(boolean showFrom) {
        super(R.layout.item_evaluate, null);
        this.showFrom = showFrom;
    }

    @Override
    protected void convert(BaseViewHolder helper, Teacher.Comment item) {
        context = helper.itemView.getContext();
        helper.a(R.id.item_evaluate_from_tv, showFrom);
        // The placeholder drawable shows while the student picture loads, and dontAnimate skips
        // the fade-in so recycled rows swap images without a transition.
        GlideHelper.requestsFor(context).load(item.getStudentPic()).dontAnimate()
                .placeholder(R.drawable.icon_orange).into((ImageView) helper.getView(R.id.item_evaluate_head_iv));
        // The score must be non-null, because the next statement calls floatValue on it directly
        // to fill the star bar.
        helper.setText(R.id.item_evaluate_name_tv, item.getStudentName());
        ((RatingBar) helper.getView(R.id.item_evaluate_score_rb)).setStar(item.getScore().floatValue());
        helper.setText(R.id.item_evaluate_txt_tv, item.getContent());
        helper.a(R.id.item_evaluate_txt_tv, !TextUtils.isEmpty(item.getContent()));
        // The flag is true only when the constructor allowed the source label and the product name
        // is non-empty; for example, showFrom true with a null product name gives false.
        helper.a(R.id.item_evaluate_from_tv, showFrom && !TextUtils.isEmpty(item.getProductName()));
        // The product name is prefixed with a fixed label, and the text is set on every bind so a
        // recycled row never keeps another comment's product.
        helper.setText(R.id.item_evaluate_from_tv, String.format("来自：%s", item.getProductName()));
        tagFlowLayout = helper.getView(R.id.item_evaluate_tag_tfl);
        // A new TagAdapter is built on each bind over this comment's tag list, so a recycled row
        // shows only the current comment's tags.
        tagFlowLayout.setAdapter(new TagAdapter(item.getTags()) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return createTagView(parent, position, (String) o);
            }

            public View createTagView(FlowLayout parent, int position, String tag) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(tag);
                // The padding is 11 dp left and right and 5 dp top and bottom, converted with the
                // stored context.
                textView.setPadding(DensityUtils.dp2px(context, 11), DensityUtils.dp2px(context, 5),
                        DensityUtils.dp2px(context, 11), DensityUtils.dp2px(context, 5));
                // Colors cycle through four background and text color pairs by position: tag 0 is
                // blue, 1 orange, 2 green, 3 red, and tag 5 (5 % 4 = 1) is orange again.
                switch (position % 4) {
                    case 0:
                        textView.setBackgroundResource(R.drawable.bg_tag_blue);
                        textView.setTextColor(context.getResources().getColor(R.color.color_main));
                        break;
                    case 1:
                        textView.setBackgroundResource(R.drawable.bg_tag_orange);
                        textView.setTextColor(context.getResources().getColor(R.color.color_orange2));
                        break;
                    case 2:
                        textView.setBackgroundResource(R.drawable.bg_tag_green);
                        textView.setTextColor(context.getResources().getColor(R.color.color_assist_darkGreen));
                        break;
                    case 3:
                        textView.setBackgroundResource(R.drawable.bg_tag_red);
                        textView.setTextColor(context.getResources().getColor(R.color.color_red2));
                        break;
                }
                // An empty or null tag still takes its slot in the color cycle but is hidden, so
                // the tags after it keep their colors.
                if (TextUtils.isEmpty(tag)) {
                    textView.setVisibility(View.GONE);
                }
                return textView;
            }
        });
    }
}
