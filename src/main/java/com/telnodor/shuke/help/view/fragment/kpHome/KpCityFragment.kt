/*
 * Shows the relatives' cities in a list whose backing list is shared with the adapter. The
 * presenter loads the cities when the page starts and on each pull-to-refresh. Each result arrives
 * in showCity, which replaces the shared list in place and redraws it.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.CityAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import kotlinx.android.synthetic.main.kp_city_fragment_layout.*

/** 人脉 tab page: the relatives' current cities. */
class KpCityFragment : BaseFragment<RenmaiView, MemberPresenter>(), RenmaiView {

    // The adapter holds this same list, so it is changed in place and never reassigned.
    private val cities: MutableList<KpCityBean.Data.DataList> = mutableListOf()
    private lateinit var adapter: CityAdapter

    override fun createPresenter(): MemberPresenter = MemberPresenter()
    override fun getRootView(): View? = null
    override fun getLayoutId() = R.layout.kp_city_fragment_layout

    override fun initData() {
        adapter = CityAdapter(cities)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // A page with nobody on it says so; it refreshes by a pull, so the tap line stays hidden.
        adapter.setEmptyView(R.layout.load_empty)
        adapter.emptyLayout?.findViewById<View>(R.id.tv_show_refresh)?.visibility = View.GONE
        // First load, without waiting for a pull.
        presenter.loadCities()
    }

    override fun initListener() {
        refresh_view.setOnRefreshListener { presenter.loadCities() }
    }

    override fun loadData() {
    }

    override fun isEventBusEnabled() = false

    override fun onMessageEvent(eventCenter: ResultData<*>?) {
    }

    override fun showCity(data: KpCityBean.Data?) {
        // The refresh spinner stops whether or not data came back.
        refresh_view.isRefreshing = false
        cities.clear()
        // Null data leaves the list empty, which brings up the empty view.
        data?.datalist?.let { cities.addAll(it) }
        adapter.notifyDataSetChanged()
    }
}
