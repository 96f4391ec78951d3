// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener: the layout calls
// onRefresh when a refresh starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
