/*
 * Shows each teacher video as its thumbnail alone, loaded through GlideHelper, with the data taken
 * from the list passed to the constructor. Unlike the other adapters here, it sets no placeholder
 * and attaches no click handling.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.List;

public class VideoDescAdapter extends BaseQuickAdapter<Teacher.Video, BaseViewHolder> {

    public VideoDescAdapter(List<Teacher.Video> data) {
        super(R.layout.item_video_desc, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Teacher.Video item) {
        GlideHelper.requestsFor(helper.itemView.getContext())
                .load(item.getThumbnailUrl()).into((ImageView) helper.getView(R.id.item_video_desc_iv));
    }
}
