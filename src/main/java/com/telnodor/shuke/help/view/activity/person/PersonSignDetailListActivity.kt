/*
 * Shows a paged list of points records that the presenter loads one page at a time, with
 * pull-to-refresh and automatic load-more on scroll. Each visible start calls refresh, which
 * resets pageIndex to 1 and asks the presenter for that page. The presenter reports back through
 * showJifenList with a page of records or through showEnd. pageIndex is the shared state between
 * these calls: it moves forward only after a page is shown, so a failed request retries the same
 * page.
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
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.person_black_list_layout_activity.*

class PersonSignDetailListActivity : BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {
    override fun initBundle(extras: Bundle?) {
    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
    }

    override fun getTitleRes(): Int {
        return R.string.jifenmingxi
    }

    override fun getLayoutRes(): Int {
        return R.layout.person_black_list_layout_activity
    }

    override fun getLoadingView(): View? {
        return refresh_view;
    }

    override fun initListener() {

    }

    // Assigned in initRecyclerView, which initData runs before initRefresh and initLoadMore
    // because those read adapter.loadMoreModule.
    lateinit var adapter: com.chad.library.adapter.base.BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>
    // Next page to request. Page 1 replaces the whole list and any later page is appended.
    private var pageIndex = 1
    override fun initData() {
        refresh_view.setBackgroundColor(Color.WHITE)
        initRecyclerView()
        initRefresh()
        initLoadMore()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>(
            R.layout.item_sign_detail_list_layout
        ), LoadMoreModule {
            // Binds one points record to its row
            override fun convert(holder: BaseViewHolder, item: JifenBean.Data.DataX) {
                holder.setText(R.id.textView327, item.desc)
               // Positive amounts get an explicit plus sign, for example 5 shows as "+5". Zero
               // shows as "0" and -3 shows as "-3", since the number already carries its sign.
               if(item.integral>0){
                   holder.setText(R.id.textView328, "+"+item.integral)
               }else{
                   holder.setText(R.id.textView328, "${item.integral}")
               }
                if(StringUtils2.isNotEmpty(item.send_back_integral)&&item.send_back_integral.toDouble()>0){
                    holder.setGone(R.id.textView351,false)
                }else{
                    holder.setGone(R.id.textView351,true)
                }
                holder.setText(R.id.textView351, "已退回"+item.send_back_integral+"币")
                holder.setText(R.id.textView329, item.date_time)
                holder.setText(R.id.textView330, "总积分：${item.total_integral}")
                holder.itemView.setOnClickListener {
                    // Marks this record with status 2 before handing the same object to the detail
                    // screen.
                    item.status=2
                    PersonSignDetaiActivity.start(this@PersonSignDetailListActivity,item)

                }
            }

        }
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }


    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun initRefresh() {
        refresh_view.setOnRefreshListener {
            refresh()
        }
    }

    private fun loadMore() {
        loadData()
    }

    private fun refresh() {
        // Load-more stays off while the list restarts, so a scroll cannot request a page while
        // pageIndex is being reset. showJifenList turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        pageIndex = 1
        loadData()
    }

    private fun loadData() {
        getPresenter().loadJifenRecords(pageIndex)
    }


    override fun showJifenList(data: List<JifenBean.Data.DataX>) {
        hideState()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // On the first page an empty result calls showRetry. On later pages an empty result adds
        // nothing.
        if (pageIndex == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showRetry()
            }
        } else {
            adapter.addData(data)
        }
        // An empty page means there is nothing more to load
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Also advances after an empty page. For example, once page 1 is shown, the next loadMore
        // requests page 2.
        pageIndex++

    }


    override fun showEnd() {
        refresh_view.isRefreshing = false
        // A first-page failure sets a retry action that runs a full refresh. A later-page failure
        // marks load-more as failed, and because pageIndex did not advance, retrying requests the
        // same page.
        if (pageIndex == 1) {
            setRetryAction(View.OnClickListener { refresh() })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible again, such as returning from the
        // detail screen, so the list reloads from page 1 each time.
        refresh_view.isRefreshing = true
        showLoading()
        refresh()
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    companion object Launcher {
        fun launch(context: Context) = start(context)
        fun start(context: Context) {
            val intent = Intent(context, PersonSignDetailListActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun handleEvent(bindEmitter: ResultData<*>?) {
    }

}
