/*
 * Lists schools by name through a plain BaseAdapter. The count, the items and the ids all come
 * from the list given to the constructor, and each position serves as its own id. getView inflates
 * a row only when no recycled view is passed in; otherwise it reuses the holder stored in that
 * view's tag.
 */
package com.norvador.kkstudent.modules.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Schools;

import java.util.List;

public class SchoolAdapter2 extends BaseAdapter {
    /**
     * 列表的数据
     */
    private List<Schools> mList;
    /**
     * 上下文对象
     */
    private Context mContext;

    public SchoolAdapter2(Context context, List<Schools> list) {
        mContext = context;
        // The list is kept by reference, so later changes to it show up in getCount and getView.
        mList = list;
    }

    class SchoolItemHolder {
        TextView nameView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolItemHolder holder;
        View itemView;
        if (convertView == null) {
            holder = new SchoolItemHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
            holder.nameView = (TextView) itemView.findViewById(R.id.search_item_name);
            // Storing the holder in the tag lets a recycled view skip findViewById on later calls.
            itemView.setTag(holder);
        } else {
            holder = (SchoolItemHolder) convertView.getTag();
            itemView = convertView;
        }
        holder.nameView.setText(mList.get(position).getName());
        return itemView;
    }
}
