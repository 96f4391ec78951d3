/*
 * Shows a paged, two-column staggered list of nearby help entries. Pages are requested through the
 * NearlyInfoFilter presenter, and results come back through the KpSubView callbacks. A shared page
 * counter drives the flow: pull-to-refresh and distance changes reset it to 1, each delivered
 * result increments it, and load-more requests whatever page it holds. Page 1 replaces the list,
 * while later pages append to it.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.BlankAdapter
import com.telnodor.shuke.help.binder.NearlyInfoHelpBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.KpSubView
import com.telnodor.shuke.help.presenter.NearlyInfoFilter
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import kotlinx.android.synthetic.main.nearly_info_help_fragment_fragment.*

class NearbyHelpFragment : BaseFragment<KpSubView, NearlyInfoFilter>(), KpSubView {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    private lateinit var adapter: BlankAdapter
    private var areaCode: Int = 0
    // Next page to request. It advances only in showMapHelpList, so after a failed request a retry
    // asks for the same page again.
    private var page: Int = 1
    private var distance: Double = 1000.0
    override fun getLayoutId(): Int = R.layout.nearly_info_help_fragment_fragment

    override fun loadData() {

    }

    override fun getRootView(): View = refresh_view

    override fun isEventBusEnabled(): Boolean = true

    override fun onMessageEvent(event: ResultData<*>) {
    }

    override fun createPresenter(): NearlyInfoFilter = NearlyInfoFilter()

    override fun initData() {
        refresh_view.setOnRefreshListener {
            page = 1
            loadHelpList()
        }
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        adapter = BlankAdapter()
        // Only DataX items have a binder registered, which is what the cast in the click listener
        // relies on.
        adapter.addItemBinder(MapHelpBean.Data.DataX::class.java, NearlyInfoHelpBinder())
        recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadHelpList()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        showLoading3()
        loadHelpList()
    }

    fun setDistance(distance: String) {
        this.distance = distance.toDouble()
        page = 1
        showLoading3()
        loadHelpList()
    }

    fun setAreaCode(areaCode: Int) {
        // Only stores the code; it takes effect on the next load, such as a refresh or a distance
        // change.
        this.areaCode = areaCode
    }

    override fun initListener() {
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val data = baseQuickAdapter.data[position] as MapHelpBean.Data.DataX
            activity?.let {
                HelpDetailActivity.start(
                    it,
                    MyBean(data.header_pic, data.nick_name, data.id.toString(), data.sex.toString(), data.member_id)
                )
            }
        }
    }

    // Sets the distance filter, then requests the current page for the area code.
    private fun loadHelpList() {
        presenter.setFilterParams(null, distance, 2.toString());
        presenter.loadMapHelp(page, areaCode);
    }

    override fun showMapHelpList(data: List<MapHelpBean.Data.DataX>?) {
        hideLoading()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showStateViewDefault()
            }
        } else {
            if (data != null) {
                adapter.addData(data)
            }
        }
        // For example, page 1 returns 10 items, so the list is replaced, load-more completes and
        // page becomes 2. If page 2 then returns empty, nothing is appended, loadMoreEnd stops
        // auto-loading, and page still becomes 3.
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }

    override fun showLoading2() {
        refresh_view.isRefreshing = false
        // On page 1 a retry view reloads that page. Otherwise, load-more is re-enabled and marked
        // failed so the user can trigger it again.
        if (page == 1) {
            showRetryView {
                loadHelpList()
            }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }
}
