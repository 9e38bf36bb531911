/*
 * Feeds a list of Areas into a classic AdapterView with item_search rows showing each area's name.
 * The list is held by reference, so changes show after notifyDataSetChanged. A holder cached in
 * each view's tag lets recycled rows skip inflation and lookup, so only the text is set per call.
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

public class AreaListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null; every adapter method reads it directly.
     */
    private List<Areas> areas;

    public AreaListAdapter(Context context, List<Areas> areas) {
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
        // Ids are positions, not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        // Inflate and cache the holder only when no recycled view is passed in; otherwise reuse
        // the holder from the tag.
        if (convertView == null) {
            holder = new SearchHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_search, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.search_item_name);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        holder.nameView.setText(areas.get(position).getName());
        return convertView;
    }

    class SearchHolder {
        TextView nameView;//名称
    }
}
