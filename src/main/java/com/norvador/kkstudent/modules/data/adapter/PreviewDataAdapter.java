/*
 * Loads each file's cover image into a preview row through BaseQuickAdapter. It also sets each
 * row's shade overlay view from one adapter-wide flag.
 */
package com.norvador.kkstudent.modules.data.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;

import java.util.List;

public class PreviewDataAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * This field is public, so it can change after construction, but rows already bound keep their
     * old state until they are bound again.
     */
    public String shadeFlag;// 0 :显示遮罩, 1: 取消遮罩

    public PreviewDataAdapter(List<FileBean> list, String shadeFlag) {
        super(R.layout.item_preview_data, list);
        this.shadeFlag = shadeFlag;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        // Only the exact string "1" takes the first branch. A null value, "0" or any other string
        // takes the second.
        if ("1".equals(shadeFlag)) {
            helper.a(R.id.item_pre_data_shade_iv, false);
        } else {
            helper.a(R.id.item_pre_data_shade_iv, true);
        }
        // dontAnimate turns off Glide's transition, so each cover is set directly into the picture
        // view.
        Glide.with(helper.getConvertView().getContext()).load(item.getCoverUrl()).apply(new
                RequestOptions().dontAnimate()).into((ImageView) helper.getView(R.id.item_pre_data_picture_iv));
    }

}
