/*
 * Shows a paged, pull-to-refresh list of coin balance entries for one category, fetched through a
 * HomePresenter. Each time the fragment starts, it shows the refresh spinner and reloads page 1.
 * Scrolling to the end of the list advances pageIndex and asks for the next page. Both paths go
 * through requestPage, which sends the current pageIndex and category to the presenter.
 * showLoading2 winds a request back: it stops the spinner, then either offers a retry of page 1 or
 * rolls pageIndex back so the same page is asked for again.
 */
package com.telnodor.shuke.help.integral.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.util.StringUtils2

class PointsDetailFragment : com.telnodor.shuke.help.base.BaseFragment<com.telnodor.shuke.help.contract.KpView, com.telnodor.shuke.help.presenter.HomePresenter<com.telnodor.shuke.help.contract.KpView>>(),
        com.telnodor.shuke.help.contract.KpView{
    override fun hideLoading() = super<com.telnodor.shuke.help.base.BaseFragment>.hideLoading()

    /**
     * One-based page number of the most recent request, reset to 1 by refreshData.
     */
    private var pageIndex = 1
    lateinit var adapter: BaseQuickAdapter<com.telnodor.shuke.help.bean.person.JifenBean.Data.DataX, BaseViewHolder>
    /**
     * Sent with every page request, so it must be set through setCategory before onStart triggers
     * the first load.
     */
    private var category = 0 // 分类
    override fun loadData() {

    }

    override fun getRootView(): View
        = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)

    override fun onMessageEvent(t: ResultData<*>?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.preson_my_help_bi_mingxi_list_layout_fragment

    }

    override fun createPresenter(): com.telnodor.shuke.help.presenter.HomePresenter<com.telnodor.shuke.help.contract.KpView> {
        return com.telnodor.shuke.help.presenter.HomePresenter()
    }

    /**
     * The decision rests on pageIndex. If the first page was requested, a retry view is shown that
     * reloads from page 1. For a later page, pageIndex is stepped back, so 3 becomes 2 and the
     * next scroll requests page 3 again.
     */
    override fun showLoading2() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        if (pageIndex == 1) {
            showRetryView { refreshData() }
        } else {
            pageIndex--
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun initData() {
        initAdapter()
        initLoadMore()
    }

    override fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            refreshData()
        }
    }

    fun setCategory(category:Int){
        this.category=category
    }

    private fun initAdapter() {
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Local adapter class that implements LoadMoreModule, which gives adapter.loadMoreModule
        // the paging hooks used below.
        class JifenAdapter(layoutResId: Int) : BaseQuickAdapter<com.telnodor.shuke.help.bean.person.JifenBean.Data.DataX, BaseViewHolder>(layoutResId),
            com.chad.library.adapter.base.module.LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: JifenBean.Data.DataX) {
                helper.setText(R.id.textView327, item.desc)
                // Sets all four compound drawables to none on these rows, so no drawable is shown
                // beside their text.
                helper.getView<TextView>(R.id.textView328).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                helper.getView<TextView>(R.id.textView330).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                helper.getView<TextView>(R.id.textView327).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                // Only a value that passes the numeric check and is above zero gets a plus sign
                // and the main colour, so "5" shows as "+5币". A value such as "0" is shown
                // unchanged in black.
                if (StringUtils2.isNumeric(item.money) && item.money.toDouble() > 0) {
                    helper.setText(R.id.textView328, "+" + item.money + "币")
                    this@PointsDetailFragment.context?.let {
                        helper.setTextColor(R.id.textView328, it.getColor(R.color.main_color))
                    }
                } else {
                    helper.setText(R.id.textView328, item.money + "币")
                    this@PointsDetailFragment.context?.let {
                        helper.setTextColor(R.id.textView328, it.getColor(R.color.black))
                    }
                }
                helper.setText(R.id.textView329, item.date_time)
                helper.setText(R.id.textView330, "余币：" + item.total_money + "")
                // Opens the detail screen for this entry, but only while the fragment is attached
                // to an activity.
                helper.itemView.setOnClickListener {
                    activity?.let { it1 -> com.telnodor.shuke.help.view.activity.person.PersonSignDetaiActivity.start(it1, item) }
                }
            }
        }
        adapter = JifenAdapter(R.layout.item_sign_detail_list_layout)
        adapter.animationEnable = true
        mRecyclerView.adapter = adapter
    }

    /**
     * 初始化上拉加载功能
     */
    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }
        // Requests the next page automatically when the list nears its end, without a manual pull.
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        // Incremented before the request, so showLoading2 can undo it if the page is not loaded.
        pageIndex++
        requestPage()
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Blocks load-more while page 1 reloads, so a next-page request cannot run against a reset
        // pageIndex.
        adapter.loadMoreModule.isEnableLoadMore = false
        pageIndex = 1
        requestPage()
    }

    private fun requestPage() {
        presenter.loadJifenPage(pageIndex, category)
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the detail screen, so the list always
        // reloads from page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = true
        showLoading3()
        refreshData()
    }
}
