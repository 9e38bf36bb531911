/*
 * Binds Teacher search results to item_teacher_v2 rows. Each row gets the avatar, name, school and
 * major, indicator icons for auth, audio, video, 985 and 211, and tag texts for year and total
 * score. A tap opens the teacher's studio. Audio and video here come from integer flags, not from
 * a URL or a list.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.Locale;

/**
 * 高级师兄搜索队列数据适配器
 */

public class SeniorSearchAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {

	public SeniorSearchAdapter() {
		// Passes no initial data; rows appear once the caller supplies a list.
		super(R.layout.item_teacher_v2, null);
	}

	@Override
	protected void convert(BaseViewHolder helper, Teacher item) {

		GlideHelper.
				requestsFor(helper.itemView.getContext())
				.load(item.getHeadUrl()).centerCrop()
				.placeholder(R.drawable.icon_orange)
				.into((ImageView) helper.getView(R.id.item_teacher_head_v2_civ));

		// Each flag counts only when it equals 1, and auth only when the status string is exactly
		// "1". For example, year 2021 shows as 2021级 and score 410 as 总分410.
		helper.setText(R.id.item_teacher_name_v2_tv, item.getUserName())
				  .a(R.id.item_teacher_auth_iv, "1".equals(item.getAuthStatus()))
				  .a(R.id.item_teacher_audio_iv, item.getHasAudio() == 1)
				  .a(R.id.item_teacher_video_iv, item.getHasVideo() == 1)
				  .a(R.id.item_teacher_985_iv, item.is985() == 1)
				  .a(R.id.item_teacher_211_iv, item.is211() == 1)
				  .setText(R.id.item_teacher_school_tv, item.getGraduateSchoolName())
				  .setText(R.id.item_teacher_major_tv, item.getGraduateMajorName())
				  .setText(R.id.item_teacher_tag_one_tv, String.format("%s级", item.getPubmedYear()))
				  .setText(R.id.item_teacher_tag_four_tv, String.format(Locale.getDefault(), "总分%d", item.getGraduateFirstScore()));

		// Set on every bind, so a recycled row opens the studio of the teacher it now shows.
		helper.itemView.setOnClickListener(v ->
				StudioActivityV2.start(helper.itemView.getContext(), item.getTeacherId())
		);
	}
}
