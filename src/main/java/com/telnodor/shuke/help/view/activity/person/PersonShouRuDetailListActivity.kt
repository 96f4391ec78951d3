/*
 * Shows a paged list of income entries with pull-to-refresh and automatic load-more. Every request
 * goes through MessageListPresenter.loadJifenHistory(pageNum), and the results come back through
 * showJifenList on success or showEnd otherwise. pageNum is the state these paths share:
 * refreshData resets it to 1, and each delivered page advances it, so the same fetchData serves
 * both refresh and load-more. Because onStart refreshes, coming back from another screen reloads
 * the list from page one. Tapping a row opens PersonSignDetaiActivity with that row's item.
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
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter

import kotlinx.android.synthetic.main.person_shouru_detail_list_layout_activity.*

class PersonShouRuDetailListActivity : BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {
    // The next page to request. While it is 1, the result replaces the list instead of being
    // appended to it.
    private var pageNum = 1
    lateinit var adapter: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        refresh_view.setBackgroundColor(Color.WHITE)
            recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            adapter = object : BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>(R.layout.item_shouru_detail_list_layout), LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: JifenBean.Data.DataX) {
                    item.apply {
                        holder.setText(R.id.textView327,desc)
                        // Only a change that parses above zero gets the "+¥" prefix, so 5 shows as
                        // "+¥5". Zero or a negative value such as -3 shows as the bare value.
                        if(change.toDouble()>0){
                            holder.setText(R.id.textView328,"+¥" + change)
                        }else{
                            holder.setText(R.id.textView328,change.toString())
                        }
                        holder.setText(R.id.textView442,money)
                        holder.setText(R.id.textView329,date_time)
                        holder.setText(R.id.textView330,"总收入："+total_change)
                        holder.itemView.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Sets status to 1 just before the detail screen is opened with
                                // this item.
                                status=1
                                PersonSignDetaiActivity.start(this@PersonShouRuDetailListActivity,this@apply)
                            }
                        })
                    }
                }
            }
            adapter.animationEnable = true
            recyclerView.adapter = adapter
            // A pull restarts from page one, while reaching the list end fetches whatever pageNum
            // currently holds.
            refresh_view.setOnRefreshListener { refreshData() }
            adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
            adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun loadMore() {
        fetchData()
    }

    private fun refreshData() {
        // Load-more stays off while a refresh is in flight, so the end of the list cannot request
        // a page that is about to be reset. Only showJifenList turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        pageNum = 1
        fetchData()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, not just the first one, showing the spinner and the loading state
        // before page one is requested.
        refresh_view.isRefreshing = true
        showLoading()
        refreshData()
    }

    private fun fetchData() {
        (mPresenter as MessageListPresenter).loadJifenHistory(pageNum)
    }

    companion object {
        /**
         * Forwards to start, so both names open the screen the same way.
         */
        fun launch(context: Context) = start(context)
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonShouRuDetailListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.person_shouru_detail_list_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.shourumingxi
    }

    override fun onEventReceived(event: ResultData<*>) {
    }
    override fun createPresenter(): MessageListPresenter? {
        return MessageListPresenter()
    }

    override fun getRefreshView(): View? {
        return refresh_view
    }

    override fun initListener() {
    }

    // On page 1 the data replaces the list, and an empty first page also shows the retry state.
    // Later pages are appended. Example: page 1 returns 10 rows, so the list is set, loading
    // completes and pageNum becomes 2. Page 2 then comes back empty, so loading ends and pageNum
    // becomes 3.
    override fun showJifenList(data: List<JifenBean.Data.DataX>) {
        hideState()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (pageNum == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showRetry()
            }
        } else {
            adapter.addData(data)
        }
        // an empty page ends paging
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // This increment also runs after an empty page.
        pageNum++
    }

    // pageNum is not advanced here. On the first page only a retry action that refreshes is
    // installed. On later pages the load-more footer is marked failed, and a retry requests the
    // same page again.
    override fun showEnd() {
        refresh_view.isRefreshing = false
        if (pageNum == 1) {
            setRetryAction { refreshData() }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
    }

}
