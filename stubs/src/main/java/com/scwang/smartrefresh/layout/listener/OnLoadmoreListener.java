// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadmoreListener. Callers implement it
// under the real name onLoadmore or the shrunk name a; the layout calls onLoadmore, which goes on
// to a unless overridden.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    default void onLoadmore(RefreshLayout refreshLayout) {
        a(refreshLayout);
    }

    default void a(RefreshLayout refreshLayout) {
    }
}
