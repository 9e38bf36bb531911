/*
 * Binds a list of evaluation records to the rows of a ListView. Each row shows the student's
 * avatar and name, a star score from one to five, optional text and optional coloured tags. A row
 * is inflated once, and its child views are cached in a holder attached to it, so recycled rows
 * skip the lookups. setEvaluates can replace the list later, and the list then redraws.
 */
package com.norvador.kkstudent.modules.data.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.EvaluateBean;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {

    private Context context;
    private List<EvaluateBean> evaluates;
    /**
     * getView rebuilds this for each row that has tags, so it only refers to the most recently
     * bound row. Each row's tag layout keeps its own adapter instance.
     */
    private TagAdapter<String> tagAdapter;

    /**
     * The list is stored by reference, so the caller's later changes appear after the next
     * notifyDataSetChanged.
     */
    public EvaluateListAdapter(Context context, List<EvaluateBean> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public int getCount() {
        return evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than records when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateViewHolder holder;
        // A null convertView means no recycled row is available. A fresh row is then inflated, and
        // its child views are looked up once and cached in the holder through setTag.
        if (convertView == null) {
            holder = new EvaluateViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_course_evaluate2, null);
            holder.headImage = convertView.findViewById(R.id.item_course_evaluate_head);
            holder.nameText = convertView.findViewById(R.id.item_course_evaluate_naem);
            holder.star1 = convertView.findViewById(R.id.item_course_evaluate_star1);
            holder.star2 = convertView.findViewById(R.id.item_course_evaluate_star2);
            holder.star3 = convertView.findViewById(R.id.item_course_evaluate_star3);
            holder.star4 = convertView.findViewById(R.id.item_course_evaluate_star4);
            holder.star5 = convertView.findViewById(R.id.item_course_evaluate_star5);
            holder.contentText = convertView.findViewById(R.id.item_course_evaluate_content);
            holder.tagLayout = convertView.findViewById(R.id.item_course_evaluate_two);
            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }

        // With an empty list getCount returns zero, so no row is requested and this guard only
        // matters for unusual callers.
        if (evaluates != null && evaluates.size() > 0) {
            EvaluateBean bean = evaluates.get(position);

            holder.nameText.setText(bean.getStudentName());

            long score = bean.getScore();
            // All five stars are hidden first because a recycled row may still show the stars of
            // an earlier record. Then the first score stars are shown: a score of 3 reveals star1
            // to star3 and leaves star4 and star5 hidden. A score outside 1 to 5, such as 0 or 6,
            // leaves every star hidden.
            holder.star1.setVisibility(View.GONE);
            holder.star2.setVisibility(View.GONE);
            holder.star3.setVisibility(View.GONE);
            holder.star4.setVisibility(View.GONE);
            holder.star5.setVisibility(View.GONE);
            if (score == 1) {
                holder.star1.setVisibility(View.VISIBLE);
            } else if (score == 2) {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
            } else if (score == 3) {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
                holder.star3.setVisibility(View.VISIBLE);
            } else if (score == 4) {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
                holder.star3.setVisibility(View.VISIBLE);
                holder.star4.setVisibility(View.VISIBLE);
            } else if (score == 5) {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
                holder.star3.setVisibility(View.VISIBLE);
                holder.star4.setVisibility(View.VISIBLE);
                holder.star5.setVisibility(View.VISIBLE);
            }

            // The session's default avatar serves both as the placeholder while the picture loads
            // and as the image shown when loading fails. dontAnimate turns off Glide's transition.
            Glide.with(this.context).load(bean.getStudentPic()).apply(new RequestOptions().placeholder(StudentSession
                    .getInstance(this.context).getDefaultAvatar()).error(StudentSession
                    .getInstance(this.context).getDefaultAvatar()).dontAnimate()).into(holder.headImage);

            // Null or empty content hides the text view instead of leaving a blank gap. The
            // visible branch also restores a view that a recycled row had hidden.
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(bean.getContent());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }

            // Rows without tags hide the flow layout. Rows with tags show it again and get a new
            // TagAdapter over the record's tag list.
            if (bean.getTags() != null && bean.getTags().size() > 0) {
                holder.tagLayout.setVisibility(View.VISIBLE);

                // A final copy of the holder lets the anonymous adapter use this row's tag layout
                // as the inflation parent.
                final EvaluateViewHolder tagHolder = holder;
                tagAdapter = new TagAdapter<String>(bean.getTags()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Inflated against the tag layout but not attached to it, so the flow
                        // layout adds the view itself while the layout params from item_flag still
                        // apply.
                        TextView tv = (TextView) LayoutInflater.from(context)
                                .inflate(R.layout.item_flag, tagHolder.tagLayout, false);
                        tv.setText(s);

                        // tag colors cycle through four styles
                        switch (position % 4) {
                            case 0:
                                // For example, the fifth tag, at position 4, falls into case 0
                                // again and is styled like the first tag.
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tag_background_blue));
                                tv.setTextColor(context.getResources().getColor(R.color.color_deepBlue));
                                break;
                            case 1:
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tag_background_orange));
                                tv.setTextColor(context.getResources().getColor(R.color.color_orange2));
                                break;
                            case 2:
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tag_background_greed));
                                tv.setTextColor(context.getResources().getColor(R.color.color_assist_darkGreen));
                                break;
                            case 3:
                                tv.setBackground(context.getResources().getDrawable(R.drawable.tag_background_red));
                                tv.setTextColor(context.getResources().getColor(R.color.color_red2));
                                break;
                        }
                        return tv;
                    }
                };
                holder.tagLayout.setAdapter(tagAdapter);

            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }

        }
        return convertView;
    }


    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged so the visible rows
     * are rebound from the new records.
     */
    public void setEvaluates(List<EvaluateBean> evaluates) {
        this.evaluates = evaluates;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the child views of one inflated row so that getView looks them up only once per row.
     */
    class EvaluateViewHolder {
        CircleImageView headImage;
        TextView nameText;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView contentText;
        TagFlowLayout tagLayout;
    }


}
