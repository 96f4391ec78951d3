/*
 * Shows the user's blocked members as a paged list with pull-to-refresh and automatic load-more.
 * onStart resets paging and asks the presenter for page 1. The presenter answers through
 * showBlackList with rows, or through showEnd or showDynamicError on failure. The page field holds
 * the next page to request and is advanced only in addOrRefreshCommunityList. Each row's remove
 * button hands the presenter the member id, the adapter and the row position, so the presenter can
 * update the list itself. initData must build the adapter before initListener uses it.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.person_black_list_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class PersonBlackListActivity:BaseActivity<DynamicView, MessageListPresenter>() , DynamicView {
    /**
     * Next page number to request; when it is 1, the next successful reply replaces the whole list
     * instead of appending.
     */
    private var page = 1
    lateinit var adapter: BaseQuickAdapter<BlackListBean.Data.DataX, BaseViewHolder>

    private fun initRecyclerView(){
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The anonymous adapter also implements LoadMoreModule, which is what makes
        // adapter.loadMoreModule available to the paging code below.
        adapter = object :
            BaseQuickAdapter<BlackListBean.Data.DataX, BaseViewHolder>(R.layout.item_black_list_layout), LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: BlackListBean.Data.DataX) {
                helper.setText(com.kp5000.Main.R.id.textView108,item.nick_name)
                helper.setText(com.kp5000.Main.R.id.textView112,item.age.toString())
                helper.setText(com.kp5000.Main.R.id.textView109,item.signature)
                helper.setText(R.id.textView110,item.defriend_date)
                val head_view = helper.getView<ImageView>(com.kp5000.Main.R.id.imageView39)
                // Only sex == 1 gets the male default picture; any other value, including 0, gets
                // the female one.
                var sexId=if (item.sex==1){
                    R.mipmap.my_defult_man
                }else{
                    R.mipmap.my_defult_women
                }
                head_view.loadCircleImage(context,item.header_pic,sexId)
                helper.getView<TextView>(R.id.textView111).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // adapterPosition is read when the click happens, not at bind time, so it
                        // still points at the right row after earlier rows were removed.
                        presenter.removeFromBlackList(item.member_id,adapter,helper.adapterPosition)
                    }

                })


            }
        }
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()

            }

        })
        adapter.loadMoreModule.isAutoLoadMore = true
    }
    private fun initRefresh(){
        refresh_view.setOnRefreshListener {
            refreshList()
        }
    }
    private fun loadMore() {
        requestPage()
    }

    private fun refreshList() {
        // Load-more is switched off while page is reset, so a footer-triggered request cannot run
        // in parallel with the refresh; showBlackList and showEnd switch it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        requestPage()

    }
    private fun requestPage() {
        presenter.loadBlackList(page)
    }

    override fun showDynamicError() {
        // Only an empty list triggers a new request for page 1; if rows are already on screen, the
        // error leaves them as they are.
        if (EmptyCheckUtils.isEmpty2(adapter.data)) {
            page = 1
            requestPage()
        }
    }

    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
        hideState()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // Passes the page that was just requested; the helper uses it to choose between replacing
        // and appending, and then advances it.
        addOrRefreshCommunityList(page, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.person_black_list_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.heimingdan
    }

    override fun getStateTargetView(): View {
        return refresh_view
    }

    override fun parseBundle(bundle: Bundle?) {

    }

    override fun initData() {
        initRecyclerView()
        initRefresh()
        initLoadMore()
    }
    object ItemClickListener :com.chad.library.adapter.base.listener.OnItemClickListener {
        //条目点击无操作
        override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        }

    }
    override fun initListener() {
        // Needs the lateinit adapter, so initData has to run first.
        adapter.setOnItemClickListener(ItemClickListener)
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }
    override fun onStart() {
        super.onStart()
        // The refresh spinner and loading state are shown before the request, and the first reply
        // clears them; this runs on every onStart, so returning to the screen reloads from page 1.
        refresh_view.isRefreshing = true
        showLoading()
        //网络请求数据
        refreshList()
    }
    /**
     * Example: page 1 with 10 rows calls setList, then loadMoreComplete, and page becomes 2. Page
     * 3 with no rows calls addData with nothing, then loadMoreEnd(false), and page becomes 4.
     */
    private fun addOrRefreshCommunityList(page: Int, mData: List<BlackListBean.Data.DataX>) {
        if (page == 1) {
            adapter.setList(mData)
            if (EmptyCheckUtils.isEmpty2(mData)) {
                showRetry()
            }
        } else {
            adapter.addData(mData)
        }
        if (EmptyCheckUtils.isEmpty2(mData)) {
            adapter.loadMoreModule.loadMoreEnd(false)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The page advances even when the reply was empty.
        this.page = page + 1
    }
    override fun showEnd() {
        refresh_view.isRefreshing = false
        // page is still 1 when the first page has not arrived since the last refresh, so the retry
        // reloads from the start; otherwise the footer shows a failure and load-more is turned
        // back on to allow another attempt.
        if (page == 1) { //第一页
            setRetryAction { refreshList() }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun onEventReceived(event: ResultData<*>?) {
    }
}
