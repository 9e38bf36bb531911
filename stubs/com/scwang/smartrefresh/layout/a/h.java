// Stand-in for SmartRefreshLayout 1.x: RefreshLayout under its obfuscated name, as the listeners receive it.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface h extends RefreshLayout {
    /** finishLoadMore(success) */
    h r(boolean success);

    /** finishRefresh(success) */
    h s(boolean success);
}
