/*
 * Renders a mixed home feed where each MultiItemEntity's item type picks the layout: titles,
 * courses and file-bank info. convert branches on the holder's view type and casts the item to the
 * model for that type. Title items must be ExamServiceTitle and info items Teacher.FileBank, or
 * the cast fails.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.ExamServiceTitle;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.utils.GlideHelper;

import java.util.Locale;

/**
 * 首页静态数据
 */

public class HomeMultiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * Overwritten with the current row's context on every bind, then read later by the click
	 * lambdas.
	 */
	private Context context;

	/**
	 * Item types that entities must report; each is mapped to a layout in the constructor.
	 */
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_COURSE = 2;
	public static final int TYPE_INFO = 3;

	public HomeMultiAdapter() {
		// Starts with no data; each addItemType call ties a type constant to its layout.
		super(null);
		addItemType(TYPE_TITLE, R.layout.item_home_title);
		addItemType(TYPE_COURSE, R.layout.item_teacher_course);
		addItemType(TYPE_INFO, R.layout.item_home_information);
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		context = helper.itemView.getContext();

		switch (helper.getItemViewType()) {
			case TYPE_TITLE:
				ExamServiceTitle serviceTitle = (ExamServiceTitle) item;
				helper.setText(R.id.item_title_tv, serviceTitle.getTitle());
				helper.setText(R.id.item_sub_title_tv, serviceTitle.getSubTitle());
				// Only a title whose text is exactly 独家资料 reacts, opening HomeTypeSearchActivity
				// with 3; the subtitle of any other title ignores taps.
				helper.getView(R.id.item_sub_title_tv).setOnClickListener(v -> {
					if ("独家资料".equals(serviceTitle.getTitle()))
						HomeTypeSearchActivity.start(context, HomeTypeSearchActivity.TYPE_FILE);
				});
				break;
			case TYPE_INFO:
				Teacher.FileBank fileBank = (Teacher.FileBank) item;
				GlideHelper
						.requestsFor(helper.itemView.getContext())
						.load(fileBank.getHeadUrl()).centerCrop()
						.placeholder(R.drawable.icon_orange)
						.into((ImageView) helper.getView(R.id.item_home_course_time_img));

				// getFilePrice must be non-null because floatValue is called on it directly. A
				// zero price shows 免费, others two decimals; for example, 12.5 shows 12.50. The
				// description joins school and major as "School | Major".
				helper.setText(R.id.item_home_course_tag_tv, fileBank.getFileTypeName())
						  .setText(R.id.item_home_price_tv, fileBank.getFilePrice().floatValue() == 0 ? "免费" : String.format(Locale.getDefault(), "%.2f", fileBank.getFilePrice()))
						  .a(R.id.item_home_old_price_tv, fileBank.getFilePrice().floatValue() == 0 ? false : true)
						  .setText(R.id.item_home_course_tv, fileBank.getFilebankName())
						  .setText(R.id.item_home_name_tv, fileBank.getUserName())
						  .setText(R.id.item_home_desc_tv, String.format("%1$s | %2$s", fileBank.getGraduateSchoolName(), fileBank.getGraduateMajorName()));

				// Opens the file-bank detail with the file-bank and teacher ids of the item bound
				// here.
				helper.itemView.setOnClickListener(v ->
						DataDetailsActivity2.open(context, fileBank.getFilebankId(), fileBank.getTeacherId())
				);

				break;
			default:
				break;
		}
	}
}
