/*
 * Shows one member's posts as a paged, vertically scrolling list that HomePresenter fills.
 * initData builds the empty list and adapter. reloadForMember sets the member and requests page 1.
 * The presenter returns each page to showCircleDynamicList, which replaces or appends rows and
 * advances the page counter, and the load-more footer asks for the next page. Event-bus messages
 * and presenter callbacks change single rows in place (counts, praise state, removal), and the
 * shared page counter tells first-page results and failures apart from load-more ones.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HomeCircleDynamicAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.DynamicDetailActivity
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity

class PresonDetailDynamicItemFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView,
        OnItemClickListener {
    override fun hideLoading() = super<BaseFragment>.hideLoading()

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * Holds the page number of the next request. It starts at 1, reloads reset it to 1, and each
     * delivered result increments it, so load-more always asks for the page after the last one
     * shown.
     */
    private var page = 1
    /**
     * Stays 0 until reloadForMember supplies a member, so any earlier load-more request is sent
     * with 0.
     */
    private var memberId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.preson_detail_dynamic_item_fragment
    }

    /**
     * Both lateinit fields are created in setupRecycler, so using them before initData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataList: MutableList<HomeCircleDynamicBean.Data.DataX>
    private lateinit var adapter: HomeCircleDynamicAdapter

    override fun initData() {
        setupRecycler()
        page = 1
    }

    private fun setupRecycler() {
        // Needs the fragment's view to exist, otherwise the !! throws.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        dataList = mutableListOf()
        adapter = HomeCircleDynamicAdapter(dataList)
        adapter.itemActionListener = this
        recyclerView.adapter = adapter
        // The listener reuses loadDynamicList, which reads the current page and memberId, so
        // paging continues for whichever member was last loaded.
        adapter.loadMoreModule.setOnLoadMoreListener { loadDynamicList() }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    /**
     * Example: a member with member_id 42 resets page to 1, shows the loading state and requests
     * page 1 for member 42.
     */
    fun reloadForMember(data: UserInfoBean.Data) {
        page = 1
        memberId = data.member_id
        showLoading3()
        loadDynamicList()
    }

    private fun loadDynamicList() {
        presenter.loadOtherMemberDynamics(page, memberId)
    }

    /**
     * Each code selects a different update. Rows are matched by id across adapter.data, and if
     * several rows match, the last match is the position refreshed. Code 272 compares ids as
     * strings, while 273 to 275 compare them directly.
     */
    override fun onMessageEvent(messageEvent: ResultData<*>?) {
        if (messageEvent != null && messageEvent.code == 258) {
            page = 1
            val data = messageEvent.data as String
            loadDynamicList()
        } else if (messageEvent != null && messageEvent!!.code == 259) {
            page = 1
            showLoading3()
            loadDynamicList()
        } else if (messageEvent != null && messageEvent!!.code == 272) {
            val bean = messageEvent.data as CommentItemBean.Data
            var position = 0
            for (i in 0 until adapter.data.size) {
                if (bean.dynamic_id == adapter.data.get(i).id.toString()) {
                    adapter.data.get(i).comment_count += 1
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (messageEvent != null && messageEvent.code == 273) {
            val data = messageEvent.data as DynamicDetailBean.Data
            var position = 0
            for (i in 0 until adapter.data.size) {
                if (data.id == adapter.data.get(i).id) {
                    adapter.data.get(i).has_praise = data.has_praise
                    adapter.data.get(i).praise_count = data.praise_count
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (messageEvent != null && messageEvent.code == 274) {
            val data = messageEvent.data as DynamicDetailBean.Data
            var position = -1

            for (i in 0 until adapter.data.size) {
                if (data.id == adapter.data.get(i).id) {
                    position = i
                }
            }
            // 仅在列表中找到该动态时才移除
            if (position >= 0) {
                adapter.removeAt(position)
            }
        } else if (messageEvent != null && messageEvent.code == 275) {
            val dynamicId = messageEvent.data as Int
            var position = 0

            for (i in 0 until adapter.data.size) {
                if (dynamicId == adapter.data.get(i).id) {
                    adapter.data.get(i).comment_count -= 1
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Example: page 1 with 10 items replaces the list, completes load-more and moves to page 2. A
     * later empty page appends nothing, ends load-more and still increments page. A null or empty
     * first page clears the list and shows the default state view.
     */
    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        hideLoading()
        // Turned back on here because showLoading2 and the first-page path can leave load-more in
        // another state.
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showStateViewDefault()
            }
        } else {
            list?.let { adapter.addData(it) }
        }
        if (EmptyCheckUtils.isEmpty2(list)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }

    override fun initListener() {
        // Opens the detail screen with the row's avatar, nickname, id and sex, passing the id and
        // sex as strings.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val bean = adapter.getItem(position)
            activity?.let {
                DynamicDetailActivity.launcher.start(it,
                        MyBean(bean.header_pic, bean.nick_name, bean.id.toString(), bean.sex.toString()))
            }
        }
    }

    /**
     * Branches on the id of the clicked child view that the adapter reports, together with the row
     * position.
     */
    override fun onItemClick(item: View?, position: Int) {
        when (item?.id) {
            com.kp5000.Main.R.id.linearlayout1 -> {
                val f = ShareManager.Companion
                val activity: BaseActivity = activity as BaseActivity
                f.create(activity)?.showDialog()
            }
            com.kp5000.Main.R.id.linearlayout2 -> {
                val item = adapter.getItem(position)
                // An item with has_praise 0 goes to favoriteDynamic, and any other value goes to
                // checkDynamic. The row position is passed along so the presenter's callback can
                // update that row.
                if (item?.has_praise == 0) {
                    presenter.favoriteDynamic(item.id, position)
                } else {
                    presenter.checkDynamic(item!!.id, position)
                }
            }
            com.kp5000.Main.R.id.linearlayout3 -> {
                activity?.let {
                    // The trailing 1 is passed unchanged to HelpCommentActivity together with the
                    // row's id.
                    HelpCommentActivity.start(it, adapter.getItem(position).id, 1)
                }
            }
            com.kp5000.Main.R.id.linearlayout4 -> {
                val item = adapter.getItem(position)
                val userBean = UserHelper.getUserInfo()
                // The dialog appears only when the logged-in user's member_id equals the item's
                // member_id.
                if (userBean?.member_id == item.member_id) {
                    DialogUtils.showConfirmDialog(activity, getString(R.string.wenxingtishi),
                            getString(R.string.shifouquerenshang), getString(R.string.quxiao),
                            getString(R.string.queding),
                            object : DialogUtils.DialogClickListener {
                                override fun onCancel() {
                                    presenter.deleteComment(item.id, position)
                                }

                                override fun onConfirm() {}
                            })

                }
            }
        }
    }

    override fun loadData() {
    }

    /**
     * A failure on page 1 shows a retry view whose click requests page 1 again. A failure on a
     * later page keeps the rows and puts the load-more footer into its failed state instead.
     */
    override fun showLoading2() {
        if (page == 1) {
            showRetryView(View.OnClickListener {
                loadDynamicList()
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail() // 加载失败，显示加载失败布局
        }
    }

    /**
     * Drops the row at the position the presenter reports back and lets the adapter animate the
     * removal.
     */
    override fun showBadgeCount(position: Int) {
        adapter.removeAt(position)
    }

    /**
     * Decrements the praise count and clears has_praise for the row, then redraws only that row.
     */
    override fun showLikeState(position: Int) {
        val item = adapter.getItem(position)
        item.praise_count--
        item.has_praise = 0
        adapter.notifyItemChanged(position)
    }

    /**
     * Mirrors showLikeState: increments the praise count, sets has_praise to 1 and redraws the
     * row.
     */
    override fun showUnreadCount(position: Int) {
        val item = adapter.getItem(position)
        item.praise_count++
        item.has_praise = 1
        adapter.notifyItemChanged(position)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        val f = ShareManager.Companion
        // Requires the host activity to be a BaseActivity, because the cast throws
        // ClassCastException otherwise.
        val activity: BaseActivity = activity as BaseActivity
        f.create(activity)?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the RecyclerView, or null once the view is gone.
     */
    override fun getRootView(): View? {
        return view?.findViewById<RecyclerView>(R.id.recyclerView)
    }

}
