/* Stand-in for SmartRefreshLayout 1.0.x (scwang90), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the content down far enough and lets go. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
