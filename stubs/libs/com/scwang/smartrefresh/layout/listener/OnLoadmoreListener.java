/* Stand-in for SmartRefreshLayout 1.0.x (scwang90), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the content reaches its end (or is pulled up) and more should be loaded. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
