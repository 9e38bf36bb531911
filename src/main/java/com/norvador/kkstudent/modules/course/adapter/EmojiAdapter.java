/*
 * Shows expression images: each row uses item_emoji and loads the model's URL into emoji_iv with
 * Glide.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.widget.ImageView;

import com.baijiahulian.livecore.models.imodels.IExpressionModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<IExpressionModel, BaseViewHolder> {

    public EmojiAdapter(List<IExpressionModel> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IExpressionModel item) {
        // The load is tied to the row's context, and no placeholder or size override is set.
        Glide.with(helper.itemView.getContext()).load(item.getUrl()).into((ImageView) helper.e(R.id.emoji_iv));
    }
}
