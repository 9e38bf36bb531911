/*
 * Shows each hot search string as the text of one row; the adapter starts without data, so the
 * list has to be supplied through the base class later.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;

public class HotSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HotSearchAdapter() {
        super(R.layout.item_hot_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        helper.setText(R.id.item_search_hot_tv, s);
    }
}
