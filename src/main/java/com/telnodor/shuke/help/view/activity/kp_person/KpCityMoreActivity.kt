/*
 * Shows a city's attraction categories in a four-column grid above a paged two-column list of
 * entries for the selected category. initData builds both lists and asks the presenter for the
 * categories. showCityMore then selects the first category, gives it icons, fills the grid and
 * requests page 1. showCityList either replaces or appends results depending on page. The fields
 * cityId, cityType and page are shared state: refresh, load-more and category taps each update
 * them before calling searchCityMore, and tapping an entry opens its link in WebActivity.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.adapter2.CityMoreInfoAdapter
import com.telnodor.shuke.help.adapter2.MoreInfoDataAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import com.telnodor.shuke.help.bean.kpBean.KpCityMoreBean
import com.telnodor.shuke.help.bean.kpBean.KpContactBean
import com.telnodor.shuke.help.bean.kpBean.KpGzFsBean
import com.telnodor.shuke.help.bean.kpBean.KpRmBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import com.telnodor.shuke.help.view.activity.login.WebActivity
import kotlinx.android.synthetic.main.activity_kp_citymore.*

/**
 * @des: City more list
 */

class KpCityMoreActivity : BaseActivity<RenmaiView, MemberPresenter>(), RenmaiView,
    View.OnClickListener {

    // The city name travels in the "city_name" extra, which initData reads back into cityName.
    companion object Launcher {
        fun start(context: Context, city_name: String) {
            val intent = Intent(context, KpCityMoreActivity::class.java)
            intent.putExtra("city_name", city_name)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_citymore
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getCustomToolbar(): View? {
        return null
    }

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun showGzFs(list: List<KpGzFsBean.Data.Data1>?) {
        super.showGzFs(list)
    }

    override fun showCity(data: KpCityBean.Data?) {
        super.showCity(data)
    }

    override fun showCityMore(list: List<KpCityMoreBean.Data.Data1>?) {
        list?.let {
            if (it.isNotEmpty()) {
                // The first category becomes the initial selection, so the header text and the
                // first search use it instead of the field defaults.
                cityId = it[0].id
                cityType = it[0].type_name
                tvCity.text = cityName + cityType
                // the first eight categories carry a built-in icon resource in laud_num
                val max = if (it.size >= 8) 8 else it.size
                // max keeps the index within the eight-entry iconResIds array; with 5 categories
                // icons 1 to 5 are assigned, with 12 only the first 8 get one.
                for (i in 0 until max) {
                    it[i].laud_num = iconResIds[i]
                }
                gvAdapter.setList(it)
                // The list request is issued only when categories arrived; a null or empty
                // response leaves both the grid and the list unfilled.
                presenter.searchCityMore(cityName, page, cityId)
            }
        }
    }

    override fun showRm(data: KpRmBean.Data?) {
        super.showRm(data)
    }

    override fun showContacts(list: List<KpContactBean.Data.DataList.Contact>?) {
        super.showContacts(list)
    }

    override fun showCityList(list: List<KpCityMoreBean.Data.Data1>?) {
        presenter?.dismissDialog()
        swish.isRefreshing = false
        // Page 1 replaces the content and switches to the tip view when nothing came back; later
        // pages keep the list visible and either append and mark loading complete, or signal the
        // end of data.
        if (page == 1) {
            if (!list.isNullOrEmpty()) {
                rv.visibility = View.VISIBLE
                tvTips.visibility = View.GONE
                adapter?.setList(list)
            } else {
                rv.visibility = View.GONE
                tvTips.visibility = View.VISIBLE
            }
        } else {
            rv.visibility = View.VISIBLE
            tvTips.visibility = View.GONE

            if (!list.isNullOrEmpty()) {
                adapter?.loadMoreModule?.loadMoreComplete()
                adapter?.addData(list)
            } else {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
        }
    }

    override fun showEmpty() {
        super.showEmpty()
    }

    // moreList backs the paged entry adapter and cityGridList backs the category grid; both start
    // empty and are filled through their adapters.
    private var moreList: MutableList<KpCityMoreBean.Data.Data1> = mutableListOf()
    private var cityGridList: MutableList<KpCityMoreBean.Data.Data1> = mutableListOf()
    private lateinit var adapter: MoreInfoDataAdapter
    private lateinit var gvAdapter: CityMoreInfoAdapter
    // cityId and cityType hold the selected category and are overwritten by the first category in
    // showCityMore; page is a 1-based counter shared by refresh, load-more and category taps.
    private var cityId = 1
    private var page = 1
    private var cityName = ""
    private var cityType = "景点"
    private val iconResIds = intArrayOf(
        R.mipmap.kp_city1,
        R.mipmap.kp_city2,
        R.mipmap.kp_city3,
        R.mipmap.kp_city4,
        R.mipmap.kp_city5,
        R.mipmap.kp_city6,
        R.mipmap.kp_city7,
        R.mipmap.kp_city8
    )

    override fun initData() {
        cityName = "${intent.getStringExtra("city_name")}"
        tvCity.text = cityName + cityType
        setupTitleBar(cityName, "")

        // city attraction categories
        gvRv.layoutManager = FullyGridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        gvAdapter = CityMoreInfoAdapter(cityGridList)
        gvRv.adapter = gvAdapter

        // canScrollVertically returns false, so this grid does not scroll by itself.
        val layoutManager: FullyGridLayoutManager =
            object : FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rv.layoutManager = layoutManager
        adapter = MoreInfoDataAdapter(moreList)
        // With auto load-more on, the adapter calls the load-more listener set in initListener
        // when the end of the list is reached.
        adapter.loadMoreModule.isAutoLoadMore = true
        rv.adapter = adapter
        // The loading dialog shown here is dismissed in showCityList.
        presenter.showLoading()

        // city attraction list
        presenter.loadCityMoreList()
    }

    // Relies on initData having already run, because both lateinit adapters are assigned there.
    override fun initListener() {
        // refresh
        swish.setOnRefreshListener {
            // Resetting to page 1 makes showCityList replace the list rather than append to it.
            page = 1
            presenter.searchCityMore(cityName, page, cityId)
        }
        // city attraction list more
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            // page is incremented before the request, so showCityList sees a value above 1 and
            // appends; e.g. after two load-mores page is 3.
            page++
            presenter.searchCityMore(cityName, page, cityId)
        }
        // city attraction category click
        gvAdapter.setOnItemClickListener { adapter, view, position ->
            cityId = gvAdapter.getItem(position).id
            cityType = gvAdapter.getItem(position).type_name
            tvCity.text = cityName + cityType
            // A new category restarts paging at 1 so its results replace the previous category's
            // entries.
            page = 1
            presenter.showLoading()
            presenter.searchCityMore(cityName, page, cityId)
        }
        // more content
        adapter!!.setOnItemClickListener { _, _, position ->
            WebActivity.start(
                this, adapter.getItem(position).title,
                adapter.getItem(position).link_url
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

}
