// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader: a header view told the state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** 0 idle, 1 pulling, 2 release to refresh, 3 refreshing, 4 finished. */
    void onStateChanged(int state);
}
