/*
 * Lists the people recommended for one tab type and redraws a list shared with its adapter each
 * time the presenter answers. The presenter loads the list with tabType when the page starts and
 * on each pull-to-refresh. A row's add button reaches this fragment through AddFriendListener, and
 * the fragment passes the tapped user id to the presenter.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.RenMaiAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.KpRmBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import kotlinx.android.synthetic.main.kp_family_fragment_layout.*

/**
 * 人脉 tab page: the people the server recommends for the tab type (1 family, 2 friends); a
 * row's add button sends the friend request.
 */
class KpFamilyFragment : BaseFragment<RenmaiView, MemberPresenter>(), RenmaiView,
    RenMaiAdapter.AddFriendListener {

    // Defaults to 1. setTabType must be called before initData for the first load to use another
    // type, and later refreshes read the current value.
    private var tabType = 1
    // Shared with the adapter and only changed in place.
    private val people: MutableList<KpRmBean.Data.RenMai> = mutableListOf()
    private lateinit var adapter: RenMaiAdapter

    fun setTabType(type: Int) {
        tabType = type
    }

    override fun createPresenter(): MemberPresenter = MemberPresenter()
    override fun getRootView(): View? = null
    override fun getLayoutId() = R.layout.kp_family_fragment_layout

    override fun initData() {
        adapter = RenMaiAdapter(people)
        adapter.setAddFriendListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // A page with nobody on it says so; it refreshes by a pull, so the tap line stays hidden.
        adapter.setEmptyView(R.layout.load_empty)
        adapter.emptyLayout?.findViewById<View>(R.id.tv_show_refresh)?.visibility = View.GONE
        // First load, for the current tab type.
        presenter.loadRmRecords(tabType)
    }

    override fun initListener() {
        refresh_view.setOnRefreshListener { presenter.loadRmRecords(tabType) }
    }

    override fun loadData() {
    }

    override fun isEventBusEnabled() = false

    override fun onMessageEvent(eventCenter: ResultData<*>?) {
    }

    override fun showRm(data: KpRmBean.Data?) {
        // The spinner stops even when no data came back.
        refresh_view.isRefreshing = false
        people.clear()
        // With null data the list stays empty and the empty view shows.
        data?.recommends?.let { people.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    // The row's user id is handed to presenter.removeBandMember.
    override fun onAddRequest(userId: String) {
        presenter.removeBandMember(userId)
    }
}
