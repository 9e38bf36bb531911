/*
 * Binds Majors to the shared item_assign_type_search row, showing each major's name.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Majors;

public class MajorAdapter extends BaseQuickAdapter<Majors, BaseViewHolder> {
    public MajorAdapter() {
        super(R.layout.item_assign_type_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, Majors item) {
        // Only the name is bound; rows carry no click handling here.
        helper.setText(R.id.item_assign_type_search_tv, item.getName());
    }
}
