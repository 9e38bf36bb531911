/*
 * Binds file records to ListView rows. Each row shows a two-digit index, the file name followed by
 * an arrow image, the file type and the page count. Rows are reused through a view holder, and
 * setFiles swaps the list and redraws.
 */
package com.norvador.kkstudent.modules.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.peldenix.lib.util.SpanUtils;

import java.util.List;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    private List<FileBean> files;

    public FileListAdapter(Context context, List<FileBean> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_data_list, null);
            holder.numText = convertView.findViewById(R.id.item_data_list_num);
            holder.nameText = convertView.findViewById(R.id.item_data_list_name);
            holder.typeText = convertView.findViewById(R.id.item_data_list_type);
            holder.pageText = convertView.findViewById(R.id.item_data_list_page);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        if (files != null && files.size() > 0) {
            FileBean bean = files.get(position);
            // Positions start at zero, so the first row reads 01 and the twelfth reads 12.
            // Position 99, the hundredth row, prints all three digits as 100.
            holder.numText.setText(String.format(Locale.getDefault(), "%02d", position + 1));

            // Builds one styled sequence, with the name at font size 36 followed by the arrow
            // drawable, so that both render inside the single name TextView.
            CharSequence ssb = new SpanUtils().append(bean.getThisName()).setFontSize(36)
                    .appendImage(context.getResources().getDrawable(R.drawable.arrows_icon), 2).create();
            holder.nameText.setText(ssb);

            // The type and the page count are rebuilt on every bind, so a recycled row never keeps
            // the values of its previous file.
            holder.typeText.setText(String.format("格式：%s", bean.getFileType()));
            holder.pageText.setText("共" + bean.getPageCount() + "页");

        }

        return convertView;
    }


    /**
     * Replaces the list and redraws. Row numbers come from position, so they stay sequential after
     * the swap.
     */
    public void setFiles(List<FileBean> files) {
        this.files = files;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the four text views of one row so that recycled rows skip findViewById.
     */
    class FileViewHolder {
        TextView numText;
        TextView nameText;
        TextView typeText;
        TextView pageText;

    }

}
