// Stand-in for BaseRecyclerViewAdapterHelper 2.x: BaseMultiItemQuickAdapter under its obfuscated name.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class b_2<T extends com.chad.library.adapter.base.c.c, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    public b_2(List<T> data) {
        super(data);
    }
}
