/*
 * Binds Areas to the shared item_assign_type_search row, showing only each area's name.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Areas;

/**
 * 地区搜索列表适配器
 */
public class AreaAdapter extends BaseQuickAdapter<Areas, BaseViewHolder> {

    public AreaAdapter() {
        super(R.layout.item_assign_type_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, Areas item) {
        // The layout's only text view shows the name; nothing else is bound.
        helper.setText(R.id.item_assign_type_search_tv, item.getName());
    }
}
