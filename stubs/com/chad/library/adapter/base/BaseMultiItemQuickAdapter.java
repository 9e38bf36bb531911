// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseMultiItemQuickAdapter): one layout
// per item type, and expandable items (expand, collapse, expand all, parent position) as the app calls them.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /** addItemType */
    protected void a(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutIdForType(int viewType) {
        return layouts.get(viewType);
    }

    /** expand(position, animate): inserts the item's sub items after it; returns how many were added */
    @SuppressWarnings("unchecked")
    public int a(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        if (index < 0 || index >= mData.size() || !(mData.get(index) instanceof IExpandable)) return 0;
        IExpandable<T> item = (IExpandable<T>) mData.get(index);
        if (item.isExpanded()) return 0;
        item.setExpanded(true);
        List<T> subs = item.getSubItems();
        if (subs == null || subs.isEmpty()) {
            notifyItemChanged(position);
            return 0;
        }
        mData.addAll(index + 1, subs);
        notifyDataSetChanged();
        return subs.size();
    }

    /** collapse(position, animate): removes the item's (expanded) sub items; returns how many were removed */
    @SuppressWarnings("unchecked")
    public int c(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        if (index < 0 || index >= mData.size() || !(mData.get(index) instanceof IExpandable)) return 0;
        IExpandable<T> item = (IExpandable<T>) mData.get(index);
        if (!item.isExpanded()) return 0;
        int removed = 0;
        if (item.getSubItems() != null) {
            for (T sub : item.getSubItems()) {
                if (sub instanceof IExpandable) removed += c(index + 1 + getHeaderLayoutCount(), animate);
                if (mData.remove(sub)) removed++;
            }
        }
        item.setExpanded(false);
        notifyDataSetChanged();
        return removed;
    }

    /** expandAll */
    public void A() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            a(i + getHeaderLayoutCount(), false);
        }
    }

    /** getParentPosition: the data index of the expandable item holding this sub item, or -1 */
    public int c(T item) {
        for (int i = 0; i < mData.size(); i++) {
            T t = mData.get(i);
            if (t instanceof IExpandable && ((IExpandable<?>) t).getSubItems() != null
                    && ((IExpandable<?>) t).getSubItems().contains(item)) {
                return i;
            }
        }
        return -1;
    }
}
