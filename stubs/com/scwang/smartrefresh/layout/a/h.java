// Stand-in for SmartRefreshLayout 1.x: RefreshLayout (api.RefreshLayout) under its obfuscated name, as the listeners receive it.
package com.scwang.smartrefresh.layout.a;

public interface h {
    /** finishLoadMore(success) */
    h r(boolean success);

    /** finishRefresh(success) */
    h s(boolean success);
}
