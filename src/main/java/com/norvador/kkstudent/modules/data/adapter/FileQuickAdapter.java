/*
 * Binds file records to RecyclerView rows through BaseQuickAdapter. It fills the same row layout
 * and fields as the ListView file adapter: index, styled name with arrow, type and page count.
 */
package com.norvador.kkstudent.modules.data.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.peldenix.lib.util.SpanUtils;

import java.util.List;
import java.util.Locale;

public class FileQuickAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public FileQuickAdapter(List<FileBean> list) {
        super(R.layout.item_data_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        // The number comes from searching the data list for the item, not from the holder
        // position. For example, the third item shows 03. Two equal items get the number of the
        // first one.
        helper.setText(R.id.item_data_list_num, String.format(Locale.getDefault(), "%02d", this.getData().indexOf(item) + 1));

        CharSequence ssb = new SpanUtils().append(item.getThisName()).setFontSize(36)
                .appendImage(helper.getConvertView().getContext().getResources().getDrawable(R.drawable.arrows_icon), 2).create();
        helper.setText(R.id.item_data_list_name, ssb);

        helper.setText(R.id.item_data_list_type, String.format("格式：%s", item.getFileType()));
        helper.setText(R.id.item_data_list_page, "共" + item.getPageCount() + "页");

    }

}
