// Stand-in for BaseRecyclerViewAdapterHelper 2.x: MultiItemEntity under its obfuscated name.
package com.chad.library.adapter.base.c;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface c extends MultiItemEntity {
}
