/*
 * Backs an ExpandableListView with colleges as groups and each college's majors as children; every
 * row shows a name. Group rows use item_search_college_major, and child rows use item_search with
 * a divider that is hidden under a group's last child. updateData swaps the colleges list, expands
 * every group, then notifies the view, so the list always shows fully expanded after an update.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Colleges;

import java.util.List;

/**
 * 学科专业搜索适配器
 */
public class MajorListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Each college's majors list must be non-null; child counts and lookups call size and get on
	 * it directly.
	 */
	private List<Colleges> colleges;

	public MajorListAdapter(Context context, List<Colleges> colleges) {
		this.context = context;
		this.colleges = colleges;
	}

	@Override
	public int getGroupCount() {
		return colleges.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return colleges.get(groupPosition).getMajorsList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return colleges.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return colleges.get(groupPosition).getMajorsList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so they restart at 0 in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 子项是否可以点击
	 *
	 * @return false-不可以点击
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's OnChildClickListener.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MajorGroupHolder groupHolder;
		// Recycle the group row when possible; otherwise inflate it and cache its TextView in the
		// tag.
		if (convertView == null) {
			groupHolder = new MajorGroupHolder();
			convertView = LayoutInflater.from(context).
					inflate(R.layout.item_search_college_major, null);

			groupHolder.nameView = (TextView) convertView.findViewById(R.id.search_major_item_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (MajorGroupHolder) convertView.getTag();
		}
		groupHolder.nameView.setText(colleges.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		MajorChildHolder holder;
		// Child rows cache both the name view and the divider, since each bind must set the
		// divider's visibility.
		if (convertView == null) {
			holder = new MajorChildHolder();
			convertView = LayoutInflater.from(context).
					inflate(R.layout.item_search, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.search_item_name);
			holder.dividerView = convertView.findViewById(R.id.search_view);
			convertView.setTag(holder);
		} else {
			holder = (MajorChildHolder) convertView.getTag();
		}

		// The divider is hidden only under a group's last child. In a group of 3 majors, child
		// position 2 gives 3 == 3 and is hidden, while positions 0 and 1 show it. Both branches
		// are needed because a recycled view may have been a last child before.
		if (colleges.get(groupPosition).getMajorsList().size() == (childPosition + 1)) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(colleges.get(groupPosition).getMajorsList().
				get(childPosition).getName());
		return convertView;
	}

	/**
	 * 更新数据
	 */
	public void updateData(ExpandableListView listView,
						   List<Colleges> groupList) {
		// The reference is swapped before expanding, so the group indices below refer to the new
		// list.
		this.colleges = groupList;

		// Each group in the new list is expanded; the listView must be the one this adapter is set
		// on.
		for (int i = 0; i < groupList.size(); i++) {
			listView.expandGroup(i);
		}

		// Notifying last makes the view redraw with the new groups and their expanded children.
		notifyDataSetChanged();
	}

	class MajorGroupHolder {
		TextView nameView;//名称
	}

	class MajorChildHolder {
		TextView nameView;//名称
		/**
		 * Hidden or shown per bind, depending on whether the child is last in its group.
		 */
		View dividerView;//分隔view
	}
}
