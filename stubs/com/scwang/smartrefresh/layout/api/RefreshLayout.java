// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the refresh layout seen by its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
