package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HelpOrderAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter

/**
 * One tab of "my help": type 0 lists the helps I published (rows by order state), type 1 the
 * helps I joined (rows by sign-up state). Ten rows a page; pull to refresh and load more.
 */
class HelpOrderListFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView {
    private var orderType = 0
    private var page = 1
    private lateinit var adapter: HelpOrderAdapter

    /** 0: published by me, 1: joined by me. */
    fun setType(type: Int) {
        orderType = type
    }

    override fun getLayoutId(): Int = R.layout.help_order_list_fragment

    override fun getRootView(): View? = view?.findViewById(R.id.refresh_view)

    override fun createPresenter(): HomePresenter<KpView> = HomePresenter()

    override fun isEventBusEnabled(): Boolean = false

    override fun initData() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = HelpOrderAdapter(mutableListOf())
        adapter.mode = orderType
        recyclerView.adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener { reload() }
        adapter.loadMoreModule.setOnLoadMoreListener { requestPage() }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    override fun onMessageEvent(msgResult: ResultData<*>?) {
    }

    override fun onStart() {
        super.onStart()
        // Order states change on the detail screens, so each return shows the list afresh.
        showLoading3()
        reload()
    }

    private fun reload() {
        page = 1
        requestPage()
    }

    private fun requestPage() {
        presenter?.loadOrderList(page, orderType)
    }

    override fun showHelpOrderList(helpOrderList: List<HelpOrderBean.Data.DataX>?) {
        hideLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(helpOrderList)
            if (EmptyCheckUtils.isEmpty(helpOrderList)) showStateViewDefault()
        } else if (helpOrderList != null) {
            adapter.addData(helpOrderList)
        }
        if (EmptyCheckUtils.isEmpty(helpOrderList)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }

    override fun showLoading2() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        if (page == 1) {
            showRetryView(View.OnClickListener { reload() })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showEmpty() = showStateViewDefault()

    override fun hideLoading() {
        super<BaseFragment>.hideLoading()
    }

    // A row's order was cancelled, finished, deleted or its sign-up changed: the list is read
    // again from the first page.
    override fun showPageCount(total: Int) = reload()

    override fun showCommentCount(commentCount: Int) = reload()

    override fun showAddressCount(addressCount: Int) = reload()

    override fun showRefreshState(state: Int) = reload()
}
