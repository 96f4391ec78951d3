/*
 * Shows the home feed as one list: an avatar header row first, then dynamic items loaded page by
 * page, or a placeholder row when the first page comes back empty. initData builds the adapter and
 * asks the presenter for the header data. Presenter results come back through showKpHomeFirst and
 * showDynamicList. The load-more listener then requests further pages using nextPage. Event-bus
 * messages remove or refresh single items, reload the feed or scroll to the top.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.home.binder.EmptyBinder
import com.telnodor.shuke.help.home.binder.FirstAvatarHeaderBinder
import com.telnodor.shuke.help.home.binder.KpDynamicItemBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.presenter.DynamicPresenter
import kotlinx.android.synthetic.main.kp_home_first_item_fragment_layout.*

/**
 * 首页动态列表
 */
class KpFeedFragment : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView {

    private lateinit var adapter: CircleEmptyAdapter
    // The one list handed to the adapter with setNewInstance. Header, dynamics and the empty
    // placeholder all live here, in that order, and both show methods edit it.
    private val items: MutableList<Any> = ArrayList()
    // Page number sent with the next loadDynamicList call. While it is 1, the next result takes
    // the first-page branch of showDynamicList; every result sets it to current_page + 1.
    private var nextPage = 1
    var startPage = 1

    override fun getLayoutId() = com.telnodor.shuke.help.R.layout.kp_home_first_item_fragment_layout

    override fun initListener() {}

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = CircleEmptyAdapter()
        // Rows are bound by their class: the header bean, a dynamic item, or a ContentBean used as
        // the empty-list placeholder.
        adapter.addItemBinder(KpHomeFirstBean.Data::class.java, FirstAvatarHeaderBinder())
        adapter.addItemBinder(KpDynamicList.Data.DataX::class.java, KpDynamicItemBinder(this))
        adapter.addItemBinder(ContentBean::class.java, EmptyBinder())

        recyclerView.adapter=adapter
        adapter.setNewInstance(items)

        presenter.loadHomeFirst()
        // 加载更多
        adapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                presenter.loadDynamicList(startPage, nextPage)
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    override fun loadData() {
    }

    override fun onMessageEvent(eventCenter: ResultData<*>?) {
        when (eventCenter?.code) {
            // 按 id 移除对应动态
            327 -> {
                val id = eventCenter?.data as String
                // Only the first dynamic with a matching id is removed. The break also stops the
                // loop before index i can run past the shortened list.
                for (i in 0 until adapter.data.size) {
                    when (val item: Any = adapter.data[i]) {
                        is KpDynamicList.Data.DataX -> {
                            if (item.dynamic_id == id) {
                                adapter.data.remove(item)
                                adapter.notifyItemRemoved(i)
                                break
                            }
                        }
                    }
                }
            }
            // 动态点赞，评论，分享
            320 -> {
                val changed: KpDynamicList.Data.DataX = eventCenter?.data as KpDynamicList.Data.DataX
                // There is no break here, so every row with the same dynamic_id gets the new
                // counts. Null like or comment lists are stored as empty lists.
                for (i in 0 until adapter.data.size) {
                    when (val item: Any = adapter.data[i]) {
                        is KpDynamicList.Data.DataX -> {
                            if (item.dynamic_id == changed.dynamic_id) {
                                item.is_laud = changed.is_laud
                                item.is_guanzhu = changed.is_guanzhu
                                item.laud_num = changed.laud_num
                                item.share_num = changed.share_num
                                item.comment_num = changed.comment_num
                                item.zanlist = changed.zanlist ?: arrayListOf()
                                item.comment = changed.comment ?: arrayListOf()
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
            // 重新加载首页
            321 -> {
                // Resetting to 1 makes the next page result rebuild the list after the header, not
                // append to it.
                nextPage = 1
                presenter.loadHomeFirst()
            }
            // 回到顶部
            337 -> {
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun createPresenter(): DynamicPresenter = DynamicPresenter()
    override fun getRootView(): View? = null

    override fun showCurrentPage(currentPage: Int) {

    }

    override fun showDynamicList(list: KpDynamicList?) {
        adapter.loadMoreModule.isEnableLoadMore = true
        // First page: add the dynamics, or one placeholder row if there are none, then hand the
        // list to the adapter again.
        if (nextPage == 1) {
            list?.data?.data?.let { items.addAll(it) }
            if (EmptyCheckUtils.isEmpty2(list?.data?.data)) { // 没有数据的时候
                items.add(ContentBean("", "", false))
            }
            adapter.setNewInstance(items)
        } else {
            if (EmptyCheckUtils.isNotEmpty(list?.data?.data)) {
                // Later pages are appended to the list the adapter shows, and the adapter is told
                // about the new rows.
                list?.data?.data?.let { items.addAll(it) }
                // The start index counts header layouts too. Example: 11 rows plus 10 new gives
                // 21, so the insert starts at 11 + headerLayoutCount and covers 10 rows.
                list?.data?.data?.let { adapter.notifyItemRangeInserted(items.size - it.size + adapter.headerLayoutCount, it.size) }
            }
        }
        // Example: current_page 2 makes nextPage 3.
        nextPage = list?.data?.current_page!! + 1

        // Loading more ends on an empty page or when current_page equals last_page; otherwise the
        // module may request again.
        if (!EmptyCheckUtils.isEmpty2(list?.data?.data) &&
            list?.data?.current_page != list?.data?.last_page
        ) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
      *  首页  数据
      * */
    @SuppressLint("NotifyDataSetChanged")
    override fun showKpHomeFirst(bean: KpHomeFirstBean?) {
        // Clearing drops every loaded dynamic, so after a reload only the header row remains.
        // loadMoreComplete re-enables load-more, which then fetches page nextPage.
        items.clear()
        if (bean != null) {
            bean.data?.let {
                items.add(0, it)
            }
        }

        adapter.notifyDataSetChanged()
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun isEventBusEnabled(): Boolean = true
}
