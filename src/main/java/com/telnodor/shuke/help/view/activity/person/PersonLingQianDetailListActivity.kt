/*
 * Shows a paged list of change records fetched through the presenter, with pull-to-refresh and
 * automatic load-more. The page counter drives everything: reloadData resets it to 1, requestData
 * sends it to the presenter, and showJifenList advances it after each delivered batch. Both result
 * callbacks check whether page is 1: showJifenList then replaces the list instead of appending,
 * and showEnd shows a full error view instead of a load-more failure. Load-more is switched off
 * while a reload is pending and switched back on when either callback arrives.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.person_lingqian_detail_layout_activity.*

class PersonLingQianDetailListActivity : BaseActivity<DynamicView,MessageListPresenter>(), DynamicView {

    // Next page to request; it only advances in showJifenList, so a failed load-more keeps the
    // same page and a retry asks for it again.
    private var page = 1
    lateinit var adapter: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>

    override fun getTitleRes() = R.string.lingqianmingxi


    override fun getLayoutId() = R.layout.person_lingqian_detail_layout_activity

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        refresh_view.setBackgroundColor(Color.WHITE)
        // initRecyclerView assigns the lateinit adapter, so it has to run before initLoadMore,
        // which reads adapter.loadMoreModule.
        initRecyclerView()
        initRefresh()
        initLoadMore()
    }

    override fun initListener() {

    }

    override fun createPresenter() = MessageListPresenter()

    override fun onStart() {
        super.onStart()
        // This runs every time the screen becomes visible again, for example after returning from
        // the detail screen, so the list is refetched from page 1 each time.
        refresh_view.isRefreshing = true
        showLoadingView()
        reloadData()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Mixing in LoadMoreModule is what gives the adapter the loadMoreModule used by
        // initLoadMore, reloadData and the result callbacks.
        adapter = object: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>(R.layout.item_ling_qian_detail_list_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: JifenBean.Data.DataX) {
                holder.setText(R.id.textView327, item.desc)
                // A positive change gets a "+" prefix and any other value is shown unchanged, e.g.
                // "5" shows as "+5" and "-3" stays "-3".
                if(item.change.toDouble()>0)
                    holder.setText(R.id.textView328,"+${item.change}")
                else
                    holder.setText(R.id.textView328,"${item.change}")
                holder.setGone(R.id.textView351,true)
                holder.setText(R.id.textView351,"已退回${item.send_back_money}币")
                holder.setText(R.id.textView329, item.date_time)
                holder.setText(R.id.textView330,"余额：¥${item.total_change}")
                holder.itemView.setOnClickListener {
                    // status is set on the in-memory item before it is handed to the detail
                    // screen.
                    item.status = 1
                    PersonSignDetaiActivity.start(this@PersonLingQianDetailListActivity,item)
                }
            }

        }
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadNextPage()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun initRefresh() {
        refresh_view.setOnRefreshListener {
            reloadData()
        }
    }

    private fun loadNextPage() {
        requestData()
    }

    private fun reloadData() {
        // Load-more stays off while the first page is loading, so scrolling can't send a second
        // request before page 1 returns.
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        requestData()
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun showEnd() {
        refresh_view.isRefreshing = false
        // Page 1 failing means nothing usable is shown, so the whole screen gets an error view
        // whose click reloads; later pages only mark the footer as failed.
        if (page ==1) {
            showErrorView(View.OnClickListener {
                reloadData()
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun requestData() {
        mPresenter.loadChangeRecords(page)
    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
    }

    override fun showJifenList(data: List<JifenBean.Data.DataX>) {
        showContent()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // For example, a first response of 20 rows replaces the list and page becomes 2, and the
        // next response is appended.
        if (page ==1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showEmptyView()
            }
        } else {
            adapter.addData(data)
        }
        // An empty batch ends load-more for good, although page is still incremented below.
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page ++
    }

    override fun onEventReceived(event: ResultData<*>) {
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PersonLingQianDetailListActivity::class.java)
            context.startActivity(intent)
        }

    }


}
