// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener. Callers implement it
// under the real name onRefresh or the shrunk name a_; the layout calls onRefresh, which goes on
// to a_ unless overridden.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    default void onRefresh(RefreshLayout refreshLayout) {
        a_(refreshLayout);
    }

    default void a_(RefreshLayout refreshLayout) {
    }
}
