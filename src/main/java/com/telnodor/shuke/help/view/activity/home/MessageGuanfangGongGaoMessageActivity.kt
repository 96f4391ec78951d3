/*
 * An Android screen that shows a paged list of announcement items with a cover image, title, read
 * count and praise count, and a date header shown only where an item's day differs from the row
 * above. Pull-to-refresh and scroll-to-end both go through requestPage, which asks the presenter
 * for the page in pageIndex. The presenter answers through showPraiseList, showEnd or
 * showDynamicError, which fill or append rows and advance pageIndex. Tapping a praise count sends
 * the item id and row position to the presenter, and showTotalCount or showDistance then flip that
 * row's praise state.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.activity_guanfang_gonggao_message_layout.*

/**
 * 消息列表
 */
class MessageGuanfangGongGaoMessageActivity:BaseActivity<DynamicView,MessageListPresenter>(),DynamicView{

    // Page the next request asks for. Reset to 1 by refresh and showDynamicError, and raised by
    // one after each page arrives in showPraiseList.
    private var pageIndex = 1 // 当前页索引

    /**
     * 初始化列表
     */
    private fun initRecyclerView(){
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            adapter = PraiseMessageAdapter(R.layout.item_fuanfang_gonggao_message_list_layout)
            adapter.animationEnable = true
            recyclerView.adapter = adapter
    }

    private fun initLoadMore() {
            // Scrolling to the end requests pageIndex as it stands, which showPraiseList has
            // already moved past the last page shown.
            adapter.loadMoreModule.setOnLoadMoreListener {
                loadMore()
            }
            adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun initRefresh() {
        refresh_view.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { refresh() })
    }

    private fun loadMore() {
        requestPage()
    }

    private fun refresh() {
        // Load-more stays off while the first page is loading, so reaching the end cannot send a
        // second request. showPraiseList and showEnd turn it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        pageIndex = 1
        requestPage()
    }

    private fun requestPage() {
        //控制页数
        presenter.loadPraiseLikes(pageIndex)
    }

    override fun getRefreshView(): View = refresh_view

    // Assigned only in initRecyclerView, so any earlier use throws
    // UninitializedPropertyAccessException.
    lateinit var adapter:BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>

    inner class PraiseMessageAdapter(layoutId: Int): BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>(layoutId), LoadMoreModule{
        override fun convert(holder: BaseViewHolder, item: PraiseMessageListBean.Data.DataX) {
            val date = holder.getView<TextView>(R.id.textView402)
            // The first row always shows its date header because it has no row above to compare
            // with.
            if (holder.adapterPosition == 0) {
                date.visibility = View.VISIBLE
                date.tag = 0x111
            } else {
                val lastPerson = adapter.data[holder.adapterPosition - 1]
                // Compares only the text before the first space of publish_at. For example, "A
                // 10:00" and "A 12:30" match, so the second row hides its header.
                val lastTime = lastPerson.publish_at.split(" ")[0]
                val time = item.publish_at.split(" ")[0]
                if (time==lastTime) {
                    date.visibility = View.GONE
                    holder.itemView.tag = 0x333
                } else {
                    date.visibility = View.VISIBLE
                    holder.itemView.tag = 0x222
                }
            }
            date.text = DateFormatUtils.formatRelativeTime(item.publish_at)
            val image = holder.getView<ImageView>(R.id.imageView118)
            val context = context
            with(me.bzcoder.easyglide.EasyGlide) { image.loadImage(context, item.cover) }
            holder.setText(R.id.textView403,item.title)
            holder.setText(R.id.textView406,item.read_count)
            holder.setText(R.id.textView405,item.praise_count.toString())
        // A selected state marks an item the user has already praised.
        holder.getView<TextView>(R.id.textView405).isSelected = item.`is_praise` == 1
        holder.getView<TextView>(R.id.textView405).setOnClickListener {
            // The presenter call chosen depends on the current is_praise value. The adapter
            // position is passed along so the reply can find the row again.
            if (item.`is_praise` == 1) {
                presenter.markRead(item.id,holder.adapterPosition,1)
            } else {
                presenter.deletePost(item.id,holder.adapterPosition,1)
            }
        }
        holder.itemView.setOnClickListener(EmptyClickListener)
        }

    }

    override fun initData() {
        // Posts a "message_change" event on the bus before the list is set up.
        RxBus.getDefault().toObservable("message_change")
            .post(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))

        // Order matters: the adapter must exist before initLoadMore uses it, and refresh needs
        // both listeners in place.
        initRecyclerView()
        initRefresh()
        initLoadMore()
        refresh_view.isRefreshing = true
        refresh()
    }

    override fun initListener() {
        adapter.setOnItemClickListener(EmptyItemChildClickListener)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getLayoutRes() = R.layout.activity_guanfang_gonggao_message_layout

    override fun getTitleRes() = R.string.guanfanggonggao

    override fun handleEvent(event: ResultData<*>?) {

    }

    override fun showDynamicError() {
        // Retries page 1 only when nothing is shown yet. A failure while rows are already on
        // screen changes nothing.
        if (EmptyCheckUtils.isEmpty2(adapter.data)) {
            pageIndex = 1
            presenter.loadPraiseLikes(pageIndex)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun createPresenter(): MessageListPresenter = MessageListPresenter()

    override fun showEnd() {
        refresh_view.isRefreshing = false
            //刷新
            if (pageIndex == 1) {
                showErrorView(View.OnClickListener { refresh() })
            } else {
                //加载更多
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
            }
    }

    override fun showPraiseList(data: MutableList<PraiseMessageListBean.Data.DataX>) {
        hideLoading()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (pageIndex == 1) {
            // Page 1 replaces all rows, so a refresh drops earlier pages.
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showEmptyView()
            }
        } else {
            adapter.addData(data)
        }
        // An empty page ends load-more. Example: a refresh returns 10 items and pageIndex becomes
        // 2, then page 2 returns none, so load-more ends and pageIndex becomes 3.
        if (EmptyCheckUtils.isEmpty2(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        pageIndex++
    }

    override fun showTotalCount(position: Int) {
        // The position is the one captured when the praise count was tapped. notifyDataSetChanged
        // then rebinds every row.
        val item1 = adapter.getItem(position)
        item1.is_praise = 0
        item1.praise_count -= 1
        adapter.notifyDataSetChanged()
    }

    override fun showDistance(position: Int) {
        val item = adapter.getItem(position)
        item.is_praise = 1
        item.praise_count += 1
        adapter.notifyDataSetChanged()
    }

    // A do-nothing listener, so item clicks have no effect.
    object EmptyItemChildClickListener : com.chad.library.adapter.base.listener.OnItemClickListener {
        override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        }

    }

    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,MessageGuanfangGongGaoMessageActivity::class.java))
        }
    }
}
