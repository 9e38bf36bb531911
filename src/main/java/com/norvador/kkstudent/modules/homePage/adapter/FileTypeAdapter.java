/*
 * Binds FileType entries to the shared item_assign_type_search row, showing getTypeName instead of
 * a name field.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileType;

/**
 * 文件类型搜索列表适配器
 */
public class FileTypeAdapter extends BaseQuickAdapter<FileType, BaseViewHolder> {

    public FileTypeAdapter() {
        super(R.layout.item_assign_type_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileType item) {
        // Uses the type name, unlike the sibling adapters that read getName.
        helper.setText(R.id.item_assign_type_search_tv, item.getTypeName());
    }
}
