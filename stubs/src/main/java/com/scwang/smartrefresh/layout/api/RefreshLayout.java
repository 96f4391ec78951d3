// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.0.x, in
// the shrunk method names its callers use): the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** setEnableLoadmore */
    RefreshLayout a(boolean enabled);
    /** setEnableRefresh */
    RefreshLayout b(boolean enabled);
    /** setDragRate */
    RefreshLayout b(float rate);
    /** setOnRefreshListener */
    RefreshLayout a(OnRefreshListener listener);
    RefreshLayout b(OnRefreshListener listener);
    /** setOnLoadmoreListener */
    RefreshLayout a(OnLoadmoreListener listener);
    RefreshLayout b(OnLoadmoreListener listener);
    /** setRefreshHeader / setRefreshFooter */
    RefreshLayout b(RefreshHeader header);
    RefreshLayout b(RefreshFooter footer);
    /** finishRefresh(success) */
    RefreshLayout e(boolean success);
    RefreshLayout h(boolean success);
    /** finishLoadmore(success) */
    RefreshLayout f(boolean success);
    RefreshLayout g(boolean success);
    /** finishLoadmore(delayed) */
    RefreshLayout h(int delayed);
    /** finishRefresh(delayed) */
    RefreshLayout i(int delayed);
    /** setEnableLoadmore */
    RefreshLayout i(boolean enabled);
    /** finishRefresh() */
    RefreshLayout m();
    /** finishLoadmore() */
    RefreshLayout n();
    /** autoRefresh() */
    boolean o();
    /** finishLoadmore() */
    RefreshLayout r();

    RefreshLayout finishRefresh();
    RefreshLayout finishRefresh(int delayed);
    RefreshLayout finishLoadmore();
    RefreshLayout finishLoadmore(int delayed);
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);
    RefreshLayout setRefreshHeader(RefreshHeader header);
    RefreshLayout setRefreshFooter(RefreshFooter footer);
    RefreshHeader getRefreshHeader();
    RefreshFooter getRefreshFooter();
    ViewGroup getLayout();
    void setVisibility(int visibility);
    ViewGroup.LayoutParams getLayoutParams();
}
