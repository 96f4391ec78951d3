/*
 * Shows a paged, pull-to-refresh list of help posts and keeps each row in step with actions taken
 * here or elsewhere in the app. Pages are requested through presenter.loadHelpList with the shared
 * pageIndex and queryType, and the presenter answers through the KpView callbacks: showHelpList on
 * success and showLoading2 on failure. Row buttons either open other screens or call presenter
 * methods, whose results come back as position-based callbacks that patch one item and redraw it.
 * EventBus messages, told apart by numeric code, reload the list or update a row found by id.
 * initRecyclerView must run before anything that touches the lateinit adapter or helpList.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.kp5000.Main.R as KpR
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HelpCircleAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HelpDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.HelpSignUpActivity
import com.telnodor.shuke.help.view.activity.person.PresonApplyRefundActivity
import kotlinx.android.synthetic.main.home_circle_help_fragment.*

class HomeHelpFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView,
    OnItemClickListener {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    // Backing list handed to the adapter, which then owns it, so rows are read and changed through
    // adapter.data and adapter.getItem.
    private lateinit var helpList: MutableList<HelpBean.Data.DataX>
    private lateinit var adapter: HelpCircleAdapter
    // Filter sent with every page request; set to "4" in initRecyclerView and replaced by event
    // 258.
    private var queryType = ""

    // 分页参数
    private var pageIndex = 1

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Resets the filter, so each call to initRecyclerView discards any filter chosen by event
        // 258.
        queryType = "4"

        helpList = mutableListOf()
        adapter = HelpCircleAdapter(helpList)
        adapter.listener = this
        adapter.animationEnable = true
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // 下拉刷新
        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes showHelpList replace the list instead of appending to it.
                pageIndex = 1
                requestPage(pageIndex)
            }
        })
        //加载更多
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestPage(pageIndex)
            }
        })
        // Auto load-more fires onLoadMore near the end of the list, which requests whatever page
        // pageIndex currently holds.
        adapter.loadMoreModule.isAutoLoadMore = true
    }


    private fun requestPage(i: Int) {
        presenter.loadHelpList(i, queryType)
    }

    // Success callback: page 1 replaces the rows, and any later page appends non-null results. In
    // either case the load-more footer is ended on an empty result, so paging stops.
    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        hideLoading()
        refresh_view.isRefreshing = false
        // Load-more is enabled again after each response, since loadMoreEnd or loadMoreFail may
        // have left it in a stopped state.
        adapter.loadMoreModule.isEnableLoadMore = true
        if (pageIndex == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                // An empty or null first page shows the default state view instead of an empty
                // list.
                showStateViewDefault()
            }
        } else if (list != null) {
            adapter.addData(list)
        }

        if (EmptyCheckUtils.isEmpty2(list)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Increased even when the page was empty. For example, page 1 arrives, pageIndex becomes
        // 2, and the next scroll asks for page 2.
        pageIndex++
    }

    override fun showPageCount(i: Int) {
        // Removes the row at the given index; event 289 also reaches here with a position taken
        // from its payload.
        adapter.removeAt(i)
    }

    // Failure callback. Because pageIndex was not increased, both retry paths request the same
    // page again.
    override fun showLoading2() {
        refresh_view.isRefreshing = false

        if (pageIndex == 1) {
            // With no list shown yet, a retry view replaces the content, and tapping it requests
            // page 1 again.
            showRetryView(object : View.OnClickListener {
                override fun onClick(view: View) {
                    requestPage(pageIndex)
                }
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    // Dispatches taps on a row's sub-views, which the adapter reports by view id and row position.
    override fun onItemClick(view: View?, position: Int) {
        when (view?.id) {
            KpR.id.linearlayout1 -> {
                val shareManager = ShareManager.create(activity as BaseActivity)
                shareManager?.showDialog()
            }
            KpR.id.linearlayout2 -> {
                val item = adapter.getItem(position)
                // The presenter method chosen depends on the row's has_praise flag: deletePost
                // when it is 0, markRead otherwise.
                if (item.has_praise == 0) {
                    presenter.deletePost(item.id, position, 0)
                } else {
                    presenter.markRead(item.id, position, 0)
                }
            }

            KpR.id.linearlayout3 -> {
                activity?.let {
                    HelpCommentActivity.start(it, adapter.getItem(position).id, 0)
                }
            }

            KpR.id.linearlayout4 -> {
                val item = adapter.getItem(position)
                val userInfo = UserHelper.getUserInfo()
                // The poster, whose member_id matches the logged-in user, gets the refund screen
                // built from the order fields. Anyone else signs up, or cancels if has_apply is 1.
                if (userInfo != null && userInfo.member_id == item.member_id) {
                    val helpOrderBean = MyBean(
                        item.order_sn,
                        item.pay_money,
                        item.integral.toString(),
                        item.status.toString(),
                        item.order_status
                    )
                    activity?.let { activity ->
                        PresonApplyRefundActivity.launch(
                            activity,
                            helpOrderBean,
                            position
                        )
                    }
                } else {
                    activity?.let {
                        val helpBean = adapter.getItem(position)
                        // has_apply equal to 1 means the user has already signed up, so a confirm
                        // dialog is shown before cancelling.
                        if (helpBean.has_apply == 1) {
                            //取消报名
                            DialogUtils.showConfirmDialog(
                                activity,
                                getString(R.string.wenxingtishi),
                                getString(R.string.quxiaobaomingfabuzhe),
                                getString(R.string.quxiao),
                                getString(R.string.queding),
                                HomeHelpFragment.SignUpCancelCallback(helpBean, this, position)
                            )
                        } else {
                            HelpSignUpActivity.start(it, helpBean.id)
                        }
                    }
                }
            }
        }
    }

    // Dialog callback that holds the row and its position, so the cancel request can be sent once
    // the user confirms; dismissing the dialog does nothing.
    class SignUpCancelCallback(
        private val item: HelpBean.Data.DataX,
        private val fragment: HomeHelpFragment,
        private val position: Int
    ) : DialogUtils.DialogClickListener {
        override fun onConfirm() {
            // The result comes back through showRefreshState with the same position.
            fragment.presenter.updateDynamicState(item.id, position)
        }

        override fun onCancel() {

        }
    }

    override fun showRefreshState(position: Int) {
        // Clears the sign-up flag on the row at that position and redraws it.
        adapter.getItem(position).has_apply = 0
        adapter.notifyItemChanged(position)
    }

    override fun showDistance(position: Int) {
        val item = adapter.getItem(position)
        // Adds one to the praise count, sets has_praise to 1 and redraws the row; showTotalCount
        // below does the reverse.
        item.praise_count = item.praise_count + 1
        item.has_praise = 1
        adapter.notifyItemChanged(position)
    }

    override fun showTotalCount(position: Int) {
        val item = adapter.getItem(position)
        item.praise_count = item.praise_count - 1
        item.has_praise = 0
        adapter.notifyItemChanged(position)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }


    /**
     * 接收事件
     */
    override fun onMessageEvent(o: ResultData<*>?) {
        // Code 258 carries a String filter and reloads from page 1 with it; every other code
        // patches rows that match the payload's id.
        if (o != null && o.code == 258) {
            pageIndex = 1
            queryType = o.data as String
            presenter.loadHelpList(pageIndex, queryType)
        } else if (o != null && o.code == 260) {
            // The payload is cast to Int, and rows whose id equals it are marked as signed up.
            val orderid = o.data as Int
            //刷新列表数据
            var position = 0
            val size = adapter.data.size
            for (i in 0 until size) {
                // If several rows match, position keeps the last index found, so only that row is
                // redrawn.
                if (orderid == adapter.data.get(i).id) {
                    adapter.data.get(i).has_apply = 1
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (o != null && o.code == 262) {
            //刷新列表数据
            var position = 0
            val data = o.data as HelpDetailBean.Data
            val size = adapter.data.size
            for (i in 0 until size) {
                if (data.id == adapter.data.get(i).id) {
                    // Copies praise state, praise count and sign-up flag from the detail payload
                    // into the matching row.
                    adapter.data.get(i).has_praise = data.has_praise
                    adapter.data.get(i).praise_count = data.praise_count
                    adapter.data.get(i).has_apply = data.has_apply
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (o != null && o.code == 263) {
            //刷新列表数据，只移除找到的那一条
            var position = -1
            val data = o.data as HelpDetailBean.Data
            val size = adapter.data.size
            for (i in 0 until size) {
                if (data.id == adapter.data.get(i).id) {
                    position = i
                }
            }
            if (position >= 0) {
                adapter.removeAt(position)
            }
        } else if (o != null && o.code == 264) {
            //刷新列表数据
            var position = 0
            val data = o.data as CommentItemBean.Data
            val size = adapter.data.size
            for (i in 0 until size) {
                // publish_id is compared with the row id as a string, so the row id is converted
                // with toString before comparing.
                if (data.publish_id == adapter.data.get(i).id.toString()) {
                    adapter.data.get(i).comment_count =
                        adapter.data.get(i).comment_count + 1
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (o != null && o.code == 265) {
            //刷新列表数据
            val id = o.data as Int
            var position = 0
            val size = adapter.data.size
            for (i in 0 until size) {
                if (id == adapter.data.get(i).id) {
                    // Takes one off the comment count of the row whose Int id matches the payload.
                    adapter.data.get(i).comment_count =
                        adapter.data.get(i).comment_count - 1
                    position = i
                }
            }
            adapter.notifyItemChanged(position)
        } else if (o != null && o.code == 289) {
            // The payload is used directly as an adapter index and passed to showPageCount.
            val position = o.data as Int
            showPageCount(position)
        }
    }

    // refresh_view is returned as the root view, the same view used for the refresh spinner.
    override fun getRootView(): View
        = refresh_view

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_circle_help_fragment
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }


    // initRecyclerView comes first because requestPage and the callbacks depend on the adapter it
    // creates.
    override fun initData() {
        initRecyclerView()
        pageIndex = 1
        showLoading3()
        requestPage(pageIndex)
    }

    override fun loadData() {

    }

    // Uses adapter, so it must run after initData has called initRecyclerView.
    override fun initListener() {
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override
            fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A tap on the row itself opens the detail screen with a MyBean built from the
                // avatar, nickname, id and sex fields.
                activity?.let {
                    val helpBean = adapter.getItem(position)
                    val userInfoBean = MyBean(
                        helpBean.header_pic,
                        helpBean.nick_name,
                        helpBean.id.toString(),
                        helpBean.sex.toString()
                    )
                    HelpDetailActivity.start(it, userInfoBean)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Gets a ShareManager through the same create call used by the share button and releases
        // it when the fragment is destroyed.
        ShareManager.create(activity as BaseActivity)?.release()
    }
}
