// Stand-in for SmartRefreshLayout 1.x: OnRefreshLoadMoreListener (obfuscated), a(h) = onRefresh, b(h) = onLoadMore.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface e extends d {
    void b(h refreshLayout);
}
