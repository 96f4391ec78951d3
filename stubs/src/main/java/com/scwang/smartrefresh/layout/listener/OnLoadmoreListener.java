// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadmoreListener: the layout calls
// onLoadmore when a load-more starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
