/*
 * Binds Teacher records to item_upper_class_man cards; the BaseQuickAdapter template calls convert
 * once per bound row. Each card shows name, score, school, major and summary, sets indicator icons
 * from auth status, audio URL and video list, loads the avatar, and opens the teacher's studio on
 * tap.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.Locale;

/**
 * 精选精英Adapter
 */

public class UpperClassTeacherAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {

	public UpperClassTeacherAdapter() {
		super(R.layout.item_upper_class_man);
	}

	@Override
	protected void convert(BaseViewHolder helper, Teacher item) {
		// The click listener is set on every bind, so a recycled card always opens the teacher of
		// its current item. Auth counts only when the status string is exactly "1", and a null
		// video list counts like an empty one.
		helper.a(R.id.item_upman_identification_iv, "1".equals(item.getAuthStatus()))
				  .setText(R.id.item_upman_name_tv, item.getUserName())
				  .setText(R.id.item_upman_score_tv, String.format(Locale.getDefault(), "%d分", item.getGraduateFirstScore()))
				  .a(R.id.item_umpan_audio_iv, !TextUtils.isEmpty(item.getAudioUrl()))
				  .a(R.id.item_umpan_video_iv, item.getVideoInfoList() == null ? false : item.getVideoInfoList().size() > 0)
				  .setText(R.id.item_upman_school_name_tv, item.getGraduateSchoolName())
				  .setText(R.id.item_upman_major_name_tv, item.getGraduateMajorName())
				  .setText(R.id.item_upman_desc_tv, item.getSummary())
				  .itemView.setOnClickListener(v -> StudioActivityV2.start(v.getContext(), item.getTeacherId()));

		// The avatar is cropped to fill the view, and the orange placeholder shows until the
		// picture arrives.
		GlideHelper.
				requestsFor(helper.itemView.getContext())
				.load(item.getHeadUrl())
				.centerCrop().placeholder(R.drawable.icon_orange)
				.into((ImageView) helper.getView(R.id.item_upman_head_iv));
	}
}
