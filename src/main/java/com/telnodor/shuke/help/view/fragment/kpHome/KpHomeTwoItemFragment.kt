package com.telnodor.shuke.help.view.fragment.kpHome

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.home.binder.HomeTwoHeaderBinder
import com.telnodor.shuke.help.home.binder.PhotoListBinder
import com.telnodor.shuke.help.presenter.DynamicPresenter
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.kp_home_first_item_fragment_layout.*

/**
 * One tab (家庭, 家族 or 个人) of the family albums page: the albums header above the photo lists
 * of the tab's visibility, loaded page by page.
 */
class KpHomeTwoItemFragment : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView {

    private lateinit var adapter: CircleEmptyAdapter
    private val items: MutableList<Any> = ArrayList()
    private var nextPage = 1
    // The visibility the tab asks for (the caller gives 2, 3 and 1 for its three tabs).
    private var visible = 1
    // The page selected in the pager, told to every tab.
    private var mode = 0

    fun setPageSize(visible: Int) {
        this.visible = visible
    }

    fun setMode(position: Int) {
        mode = position
    }

    override fun getLayoutId() = com.telnodor.shuke.help.R.layout.kp_home_first_item_fragment_layout

    override fun getRootView(): View? = null

    override fun createPresenter(): DynamicPresenter = DynamicPresenter()

    override fun initListener() {}

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        adapter = CircleEmptyAdapter()
        adapter.addItemBinder(HomeTwoHeaderBean::class.java, HomeTwoHeaderBinder(visible))
        adapter.addItemBinder(HomeTwoHeaderBean.Data.PhotoList.DataX::class.java, PhotoListBinder(visible))
        recyclerView.adapter = adapter
        adapter.setNewInstance(items)
        adapter.loadMoreModule.setOnLoadMoreListener { load() }
        load()
    }

    private fun load() {
        presenter.loadHomeTwo(nextPage, visible, UserHelper.getUserInfo()?.member_id?.toString() ?: "0")
    }

    override fun loadData() {}

    /** 323 (an album made, pinned or given photos) loads the tab again from its first page. */
    override fun onMessageEvent(msgResult: ResultData<*>?) {
        if (msgResult?.code == 323) {
            nextPage = 1
            load()
        }
    }

    override fun isEventBusEnabled(): Boolean = true

    /** The first page puts the header first; every page appends its photo lists. */
    @SuppressLint("NotifyDataSetChanged")
    fun showHomeTwoHeader(bean: HomeTwoHeaderBean?) {
        val photos = bean?.data?.photo_list
        if (nextPage == 1) {
            items.clear()
            if (bean != null) items.add(bean)
            photos?.data?.let { items.addAll(it) }
            adapter.notifyDataSetChanged()
        } else if (EmptyCheckUtils.isNotEmpty(photos?.data)) {
            adapter.addData(photos!!.data)
        }
        if (photos != null && photos.current_page < photos.last_page) {
            nextPage = photos.current_page + 1
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun showKpHomeFirst(data: KpHomeFirstBean?) {}

    override fun showDynamicList(dynamicList: KpDynamicList?) {}

    override fun showCurrentPage(page: Int) {
        adapter.loadMoreModule.loadMoreFail()
    }
}
