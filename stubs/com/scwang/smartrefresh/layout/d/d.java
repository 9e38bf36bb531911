// Stand-in for SmartRefreshLayout 1.x: OnRefreshListener (obfuscated), a(h) = onRefresh.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface d {
    void a(h refreshLayout);
}
