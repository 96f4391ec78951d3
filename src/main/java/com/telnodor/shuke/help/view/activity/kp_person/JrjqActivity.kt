/*
 * Shows festival entries and jieqi entries as two three-column grids under a two-tab bar, and
 * opens a web page for any tapped item. initData builds both adapters over this activity's own
 * lists and asks the presenter for data. The presenter's answer arrives in showKpData, which
 * appends the entries to those lists and refreshes each adapter. initListener relies on the
 * adapters created in initData, and the tab listener toggles which of the two RecyclerViews is
 * visible.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.flyco.tablayout.listener.OnTabSelectListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.adapter2.FestivalAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpDataListBean
import com.telnodor.shuke.help.contract2.KpListView
import com.telnodor.shuke.help.presenter.person.DataListPresenter
import com.telnodor.shuke.help.view.activity.login.WebActivity
import kotlinx.android.synthetic.main.activity_jrjq.*
import net.lucode.hackware.magicindicator.buildins.UIUtil

class JrjqActivity : BaseActivity<KpListView, DataListPresenter>(), KpListView,
    View.OnClickListener {

    private var tabTitles = listOf("节日", "节气")
    lateinit var festivalAdapter: FestivalAdapter
    lateinit var jieqiAdapter: FestivalAdapter

    /**
     * These are the backing lists for the two grids. The same instances are handed to
     * FestivalAdapter in initData and are grown later in showKpData.
     */
    private var festivals: MutableList<KpDataListBean.Data.Festival> = mutableListOf()
    private var jieqis: MutableList<KpDataListBean.Data.Festival> = mutableListOf()

    /**
     * Each non-null list in data is appended to the stored entries rather than swapped in, so
     * entries from earlier calls stay. A null data or a null sub-list leaves that grid as it is.
     * Loading is hidden first, whatever arrives.
     */
    override fun showKpData(data: KpDataListBean.Data?) {
        super<KpListView>.showKpData(data)
        presenter.hideLoading()
        data?.let {
            if (data.festival != null) {
                festivals.addAll(data.festival!!)
                festivalAdapter.setList(festivals)
            }
            if (data.jieqi != null) {
                jieqis.addAll(data.jieqi!!)
                jieqiAdapter.setList(jieqis)
            }
        }
    }

    override fun createPresenter(): DataListPresenter {
        return DataListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jrjq
    }

    override fun initData() {
        tablayout.setTitle(tabTitles.toTypedArray())
        tablayout.setTextUnselectColor(
            AppContextProvider.getAppContext().getColor(
                R.color.text_color_999
            )
        )
        tablayout.setIndicatorWidth(
            UIUtil.dip2px(
                AppContextProvider.getAppContext(), 5.0
            )
        )
        // Each grid gets its own layout manager, because a LayoutManager can be attached to only
        // one RecyclerView.
        rv.layoutManager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView1.layoutManager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        festivalAdapter = FestivalAdapter(festivals)
        rv.adapter = festivalAdapter
        jieqiAdapter = FestivalAdapter(jieqis)
        recyclerView1.adapter = jieqiAdapter
        // The adapters must exist before this request, because its result is handled in
        // showKpData, which uses them.
        presenter.showLoading()
        presenter.loadDataList()
    }

    override fun initListener() {
        back.setOnClickListener(this)
        // Both adapters are lateinit and set in initData, so this must run after it or access
        // throws. A tap passes the tapped item's festival_name and detail_url to WebActivity.
        festivalAdapter.setOnItemClickListener { adapter, view, i ->
            WebActivity.Launcher.start(
                this@JrjqActivity,
                festivalAdapter.getItem(i).festival_name,
                festivalAdapter.getItem(i).detail_url
            )
        }
        jieqiAdapter.setOnItemClickListener { adapter, view, i ->
            WebActivity.Launcher.start(
                this@JrjqActivity,
                jieqiAdapter.getItem(i).festival_name,
                jieqiAdapter.getItem(i).detail_url
            )
        }
        tablayout.setOnTabSelectListener(object : OnTabSelectListener {
            // Tab 0 shows the festival grid and hides the jieqi grid. Any other index, here only
            // 1, does the reverse.
            override fun onTabSelect(p0: Int) {
                tablayout.updateTabStyles()
                if (p0 == 0) {
                    rv.visibility = View.VISIBLE
                    recyclerView1.visibility = View.GONE
                } else {
                    rv.visibility = View.GONE
                    recyclerView1.visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(p0: Int) {
            }
        })
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.back -> {
                finish()
            }
        }
    }

    override fun parseBundle(bundle: Bundle?) {
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun handleEvent(p0: ResultData<*>) {
    }

    companion object {

        /**
         * Starts the screen with no extras, which is enough because parseBundle reads nothing.
         */
        fun launch(context: Context) {
            val intent = Intent(context, JrjqActivity::class.java)
            context.startActivity(intent)
        }
    }
}
