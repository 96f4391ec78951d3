/*
 * Shows one dynamic post followed by its paged comments in a single RecyclerView. initData reads
 * the post from the intent extra that start writes, puts it first in items, and setupAdapter
 * registers binders by item class, so the post renders as the header and comment beans render as
 * rows. Pull-to-refresh resets page to 1 and load-more keeps the current page; both ask the
 * presenter, whose result comes back through showDynamicComment. That callback rebuilds or extends
 * items and advances page, so the listeners and the callback share both fields.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.home.binder.KpCommentBinder
import com.telnodor.shuke.help.home.binder.KpDynamicHeaderBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import kotlinx.android.synthetic.main.kp_dynamic_detail_layout.*

class KpDynamicDetailActivity:BaseActivity<DynamicDetailView,CommentPresenter<DynamicDetailView>>(),DynamicDetailView,View.OnClickListener,OnItemClickListener {

    // The post being shown; its dynamic_id keys every comment request, and it is put back at index
    // 0 whenever the first page is reloaded.
    private lateinit var preItem: KpDynamicList.Data.DataX

    // Next page to request: it starts at 1, is reset to 1 on refresh, and becomes current_page + 1
    // after each response, so a response for page 2 sets it to 3.
    private var page: Int = 1


    private lateinit var adapter: CircleEmptyAdapter

    // Backing list handed to the adapter; it mixes the post object with comment beans, and the
    // binders tell them apart by class.
    private var items = mutableListOf<Any>()

    override fun getLayoutId(): Int {
        return R.layout.kp_dynamic_detail_layout
    }

    override fun getTitleRes(): Int {
        return R.string.dongtaixiangqing

    }

    override fun getRefreshView(): View = refresh_view

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // The key must match the one start writes; the cast throws if the extra is missing or of
        // another type.
        this.preItem = intent.getSerializableExtra("detail_info") as KpDynamicList.Data.DataX
        this.items.add(preItem)
        setupAdapter()
    }


    override fun createPresenter(): CommentPresenter<DynamicDetailView> =CommentPresenter()


    override fun isBackEnabled(): Boolean =true

    override fun initListener() {

    }

    companion object {
        val launcher get() = this
        /**
         * 启动动态详情页面
         *
         * @param context 上下文对象，用于启动活动
         * @param item 动态条目，传递给详情页面
         */
        fun start(
            context: Context,
            item: KpDynamicList.Data.DataX,

        ) {
            val intent = Intent(context, KpDynamicDetailActivity::class.java)
            intent.putExtra("detail_info", item)
            context.startActivity(intent)
        }
    }

    override fun handleEvent(event: ResultData<*>?) {

    }



    /**
     * 初始化并设置适配器相关配置
     *
     * 这个函数主要用于设置RecyclerView的适配器，包括布局管理器、适配器实例、刷新监听器和加载更多监听器。
     * 它确保数据以线性布局显示并支持下拉刷新和上拉加载更多功能。

     */
    private fun setupAdapter() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        adapter = CircleEmptyAdapter()
        val headerBinder = KpDynamicHeaderBinder()
        val kpCommentBinder = KpCommentBinder(preItem.dynamic_id)

        // Binders are picked by the item's class, which lets the header post and the comments
        // share one list.
        adapter.addItemBinder(KpDynamicList.Data.DataX::class.java, headerBinder)
        adapter.addItemBinder(
            KpDynamicDetailCommentBean.Data.DataX::class.java,
            kpCommentBinder
        )
        recyclerView.adapter = adapter
        // At first the list holds only the post; nothing here requests comments directly, so they
        // arrive through the refresh or load-more listeners.
        adapter.setList(items)

        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                requestComments()
            }
        })
        // Load-more leaves page unchanged and relies on showDynamicComment having already advanced
        // it.
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestComments()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
    }


    /**
     * 获取动态评论
     *
     * 根据当前页码和当前动态的ID请求该动态的评论列表
     */
    private fun requestComments() {
        getPresenter().loadKpComments(preItem.dynamic_id,page)
    }

    override fun showDynamicComment(data: KpDynamicDetailCommentBean.Data?) {
        adapter.loadMoreModule.isEnableLoadMore = true
        refresh_view.isRefreshing = false
        // On page 1 the list is rebuilt: it is cleared, the post goes back at index 0, then the
        // new comments are added; an empty first page ends load-more at once.
        if (data?.current_page==1){

            if (EmptyCheckUtils.isEmpty2(data.data)) adapter.loadMoreModule.loadMoreEnd()
            items.clear()
            items.add(0,preItem)
            data.data?.let { items.addAll(it) }
        } else{
            // Later pages are appended only when they contain comments.
            if (EmptyCheckUtils.isNotEmpty(data?.data)){
                data?.let { data.data?.let { it1 -> items.addAll(it1) } }
            }
        }
         page = data?.current_page?.plus(1)!!
        adapter.setList(items)
        // Load-more stops when the page came back empty or is the last one, e.g. current_page 3
        // with last_page 3; otherwise it is marked complete so the next scroll fetches page.
        if (EmptyCheckUtils.isEmpty2(data.data) || data.current_page==data.last_page) adapter.loadMoreModule.loadMoreEnd()
        else  adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showDynamicItem(detail: KpDynamicList.Data.DataX) {
        // Only the field changes; the list shows the new post after the next first-page response
        // re-inserts it.
        this.preItem = detail
    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(view: View?, position: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
