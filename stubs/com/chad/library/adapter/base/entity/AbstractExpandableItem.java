// Stand-in for BaseRecyclerViewAdapterHelper 2.x (entity.AbstractExpandableItem): holds sub items and the expanded flag.
// Here it is also a (obfuscated-name) multi-type item, so expandable items go into lists of either name.
package com.chad.library.adapter.base.entity;

import com.chad.library.adapter.base.c.c;

import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T>, c {
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }
}
