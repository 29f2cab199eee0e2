/* Stand-in for SmartRefreshLayout 1.0.x (scwang90), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners see it. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();
}
