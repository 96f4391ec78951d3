/*
 * Shows a paged list fetched by type, where every request goes through
 * presenter.loadMoreList(type, page). The initial load, pull-to-refresh, error retry and the
 * adapter's load-more listener all share the page counter. Refresh and retry reset page to 1, and
 * load-more sends whatever value page currently holds. Each response arrives in onChaKanMore,
 * which fills the shared items list and sets page from the server's current_page.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.binder.ChaKanMoreBinder
import com.telnodor.shuke.help.bean.kpBean.ChaKanMoreBean
import com.telnodor.shuke.help.contract.ChaKanView
import com.telnodor.shuke.help.presenter.HomeRepository
import kotlinx.android.synthetic.main.chakan_more_layout_activity.*

class ChaKanMoreActivity : BaseActivity<ChaKanView, HomeRepository>(), ChaKanView {

    // A type of "2" selects jiating; any other value, including null, selects jiazu.
    override fun getTitleRes(): Int = if (type == "2") R.string.jiating else R.string.jiazu

    override fun getRefreshView(): View = refresh_view

    companion object {
        /**
         * The type goes in the "type" extra, which initExtras reads back.
         */
        fun start(context: Context,type:String){
            val intent= Intent(context,ChaKanMoreActivity::class.java)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
    }

    private var adapter: CircleEmptyAdapter? = null
    // This holds "0" only until initExtras replaces it with the extra, which is null if the extra
    // is missing.
    private var type: String? = "0"
    // next page to request
    private var page = 1
    // onChaKanMore clears and appends to this list and then calls notifyDataSetChanged.
    private val items = mutableListOf<Any>()
    override fun handleEvent(result: ResultData<*>) {

    }

    override fun createPresenter(): HomeRepository = HomeRepository()

    override fun initExtras(bundle: Bundle?) {
        type = intent.getStringExtra("type")
    }

    override fun getLayoutRes(): Int =R.layout.chakan_more_layout_activity

    override fun initData() {
        // Resetting page to 1 makes the next response clear the old items.
        refresh_view.setOnRefreshListener {
            page = 1
            presenter.loadMoreList(type,page)
        }
        recyclerView.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        adapter= CircleEmptyAdapter()
        recyclerView.adapter=adapter
        adapter?.addItemBinder(ChaKanMoreBean.Data.DataX::class.java,ChaKanMoreBinder())
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            presenter.loadMoreList(type,page)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.setNewInstance(items)
        adapter?.loadMoreModule?.isEnableLoadMore = true
        presenter.loadMoreList(type,page)
    }

    override fun showLoading2() {
        showErrorView {
            page = 1
            presenter.loadMoreList(type,page)
        }

    }

    override fun initListener() {

    }

    override fun onChaKanMore(bean: ChaKanMoreBean) {
        hideLoading()
        refresh_view.isRefreshing=false
        adapter?.loadMoreModule?.isEnableLoadMore = true
        if (page == 1 && EmptyCheckUtils.isEmpty2(bean.data.data)) {
            showEmptyView()
        }
        if (page == 1) {
            items.clear()
        }
        items.addAll(bean.data.data)
        // last page reached: stop loading more
        if (page == bean.data.last_page) {
            adapter?.loadMoreModule?.loadMoreEnd()
        } else {
            adapter?.loadMoreModule?.loadMoreComplete()
        }
        // For example, with current_page 2 and last_page 3, the response calls loadMoreComplete
        // and page becomes 3. The next response then matches last_page and calls loadMoreEnd.
        page = bean.data.current_page + 1
        adapter?.notifyDataSetChanged()
    }
}
