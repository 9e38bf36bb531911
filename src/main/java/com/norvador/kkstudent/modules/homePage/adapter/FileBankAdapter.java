/*
 * Binds each file bank entry to a card with its type, price, name and a row of tags, and a tap
 * opens the file's detail screen. The category id and name come from the constructor and are the
 * same for every row. The name is the first tag, and the id is passed on to the detail screen. The
 * context field is refreshed on each bind and read both by the tag views and by the click
 * listener. A private helper builds a school level label from two flags.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.peldenix.lib.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.Arrays;
import java.util.Locale;

public class FileBankAdapter extends BaseQuickAdapter<Teacher.FileBank, BaseViewHolder> {

    private Context context;
    private TagFlowLayout tagFlowLayout;
    /**
     * Not shown on the card; it is used only when the detail screen opens on tap.
     */
    private long categoryId;
    private String categoryName;

    public FileBankAdapter(long categoryId, String categoryName) {
        super(R.layout.item_file, null);
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    protected void convert(BaseViewHolder helper, Teacher.FileBank item) {
        context = helper.itemView.getContext();
        // A null or empty type name falls back to a fixed label. The price must be non-null: zero
        // shows a free label, and any other value shows two decimals, so 12.5 becomes "¥  12.50".
        helper.setText(R.id.item_file_category_tv, TextUtils.isEmpty(item.getTypeName()) ? "资料" : item.getTypeName())
                .setText(R.id.item_file_price_tv, item.getFilePrice().doubleValue() == 0 ? "免费" :
                        String.format(Locale.getDefault(), "¥  %.2f", item.getFilePrice()))
                .setText(R.id.item_file_name_tv, item.getFilebankName());
        tagFlowLayout = helper.getView(R.id.item_file_tag_tfl);
        // Five slots in a fixed order: category name, class name, file count with a copies suffix,
        // year, and score. Null or empty entries are hidden by the tag view. A null or zero score
        // becomes null, and any other score keeps one decimal, so 4.56 gives 4.6 with a points
        // suffix.
        tagFlowLayout.setAdapter(new TagAdapter(Arrays.asList(
                categoryName,
                item.getClassName(),
                String.format(Locale.getDefault(), "%d份", item.getFileNum()),
                item.getFileYear(),
                item.getFilebankScore() == null || item.getFilebankScore().doubleValue() == 0 ? null : String.format(Locale.getDefault(), "%.1f分", item.getFilebankScore()))) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                return createTagView(parent, position, (String) o);
            }

            public View createTagView(FlowLayout parent, int position, String tag) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setText(tag);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 5), 0);
                textView.setBackgroundResource(R.drawable.bg_teacher_tag);
                textView.setTextColor(context.getResources().getColor(R.color.color_main));
                if (TextUtils.isEmpty(tag)) {
                    textView.setVisibility(View.GONE);
                }
                return textView;
            }
        });
        // Reads the context field at tap time, so it uses the context of the latest bind, together
        // with this row's file id and the constructor's category id.
        helper.itemView.setOnClickListener(view -> {
            DataDetailsActivity2.open(context, item.getFilebankId(), categoryId);
        });
    }

    /**
     * 985/211标签
     */
    private String buildSchoolTag(int is985, int is211) {
        StringBuilder builder = new StringBuilder();
        // A flag counts as set only when it equals 1. Both set gives "985/211", one set gives that
        // number alone, and neither gives an empty string.
        if (is985 == 1 && is211 == 1) {
            builder.append("985/211");
        } else if (is985 == 1) {
            builder.append("985");
        } else if (is211 == 1) {
            builder.append("211");
        }
        return builder.toString();
    }
}
