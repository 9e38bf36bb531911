/*
 * Feeds a list of Areas into a classic AdapterView using item_area_select rows that show each
 * area's name. The list is held by reference, so caller changes appear after notifyDataSetChanged.
 * Rows are recycled through a tag-cached holder, so each view is inflated once and only its text
 * is rebound.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Areas;

import java.util.List;

public class RecentAreaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null; getCount, getItem and getView read it directly.
     */
    private List<Areas> areas;

    public RecentAreaAdapter(Context context, List<Areas> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaSelectHolder holder;
        // No view to recycle: inflate one, find its TextView once and keep it in the tag for later
        // reuse.
        if (convertView == null) {
            holder = new AreaSelectHolder();
            // A null root returns the row unattached to any parent.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_area_select, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.item_area_select_name);
            convertView.setTag(holder);
        } else {
            holder = (AreaSelectHolder) convertView.getTag();
        }
        holder.nameView.setText(areas.get(position).getName());
        return convertView;
    }

    class AreaSelectHolder {
        TextView nameView;//名称
    }
}
