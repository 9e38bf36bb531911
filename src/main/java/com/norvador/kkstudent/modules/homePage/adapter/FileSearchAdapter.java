/*
 * Binds Teacher.FileBank search results to item_home_information rows. Each row shows the type,
 * price and file name, plus a TagFlowLayout of chips built from user name, year, class name, a
 * 985/211 label and a rating. A tap opens the detail screen with the file-bank and teacher ids.
 * The chip list and tag adapter fields are reused by all rows and rebuilt on each bind.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.peldenix.lib.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileSearchAdapter extends BaseQuickAdapter<Teacher.FileBank, BaseViewHolder> {

	private TagFlowLayout tagLayout;
	private TagAdapter<String> tagAdapter;
	private List<String> tags = new ArrayList<>();

	public FileSearchAdapter() {
		super(R.layout.item_home_information);
	}

	@Override
	protected void convert(BaseViewHolder helper, Teacher.FileBank fileBank) {

		// getFilePrice must be non-null. A zero price shows 免费, any other two decimals; for
		// example, 30 shows 30.00.
		helper.setText(R.id.item_home_course_tag_tv, fileBank.getFileTypeName())
				  .setText(R.id.item_home_price_tv, fileBank.getFilePrice().floatValue() == 0 ? "免费" : String.format(Locale.getDefault(), "%.2f", fileBank.getFilePrice()))
				  .a(R.id.item_home_old_price_tv, fileBank.getFilePrice().floatValue() == 0 ? false : true)
				  .setText(R.id.item_home_course_tv, fileBank.getFilebankName());

		// The list is reused between rows, so it is emptied to drop the previous row's chips.
		tags.clear();
		// TextUtils.isEmpty also rejects null, so missing user name, year or class name add no
		// chip.
		if (!TextUtils.isEmpty(fileBank.getUserName())) tags.add(fileBank.getUserName());
		if (!TextUtils.isEmpty(fileBank.getFileYear())) tags.add(fileBank.getFileYear());
		if (!TextUtils.isEmpty(fileBank.getClassName())) tags.add(fileBank.getClassName());

		StringBuilder builder = new StringBuilder();
		// Both flags set gives 985/211, only 985 gives 985, only 211 gives 211, and neither gives
		// an empty label with no chip.
		if (fileBank.getIs985() == 1) {
			builder.append("985");
			if (fileBank.getIs211() == 1) {
				builder.append("/211");
			}
		} else if (fileBank.getIs211() == 1) {
			builder.append("211");
		}

		String universityName = builder.toString();

		if (!TextUtils.isEmpty(universityName)) tags.add(universityName);
		// A rating chip is added only for a non-null score above zero.
		if (fileBank.getScore() != null && fileBank.getScore().doubleValue() > 0)
			tags.add(KeyboardUtils.buildRatingText(fileBank.getScore(), "", "分"));

		tagLayout = helper.getView(R.id.item_home_tag);
		// A fresh TagAdapter wraps the current chips on each bind; its getView inflates each chip
		// against tagLayout without attaching it.
		tagAdapter = new TagAdapter<String>(tags) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tagView = (TextView) LayoutInflater
						.from(helper.getConvertView().getContext())
						.inflate(R.layout.item_flag_adapter, tagLayout, false);
				tagView.setText(s);
				return tagView;
			}
		};

		tagLayout.setAdapter(tagAdapter);

		// The tap reads the ids of the item bound now, so recycled rows open the right file bank.
		helper.itemView.
				setOnClickListener(v -> DataDetailsActivity2.open(helper.itemView.getContext(), fileBank.getFilebankId(), fileBank.getTeacherId()));
	}
}
