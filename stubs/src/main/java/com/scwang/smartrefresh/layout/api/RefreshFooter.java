// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter: a footer view told the state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** 0 idle, 1 pulling, 2 release to load, 3 loading, 4 finished. */
    void onStateChanged(int state);
}
