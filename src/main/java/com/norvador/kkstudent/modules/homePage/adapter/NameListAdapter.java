/*
 * Binds plain strings to item_teacher_course rows, writing each string into the row's name text
 * view.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;

import java.util.List;

public class NameListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NameListAdapter(List<String> data) {
        // The list passed in becomes the adapter's starting data.
        super(R.layout.item_teacher_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Only the name view is set; the other views in the layout keep their inflated content.
        helper.setText(R.id.item_home_name_tv, item);
    }
}
