// Stand-in for BaseRecyclerViewAdapterHelper 2.x: BaseViewHolder under its obfuscated name (the holder the adapters create).
package com.chad.library.adapter.base;

import android.view.View;

public class d_2 extends BaseViewHolder {
    public d_2(View view) {
        super(view);
    }
}
