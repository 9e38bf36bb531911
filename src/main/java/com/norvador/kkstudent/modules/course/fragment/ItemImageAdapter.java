/*
 * Adapter for a list of image URLs; each one is loaded by Picasso into the item_prodesc_iv view of
 * an item_prodesc row.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;

import java.util.List;

/**
 * 详情图列表
 */
public class ItemImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ItemImageAdapter(List<String> datas) {
        super(R.layout.item_prodesc, datas);
    }

    @Override
    protected void a(BaseViewHolder helper, String item) {
        // The context comes from the view returned by d(), and the target is
        // e(R.id.item_prodesc_iv) cast to ImageView.
        com.squareup.picasso.Picasso.with(helper.d().getContext())
                .load(item)
                .into((ImageView) helper.e(R.id.item_prodesc_iv));
    }
}
