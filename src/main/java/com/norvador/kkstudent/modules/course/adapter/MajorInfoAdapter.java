/*
 * Lists course files with their title, upper-cased file type (empty when the type is null or
 * empty) and page count, shown for example as "12页". Tapping a row that has a file type opens
 * PdfJpgActivity with the file, n() and true.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;

import java.util.Locale;

public class MajorInfoAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public MajorInfoAdapter() {
        super(R.layout.item_major_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.a(R.id.item_major_info_title_tv, item.thisName)
                .a(R.id.item_major_info_type_tv, TextUtils.isEmpty(item.fileType) ? "" : item.fileType.toUpperCase())
                .a(R.id.item_major_info_page_tv, String.format(Locale.getDefault(), "%d页", item.pageCount));
        // Rows whose fileType is null or empty get a listener that does nothing when tapped.
        helper.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.fileType)) {
                PdfJpgActivity.startWithPurchase(helper.itemView.getContext(), item, n(), true);
            }
        });
    }
}
