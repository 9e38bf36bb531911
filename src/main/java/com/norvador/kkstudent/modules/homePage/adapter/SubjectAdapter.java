/*
 * Binds Subject entries to the shared item_assign_type_search row, showing each subject's name.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Subject;

public class SubjectAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
    public SubjectAdapter() {
        super(R.layout.item_assign_type_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, Subject item) {
        // Only the name is bound; click handling stays with the caller.
        helper.setText(R.id.item_assign_type_search_tv, item.getName());
    }
}
