/*
 * Shows a paged, pull-to-refresh list of history addresses, lets the user delete entries and posts
 * the chosen address back through EventBus. initData builds the list and adapter, and onStart
 * starts loading; loadHistory asks the presenter for the page in pageIndex. Results come back
 * through showHistoryAddresses, failures through showLoading2, and showEmpty2 removes the row
 * stored by the delete action. pageIndex is shared state: refresh resets it to 1, and each
 * delivered page advances it.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HistoryAddressAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.home_send_help_history_address_activity.*

class SendHelpHistoryLoactionActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView, View.OnClickListener {

    // Row index of the most recent delete request, read later by showEmpty2 to remove that row.
    private var selectedPosition = 0
    private lateinit var adapter: HistoryAddressAdapter
    private lateinit var addressList:MutableList<HistoryAddressBean.Data.DataX>

    override fun getTitleRes() = R.string.lishidizhi

    override fun getMenuRes() = 0

    override fun hasCustomToolbar() = true

    override fun getLayoutResId() = R.layout.home_send_help_history_address_activity

    override fun onEventReceived(resultData: ResultData<*>?) {

    }

    override fun initExtras(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        // The list must exist before the adapter is built, since the adapter is created over it.
        addressList = mutableListOf()

        adapter = HistoryAddressAdapter(R.layout.item_send_help_history_layout,addressList)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.animationEnable = true

        showLoading()

        // The indicator stays on until showHistoryAddresses or showLoading2 turns it off.
        refresh_view.isRefreshing = true
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        val locationBean = intent.getParcelableExtra<PoiItem>("location")

        // Header showing the current location and the visible radius
        adapter.addHeaderView(layoutInflater.inflate(R.layout.header_send_help_history_address_layout,refresh_view,false).apply {
            // The radius falls back to 0.0 when the intent carries no "radius" extra.
            findViewById<TextView>(R.id.textView133).text = "当前地址：$locationBean ${StringUtils2.formatDistance(intent.getDoubleExtra("radius", 0.0),true)}内可见"
            findViewById<TextView>(R.id.textView134).text = locationBean?.snippet
        })

        refresh_view.setOnRefreshListener {
            // Resetting to 1 makes showHistoryAddresses replace the list rather than append to it.
            pageIndex = 1
            loadHistory()
        }

        // Load-more requests whatever page pageIndex holds, which has already been advanced past
        // the last page received.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadHistory()
        }

        adapter.loadMoreModule.isAutoLoadMore = true

        // Item action deletes the history record; the row is removed once the server confirms
        adapter.itemActionListener = (object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Saved so the removal after the server reply knows which row is meant.
                selectedPosition = position

                getPresenter().deleteRecord(adapter.getItem(position).id)
            }
        })
    }

    override fun createPresenter(): PaymentPresenter<SearchView> {
        return PaymentPresenter()
    }

    // Next page to request, starting at 1; after page 1 arrives it is 2, so the next load-more
    // asks for page 2.
    private var pageIndex = 1

    override fun showHistoryAddresses(data: MutableList<HistoryAddressBean.Data.DataX>?) {
        showContent()

        refresh_view.isRefreshing = false

        adapter.loadMoreModule.isEnableLoadMore = true

        // Page 1 replaces the whole list and shows the empty view if nothing came back; later
        // pages append, and null data is skipped.
        if(pageIndex == 1) {
            adapter.setList(data)

            if(EmptyCheckUtils.isEmpty2(data)) {
                showEmpty()
            }

        }else data?.let { adapter.addData(it) }

        // An empty page ends load-more so no further pages are requested; otherwise load-more is
        // released for the next page.
        if(EmptyCheckUtils.isEmpty2(data)) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()

        // The counter advances even after an empty page.
        pageIndex++
    }

    override fun onStart() {
        super.onStart()

        // Loading happens here, after initData has created the adapter that receives the results.
        loadHistory()
    }

    private fun loadHistory() {
        getPresenter().loadHistoryAddress(pageIndex)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.toolbar_comp -> {
                // Confirming needs at least one selected item; only the first selected value is
                // sent.
                if(EmptyCheckUtils.isEmpty2(adapter.data) || adapter.selectedItems.size == 0) {
                    ToastUtils.showFailToast("请选择一个地址")

                    return
                }

                // 257: event code for the chosen address
                EventBus.getDefault().post(ResultData<HistoryAddressBean.Data.DataX>(257,adapter.selectedItems.values.first()))
                // Closes the location-selection screen as well as this one.
                AppActivityStack.finishActivityByClass(SendHelpSelectLoactionActivity::class.java)
                finish()
            }
        }
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)

        val tl = toolbar as Toolbar
        tl.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title).setTextColor(getColor(R.color.white))
        tl.setBackgroundResource(R.drawable.shape_main_bg)
        tl.setNavigationIcon(R.mipmap.back_left_white)

        tl.findViewById<TextView>(R.id.toolbar_comp).apply {
            setText(R.string.queding)
            visibility = View.VISIBLE
            setTextColor(Color.WHITE)
            // Taps go to onClick, which handles only the toolbar_comp id.
            setOnClickListener(this@SendHelpHistoryLoactionActivity)
        }
    }

    override fun getRefreshView(): View = refresh_view

    override fun showLoading2() {
        refresh_view.isRefreshing = false

        // On page 1 a failure shows the error view, whose retry reloads; on later pages load-more
        // is re-enabled and marked failed. pageIndex is not advanced, so a retry asks for the same
        // page.
        if(pageIndex == 1) showErrorView { loadHistory() } else adapter.loadMoreModule.also { it.isEnableLoadMore = true }.apply {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showEmpty2() {
        // Uses the position saved when the delete was requested.
        adapter.removeAt(selectedPosition)
    }
}
