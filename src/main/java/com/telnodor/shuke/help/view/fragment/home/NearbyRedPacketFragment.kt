/*
 * Shows nearby red-packet entries in a pull-to-refresh list that pages in more rows on scroll.
 * initData wires both refresh and load-more to fetchNearby, which sets the presenter's filter and
 * then requests the page numbered pageIndex. The presenter answers through showMapHelpList on
 * success or showLoading2 on failure. pageIndex is shared state: refresh and setDistance reset it
 * to 1, and each delivered page advances it. Item clicks open a detail screen, and event-bus
 * messages can remove rows.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.BlankAdapter
import com.telnodor.shuke.help.binder.RedPacketBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.KpSubView
import com.telnodor.shuke.help.presenter.NearlyInfoFilter
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import kotlinx.android.synthetic.main.nearly_info_red_packet_fragment.*

class NearbyRedPacketFragment : BaseFragment<KpSubView, NearlyInfoFilter>(), KpSubView {
    // Uses BaseFragment's implementation to satisfy KpSubView's hideLoading.
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    // Next page to request. It is reset to 1 by refresh or setDistance and incremented after every
    // page arrives, including empty ones.
    private var pageIndex = 1
    // Radius passed to the presenter on every fetch; setDistance replaces it.
    private var distance = 1000.0
    private lateinit var adapter: BlankAdapter


    override fun getLayoutId(): Int {
        return R.layout.nearly_info_red_packet_fragment
    }

    override fun initData() {

        refresh_view.setOnRefreshListener {
            pageIndex = 1
            fetchNearby()
        }
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = BlankAdapter()
        adapter.addItemBinder(MapHelpBean.Data.DataX::class.java,RedPacketBinder())
        recyclerView.adapter = adapter
        // Load-more reuses fetchNearby, so it requests whatever pageIndex showMapHelpList last
        // advanced to.
        adapter.loadMoreModule.setOnLoadMoreListener { fetchNearby() }
        adapter.loadMoreModule.isAutoLoadMore = true
        showLoading3()
        fetchNearby()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val item = baseQuickAdapter.data[position] as MapHelpBean.Data.DataX
            activity?.let {
                RedPacketDetailActivity.start(
                    it,
                    MyBean(
                        item.header_pic,
                        item.nick_name,
                        item.id.toString(),
                        item.sex.toString(),
                        item.member_id
                    )
                )
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun loadData() {
    }

    private fun fetchNearby(){
        // The filter is set again before each request so a changed distance applies to the next
        // page.
        presenter.setFilterParams(null,distance,1.toString())
        presenter.loadMapHelp(pageIndex)
    }


    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        hideLoading()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 replaces the list, which also clears stale rows after a refresh; later pages
        // append. For example, after a refresh page 1 is set, pageIndex becomes 2, and the next
        // scroll asks for page 2.
        if (pageIndex == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showStateViewDefault()
            }
        } else if (list != null) {
            adapter.addData(list)
        }
        // A null or empty page ends paging; otherwise loading stays open for the next page.
        if (EmptyCheckUtils.isEmpty2(list)){
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
        pageIndex++
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Throws on text that does not parse as a number. Resets pageIndex, so the next fetch
    // starts again from the first page.
    fun setDistance(value: String){
            this.distance = value.toDouble()
            pageIndex = 1
            showLoading3()
            fetchNearby()
    }

    override fun getRootView(): View {
        return refresh_view
    }

    override fun showLoading2() {
        refresh_view.isRefreshing = false
        // A page-1 failure swaps the list for a retry view. A later failure keeps the rows and
        // marks load-more failed, and since pageIndex was not advanced, a retry asks for the same
        // page.
        if (pageIndex == 1) {
            showRetryView { fetchNearby() }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun createPresenter(): NearlyInfoFilter {
        return NearlyInfoFilter()
    }

    fun updateItem(i: Int) {
        // Removes by adapter position, so i must be a valid index into the current data.
        adapter.removeAt(i)
    }

    override fun onMessageEvent(event: ResultData<*>?) {
        // Event 276 carries an item id; the matching entry is removed from the list
        if (event != null && event?.code == 276) {
            val userId = event.data as String
            for (item in adapter.data) {
                // userId.toInt() throws if the event data is not an integer string, and only the
                // first row with a matching id is removed.
                if (item is MapHelpBean.Data.DataX && item.id == userId.toInt()) {
                    adapter.remove(item)
                    break
                }
            }

        }
    }


}
