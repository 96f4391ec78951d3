/*
 * Shows recommended users in a two-column staggered grid, loads them page by page through the
 * presenter and lets a tap on an item follow or unfollow that user. onStart, pull-to-refresh,
 * load-more and a code-258 event all call requestPage with the current page and typeId. The
 * presenter answers through showRecommendUserList or showLoading2, which update the adapter and
 * page state. A tap stores the tapped user in item, and showFollowState later changes that same
 * object, so a follow result is only valid after a tap.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.RecommandUserAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.RecommandUserBean.Data.DataX
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter

/**
 * 推荐用户列表
 */
class RecommendUserFragment : BaseFragment<KpView, HomePresenter<KpView>?>(), KpView,
    OnItemClickListener {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    private var dataList: MutableList<DataX> = mutableListOf()
    private lateinit var adapter: RecommandUserAdapter

    private var typeId = ""
    /**
     * Next page to request: set back to 1 by refresh, onStart and the 258 event, and raised by one
     * after each list result.
     */
    private var page = 1

    /**
     * Only onItemClick sets this; if showFollowState runs before any tap, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var item: DataX

    override fun getLayoutId(): Int {
        return R.layout.home_circle_recommond_fragment
    }

    override fun isEventBusEnabled(): Boolean
        = true

    protected override fun initListener() {
    }

    override fun initData() {
        typeId = "4"
        initAdapter()
    }

    private fun initAdapter() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.setLayoutManager(staggeredGridLayoutManager)
        dataList = mutableListOf()
        adapter = RecommandUserAdapter(dataList)
        adapter.itemActionListener = this
        recyclerView.setAdapter(adapter)

        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        // A refresh restarts at page 1, so the result replaces the whole list instead of adding to
        // it.
        refresh.setOnRefreshListener {
            page = 1
            requestPage()
        }

        adapter.loadMoreModule
            .setOnLoadMoreListener{
                requestPage()
            }
        adapter.animationEnable = true
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun requestPage() {
        presenter!!.loadRecommendUsers(page, typeId)
    }

    override fun getRootView(): View? {
        return view?.findViewById(R.id.refresh_view)
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }


    override fun loadData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading2() {
        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refresh.setRefreshing(false)
        // On a first-page failure a retry view is shown and its click requests again; on later
        // pages load-more is marked failed, so the footer can retry.
        if (page == 1) {
            showRetryView(View.OnClickListener { requestPage() })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showRecommendUserList(list: List<DataX>?, message: String?) {
        hideLoading()
        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        refresh.setRefreshing(false)
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 replaces the list and shows the default state view if it is empty; later pages
        // only add non-null results.
        if (page == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showStateViewDefault()
            }
        } else if (list != null) {
            adapter.addData(list)
        }

        // A null or empty page ends load-more; anything else completes it so the next scroll can
        // request more.
        if (EmptyCheckUtils.isEmpty2(list)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Runs even for an empty result, e.g. a refresh that returns nothing still leaves page at
        // 2.
        page++
    }

    override fun showFollowState(state: Int) {
        //state =0关注
        if (state == 0){
            if (item.attention == 2){
                item.isLike = 1
                item.attention = 3
            }else{
                item.attention = 1
            }
            item.fans_count = item.fans_count+1
        }else{
            item.isLike = 0
            if (item.attention == 1){
                item.attention = 0
            }else{
                item.attention = 2
            }
            item.fans_count = item.fans_count-1
        }

        // Redraws the whole list because the tapped position is not kept.
        adapter.notifyDataSetChanged()
    }


    override fun onItemClick(view: View?, position: Int) {
        item = adapter.getItem(position)
        // Attention 1 or 3 counts as followed, so it sends 1 to unfollow; every other value sends
        // 0 to follow.
        if (item.attention == 1 || item.attention == 3) {
            //0关注 1取消关注
            presenter!!.toggleFollow(item.member_id, 1)
        } else {
            //0关注 1取消关注
            presenter!!.toggleFollow(item.member_id, 0)
        }

    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment starts it reloads from page 1 behind the loading view.
        page = 1
        showLoading3()
        requestPage()
    }

    protected override fun onMessageEvent(resultData: ResultData<*>?) {
        if (resultData == null) return
        when (resultData.code) {
            258 -> {
                page = 1
                // The event data must be a String type id, otherwise this cast throws; the list
                // reloads from page 1 for that type.
                typeId = resultData.data as String
                requestPage()
            }
            else -> {}
        }
    }

}
