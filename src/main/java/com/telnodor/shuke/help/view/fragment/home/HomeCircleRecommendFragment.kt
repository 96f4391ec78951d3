/*
 * Shows a paged, pull-to-refresh list of help orders for one type, fetched through HomePresenter
 * and drawn by HelpOrderAdapter. initData builds the list, resets page to 1 and asks for the first
 * page. Refresh and load-more both go through fetchList, which sends the current page and type.
 * The presenter answers with showHelpOrderList on success or showLoading2 on failure. Event-bus
 * messages either reload the list or change one row's order status. The page field is shared
 * state: showHelpOrderList checks page == 1 to choose between replacing and appending.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity

class HomeCircleRecommendFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    /**
     * Set in setupRecyclerView; any use before initData has run throws.
     */
    private lateinit var adapter: HelpOrderAdapter
    /**
     * Copied into adapter.mode only once, in setupRecyclerView, so setType must be called before
     * initData for the adapter to see it.
     */
    private var type = 0
    private var items: MutableList<HelpOrderBean.Data.DataX> = mutableListOf()
    /**
     * The next page to request: reset to 1 for a full reload, advanced by one after each
     * successful response.
     */
    private var page = 1

    override fun getLayoutId(): Int
        = R.layout.home_circle_recommond_fragment

    override fun loadData() {

    }

    override fun initData() {
        context?.getColor(R.color.gray_bg)
            ?.let { requireView().findViewById<ConstraintLayout>(R.id.constraint).setBackgroundColor(it) }
        setupRecyclerView()
        page = 1
        showLoading3()
        fetchList()

    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        items = mutableListOf()
        adapter = HelpOrderAdapter(items)
        adapter.mode = type
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Resetting page makes the response replace the list instead of appending.
                    page = 1
                    fetchList()
                }
            }
        )
        adapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                // Page is left as is here, because the last successful response already advanced
                // it.
                fetchList()
            }
        })
        adapter.animationEnable = true
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun fetchList() {
        presenter.loadOrderList(page, type)
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, i: Int) {
                activity?.also {
                    HelpOrderDetailActivity.launcher.start(it, adapter.getItem(i).id, type)
                }
            }
        })
    }

    override fun isEventBusEnabled(): Boolean
        = true

    override fun onMessageEvent(event: ResultData<*>?) {
        // Code 258 reloads the list from page 1.
        if (event != null && event.code == 258) {
            page = 1
            val orderId = event.data as String
            fetchList()
        } else if (event != null && event.code == 9) {
            val orderId = event.data as String

            // Mark the order with the given id as updated
            for (i in adapter.data.indices) {
                if (adapter.data[i].id == orderId.toInt()) {
                    adapter.data[i].order_status = 1
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        } else if (event != null && event.code == 289) {
            val orderId = event.data as Int
            showPageCount(orderId)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showCommentCount(position: Int) {
        // Removes the row at this adapter position.
        adapter.removeAt(position)
    }

    override fun showRefreshState(position: Int) {
        // Sets status, a different field from the order_status set in showPageCount.
        adapter.getItem(position).status = -1
        adapter.notifyDataSetChanged()
    }

    override fun showPageCount(position: Int) {
        adapter.getItem(position).order_status = -1
        adapter.notifyDataSetChanged()
    }

    override fun showAddressCount(position: Int) {
        adapter.removeAt(position)
    }

    override fun getRootView(): View {
        return requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
    }

    override fun showHelpOrderList(orderInfoList: List<HelpOrderBean.Data.DataX>?) {
        hideLoading()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // For example, a first response of 10 items replaces the list and page becomes 2; the next
        // load-more requests page 2 and appends.
        if (page == 1) {
            adapter.setList(orderInfoList)
            if (EmptyCheckUtils.isEmpty(orderInfoList)) {
                showStateViewDefault()
            }
        } else if (orderInfoList != null) {
            adapter.addData(orderInfoList)

        }
        // A null or empty response ends load-more; otherwise it completes, so auto-load can fire
        // again.
        if (EmptyCheckUtils.isEmpty(orderInfoList)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }

        // This runs even after an empty response.
        page++
    }

    override fun showLoading2() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        // A failed first page shows a retry view that fetches again. A failed later page marks
        // load-more as failed, and since page is unchanged, a retry requests the same page.
        if (page == 1) {
            showRetryView { fetchList() }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }


    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }
}
