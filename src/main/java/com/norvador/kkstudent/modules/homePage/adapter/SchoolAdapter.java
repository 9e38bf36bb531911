/*
 * Binds Schools to the shared item_assign_type_search row, showing only each school's name.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Schools;

/**
 * 学校搜索列表适配器
 */
public class SchoolAdapter extends BaseQuickAdapter<Schools, BaseViewHolder> {

    public SchoolAdapter() {
        super(R.layout.item_assign_type_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, Schools item) {
        // The single text view gets the school name; no other view is touched.
        helper.setText(R.id.item_assign_type_search_tv, item.getName());
    }
}
