/*
 * Feeds a list of Areas into a classic AdapterView, one row per area showing only its name. The
 * list is held by reference, so caller changes appear after notifyDataSetChanged. Rows are
 * recycled through a holder stored in the view's tag, so each row view is inflated once and only
 * its text is rebound.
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

/**
 * 热门搜索地域适配器
 */
public class PopularAreaAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a new row has to be built.
     */
    private Context context;
    private List<Areas> areas;//地区列表

    /**
     * 构造方法
     *  @param context 上下文
     * @param areas   地区集合
     */
    public PopularAreaAdapter(Context context, List<Areas> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the area, when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHeadHolder holder;
        // A null convertView means nothing can be recycled: inflate, look up the TextView once and
        // cache it in the tag. Otherwise the cached holder is reused and findViewById is skipped.
        if (convertView == null) {
            holder = new AreaHeadHolder();
            // With a null root the inflated view is returned on its own, not attached to any
            // parent.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_area_head, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.item_area_head_name);
            convertView.setTag(holder);
        } else {
            holder = (AreaHeadHolder) convertView.getTag();
        }
        holder.nameView.setText(areas.get(position).getName());
        return convertView;
    }

    class AreaHeadHolder {
        TextView nameView;//名称
    }
}
