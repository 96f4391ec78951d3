/*
 * Shows a scrolling list made of one header item followed by photo items, loaded page by page
 * through DynamicPresenter.loadHomeTwo. The mutable items list is handed to the adapter once and
 * then changed in place, followed by notifyDataSetChanged. Each response sets currentPage to the
 * server's current_page plus one, so load-more asks for the following page. Swipe-to-refresh and a
 * 323 event (gated by the mode set through setPendingMode) restart from page 1.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.home.binder.HomeTwoHeaderBinder
import com.telnodor.shuke.help.home.binder.PhotoListBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.presenter.DynamicPresenter

class KpHomeFirstFragment2 : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView {
    /**
     * Read only in onMessageEvent. A 323 event reloads when pendingMode + 2 equals pageSize or
     * when pendingMode is 2.
     */
    private var pendingMode: Int =0
    /**
     * Passed to each loadHomeTwo call and to both binders in initData. A change made after
     * initData reaches the requests but not the binders.
     */
    var pageSize = 1
    /**
     * Next page to request. It is reset to 1 by refresh and by 323 events, and derived from the
     * response otherwise.
     */
    private var currentPage = 1
    private lateinit var adapter: CircleEmptyAdapter
    /**
     * Sent with every request. In showHomeTwoHeader, recommended users whose member_id string
     * equals it are marked selected.
     */
    private var selectedMemberId: String = "0"
    /**
     * The same instance backs the adapter after setNewInstance, so edits become visible on
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<Any>()
    /**
     * Page 1 appends without clearing and adds a placeholder ContentBean when the data is empty.
     * Later pages append only non-empty data. The !! requires the response to carry current_page.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showDynamicList(list: KpDynamicList?) {
        adapter.loadMoreModule.isEnableLoadMore = true
        if (currentPage == 1) {
            list?.data?.data?.let { items.addAll(it) }
            if(EmptyCheckUtils.isEmpty2(list?.data?.data)){
                items.add(ContentBean("","", false))
            }
            adapter.setNewInstance(items)
        } else {
            if(EmptyCheckUtils.isNotEmpty(list?.data?.data)){
                list?.data?.data?.let { items.addAll(it) }
                adapter.notifyDataSetChanged()
            }

        }
        currentPage = list?.data?.current_page!!.toInt() + 1
        // Ends paging on empty data or on the last page. For example, current_page 3 with
        // last_page 3 calls loadMoreEnd and sets currentPage to 4.
        if(EmptyCheckUtils.isEmpty2(list?.data?.data) || list?.data?.current_page==list?.data?.last_page){
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()

        }
    }

    /**
     * Replaces all rows with bean.data alone, placed at index 0, or with nothing when it is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showKpHomeFirst(bean: KpHomeFirstBean?) {
        items.clear()
        bean?.data?.let { items.add(0, it) }
        adapter.notifyDataSetChanged()
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showCurrentPage(i: Int) {

    }

    override fun createPresenter(): DynamicPresenter {
        return DynamicPresenter()

    }
    override fun onMessageEvent(eventCenter: ResultData<*>?) {

        // Reacts only to code 323. A null data value keeps the previous member id.
        if (eventCenter != null && eventCenter.code == 323) {
            if(pendingMode+2==pageSize){

                selectedMemberId = eventCenter.data as String? ?: selectedMemberId
                presenter.showLoading()
                currentPage = 1
                presenter.loadHomeTwo(currentPage, pageSize, selectedMemberId)
            }else{

                if (pendingMode == 2) {
                    selectedMemberId = eventCenter.data as String? ?: selectedMemberId
                    presenter.showLoading()
                    currentPage = 1
                    presenter.loadHomeTwo(currentPage, pageSize, selectedMemberId)
                }
            }

        }
    }

    fun setPendingMode(mode: Int) {
        pendingMode = mode
    }

    /**
     * Builds the adapter with one binder per row class, wires refresh and load-more, then issues
     * the first page-1 request.
     */
    override fun initData() {

        val recyclerView=    requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = CircleEmptyAdapter().apply {
            addItemBinder(HomeTwoHeaderBean::class.java, HomeTwoHeaderBinder(pageSize))
            addItemBinder(HomeTwoHeaderBean.Data.PhotoList.DataX::class.java, PhotoListBinder(pageSize))
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            currentPage = 1
            presenter.loadHomeTwo(currentPage, pageSize, selectedMemberId)
        }

        val recyclerView1=    requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView1.adapter = adapter
        // Binds items before the first response so later in-place edits show up.
        adapter.setNewInstance(items)
        presenter.loadHomeTwo(currentPage, pageSize, selectedMemberId)


        // Requests currentPage, which the previous response already advanced.
        adapter.loadMoreModule.setOnLoadMoreListener {

            presenter.loadHomeTwo(currentPage, pageSize, selectedMemberId)


        }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    /**
     * On page 1, clears the rows, marks the matching recommended users, then adds the header
     * followed by its photos. Later pages append photos only.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showHomeTwoHeader(bean: HomeTwoHeaderBean?) {
        val refreshView :SwipeRefreshLayout= requireView().findViewById(R.id.refresh_view)
        // Stops the refresh spinner whatever the page.
        refreshView.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (currentPage == 1) {
            items.clear()

            bean?.let {
                it.data.tuijian.forEach { user ->
                    if (user.member_id.toString() == selectedMemberId) {
                        user.isSelected = true
                    }
                }
                items.add(it)
                items.addAll(it.data.photo_list.data)
            }

            adapter.notifyDataSetChanged()
        } else {
            val data1 = bean?.data?.photo_list?.data
            if (EmptyCheckUtils.isNotEmpty(data1)) {
                data1?.let { items.addAll(it) }
            }
        }

        adapter.notifyDataSetChanged()

        // Requires photo_list.current_page. For example, a value of 2 makes the next load-more
        // request page 3.
        currentPage = bean?.data?.photo_list?.current_page!!.toInt()+1
        if(EmptyCheckUtils.isEmpty2(bean?.data?.photo_list?.data) || bean?.data?.photo_list?.current_page==bean?.data?.photo_list?.last_page){
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()

        }
    }


    override fun loadData() {
    }

    override fun getLayoutId(): Int {
       return R.layout.kp_home_first_item_fragment_layout

    }


    override fun getRootView(): View? {
        return null
    }


    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    /**
     * Enables event-bus delivery, which onMessageEvent relies on.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }
}
