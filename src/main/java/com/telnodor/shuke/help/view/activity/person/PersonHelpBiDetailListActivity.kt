/*
 * Shows a paged list of coin records with pull-to-refresh and automatic load-more, fetched from
 * the presenter one page at a time. The page counter is the shared state. reloadFirstPage resets
 * it to 1, requestPage asks presenter.loadJifenPage for the current page, and the showJifenList or
 * showDynamicError callback then reads the counter to decide whether to replace or append and how
 * to update load-more. onStart relies on initData having already created the adapter.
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
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.person_help_bi_detail_layout_activity.*

class PersonHelpBiDetailListActivity : BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {
    override fun getTitleView3(): View? {
        return refresh_view
    }

    override fun getTitleRes(): Int {
        return R.string.helpbimingxi
    }

    lateinit var adapter: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>
    // Next page to request, starting at 1; it is incremented after every successful response,
    // including an empty one.
    private var page =1

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonHelpBiDetailListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.person_help_bi_detail_layout_activity
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
    }

    override fun attachPresenter(result: ResultData<*>) {
    }

    override fun initData() {
        refresh_view.setBackgroundColor(Color.WHITE)
        setupRecyclerView()
        setupRefresh()
        setupLoadMore()
    }

    private fun setupLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMoreRequested)
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun setupRefresh() {
        refresh_view.setOnRefreshListener(this::reloadFirstPage)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, so returning from a record's detail screen
        // reloads the list from page 1.
        refresh_view.setRefreshing(true)
        showLoadingView()
        reloadFirstPage()
    }

    private fun setupRecyclerView() {
        recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapter = object: BaseQuickAdapter<JifenBean.Data.DataX, BaseViewHolder>(R.layout.item_help_bi_detail_list_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: JifenBean.Data.DataX) {
                holder.setText(R.id.textView327, item.desc)
                // Positive amounts get a plus sign, so 5 shows as +5, while 0 and -3 are shown
                // unchanged.
                if(item.money.toDouble() > 0){
                    holder.setText(R.id.textView328, "+" + item.money) }
                else holder.setText(R.id.textView328, item.money.toString())
                // The returned-amount label is visible only when send_back_money is non-empty and
                // above zero; its text is still set below even when the label is hidden.
                if(StringUtils2.isNotEmpty(item.send_back_money) && item.send_back_money.toDouble() > 0){
                    holder.setGone(R.id.textView351, false)
                }else holder.setGone(R.id.textView351, true)
                holder.setText(R.id.textView351, "已退回" + item.send_back_money+"币")
                holder.setText(R.id.textView329, item.date_time)
                holder.setText(R.id.textView330, "余币：" + item.total_money)
                holder.itemView.setOnClickListener {
                    // Clears the item's status before handing the item to the detail screen.
                    item.status = 0
                    PersonSignDetaiActivity.start(this@PersonHelpBiDetailListActivity, item)
                }
            }
        }
        adapter.animationEnable = true
        recyclerView.setAdapter(adapter)
    }

  private fun onLoadMoreRequested() {
     requestPage()
  }

   private fun reloadFirstPage() {
        // Load-more stays off while the first page reloads, so a scroll cannot request a later
        // page while the counter is being reset; showJifenList turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        requestPage()
    }

   private fun requestPage() {
         // The second argument is always 0 here; the result arrives in showJifenList or
         // showDynamicError.
         presenter.loadJifenPage(page, 0)
    }

    override fun showJifenList(data: List<JifenBean.Data.DataX>) {
        showContent()
        refresh_view.setRefreshing(false)
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 replaces the whole list and shows the empty view if nothing came back; later
        // pages are appended.
        if(page == 1) { adapter.setList(data)
           if(EmptyCheckUtils.isEmpty2(data)){
               showEmptyView()
           }
        }else adapter.addData(data)
        // An empty page ends load-more; otherwise the footer is reset for the next scroll. For
        // example, after 20 items on page 1 the counter becomes 2, and an empty page 2 stops
        // further loading and moves the counter to 3.
        if(EmptyCheckUtils.isEmpty2(data)) adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
        page+=1
    }

    // On failure the first page shows a retry view, later pages mark load-more as failed
    override fun showDynamicError() {
        refresh_view.setRefreshing(false)
        if (page == 1) {
            // After a failed first page, load-more stays disabled until a reload succeeds.
            showErrorView(View.OnClickListener { reloadFirstPage() })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }



    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
    }
}
