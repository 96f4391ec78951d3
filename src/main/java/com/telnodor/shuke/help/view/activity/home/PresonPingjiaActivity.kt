/*
 * Shows one member's list of circle dynamics, filtered by a tag chosen from a flow of labels, with
 * pull-to-refresh, paged load-more and in-place updates to praise and comment counts. start packs
 * a JubaoBean and a member id into the Intent. parseIntent reads the JubaoBean and takes the first
 * tag's type, and initData builds the tag flow and the list adapter and starts the first load.
 * loadData asks HomePresenter for the current page, type and member id; showCircleDynamicList
 * fills the list, and showLoading2 shows the error view or a load-more failure. The shared page
 * and type fields decide both what is requested and whether a result replaces or extends the list,
 * while onEventReceived writes praise and comment changes into the matching rows by id.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.adapter.StringFlowAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.binder.HomeCircleDynamicBinder
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.preson_my_pingjia_layout.*

class PresonPingjiaActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView,
    OnItemClickListener {
    // This and the other overrides that only call super keep their inherited behaviour; this
    // screen acts only on the list, praise, failure and event callbacks.
    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showInvitation(data: InvitationBean.Data) {
        super.showInvitation(data)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showIntegral(data: IntegralBean.Data) {
        super.showIntegral(data)
    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)
    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)
    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(list)
    }

    override fun showJifenList(list: List<JifenBean.Data.DataX>) {
        super.showJifenList(list)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showBaomingList(list: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(list)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showToast(text: String) {
        super.showToast(text)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, page: String?) {
        super.showRecommendUserList(list, page)
    }

    // Praise succeeded: bump the count and mark the item as praised
    override fun showUnreadCount(position: Int) {
        // The cast assumes the row is a HomeCircleDynamicBean.Data.DataX, the only item type bound
        // to the adapter in initData, and notifyItemChanged redraws just this row so the new count
        // shows without a reload.
        val data = adapter.getItem(position) as HomeCircleDynamicBean.Data.DataX
        data.praise_count = data.praise_count + 1
        data.has_praise = 1
        adapter.notifyItemChanged(position)
    }

    // Praise cancelled: lower the count and clear the praised mark
    override fun showLikeState(position: Int) {
        val data = adapter.getItem(position) as HomeCircleDynamicBean.Data.DataX
        data.praise_count = data.praise_count - 1
        data.has_praise = 0
        adapter.notifyItemChanged(position)
    }

    override fun showRefreshState(position: Int) {
        super.showRefreshState(position)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    override fun showBadgeCount(position: Int) {
        super.showBadgeCount(position)
    }

    override fun showAddressCount(position: Int) {
        super.showAddressCount(position)
    }

    override fun showTotalCount(position: Int) {
        super.showTotalCount(position)
    }

    // On page 1 there are no rows to keep, so the whole screen switches to the error view, whose
    // click calls loadData again. On later pages the loaded rows stay and load-more is marked
    // failed so the user can retry. page is not incremented here, so any retry asks for the same
    // page again.
    override fun showLoading2() {
        refresh_view.isRefreshing = false

        if (page == 1)
            showErrorView(View.OnClickListener { loadData() })
        else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showPageCount(position: Int) {
        super.showPageCount(position)
    }

    override fun showFollowState(position: Int) {
        super.showFollowState(position)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    override fun showDistance(position: Int) {
        super.showDistance(position)
    }

    // Example: after a refresh, page is 1 and 10 rows arrive, so setList replaces everything,
    // loadMoreComplete allows more and page becomes 2. If page 2 comes back empty, nothing is
    // appended, loadMoreEnd stops further loading, and page still becomes 3.
    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        refresh_view.isRefreshing = false
        showContent()
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(list)
            // An empty first page, as judged by EmptyCheckUtils.isEmpty2, shows the empty view
            // instead of a blank list.
            if (EmptyCheckUtils.isEmpty2(list))
                showEmptyView()
        } else {
            // A null list on a later page is skipped rather than appended.
            list?.let { adapter.addData(it) }
        }

        if (EmptyCheckUtils.isEmpty2(list))
            adapter.loadMoreModule.loadMoreEnd()
        else
            adapter.loadMoreModule.loadMoreComplete()
        // Incremented after every successful result, including an empty one, so the next loadData
        // asks for the following page.
        page++
    }

    // Holds HomeCircleDynamicBean.Data.DataX rows. It is created in initData, so any callback that
    // reaches it before initData throws for an uninitialised lateinit.
    private lateinit var adapter: CircleEmptyAdapter

    // 1-based number of the page to request next; refresh and tag clicks reset it to 1, and only
    // showCircleDynamicList advances it.
    private var page = 1
    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    // Reads jubaoBean, so parseIntent must already have run. The first load starts only after the
    // adapter and its load-more listener are in place.
    override fun initData() {
        // Refresh restarts paging so that the result replaces the list instead of being appended.
        refresh_view.setOnRefreshListener {
            page = 1
            loadData()
        }


        val layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        adapter = CircleEmptyAdapter()
        //标签
        var stringFlowAdapter = StringFlowAdapter(this, flowLayout = flow)

        stringFlowAdapter
            ?.setMultiSelect(true)

        // Picking a tag switches the type filter and restarts at page 1, so the returned list
        // replaces the current one.
        stringFlowAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                page = 1
                type = jubaoBean.data.get(position).type
                loadData()
            }
        }

        var tags = ArrayList<String>()

        // Each label shows its name and count, so a tag named A with count 3 becomes "A(3)". The
        // label's index is the same index the click handler uses to look up the type.
        jubaoBean.data.forEachIndexed { index, element ->
            tags.add(element.lable_name + "(" + element.count + ")")
        }
        stringFlowAdapter?.items = tags
        // Marks the first tag as checked, which matches the type parseIntent took from the same
        // first entry.
        stringFlowAdapter?.checkedMap?.put(0, jubaoBean.data.get(0).lable_name)
        flow.adapter = stringFlowAdapter


        // The binder sends clicks on its child views to this activity's onItemClick, together with
        // the row position.
        val binder = HomeCircleDynamicBinder()
        binder.clickListener = this
        adapter.addItemBinder(HomeCircleDynamicBean.Data.DataX::class.java, binder)

        recyclerView.adapter = adapter
        // Load-more calls loadData with the page already advanced by the last success, or
        // unchanged after a failure.
        adapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                loadData()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        showLoadingView()
        loadData()

        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                adapter3: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Builds a MyBean from the row's header picture, nick name, id and sex, with the
                // last two turned into strings, and opens PingjiaDetailActivity with it.
                var data = adapter3.getItem(position) as HomeCircleDynamicBean.Data.DataX
                PingjiaDetailActivity.start(
                    this@PresonPingjiaActivity, MyBean(
                        data.header_pic,
                        data.nick_name,
                        data.id.toString() + "",
                        data.sex.toString() + ""
                    )
                )
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.preson_my_pingjia_layout
    }

    override fun initListener() {

    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    // Type filter sent with every request. It starts as the first tag's type and changes on tag
    // clicks or through setType.
    private var type: Int = 0;
    override fun parseIntent(bundle: Bundle?) {
        // Throws if the "info" extra is missing or is not a JubaoBean, and get(0) throws if it has
        // no tags; start always writes this extra.
        jubaoBean = intent.getSerializableExtra("info") as JubaoBean
        type = jubaoBean.data.get(0).type
    }

    private lateinit var jubaoBean: JubaoBean

    // memberId falls back to 0 when the extra is absent.
    fun loadData() {
        presenter.loadDynamicList(page, type, intent.getIntExtra("memberId", 0))
    }

    // setType and setPage only change state; the new values take effect on the next loadData.
    fun setType(type: Int) {
        this.type = type
    }

    fun setPage(page: Int) {
        this.page = page
    }

    // Each branch scans every row, updates the rows whose id matches, and redraws the last
    // matching position. If no row matches, position stays 0 and row 0 is redrawn unchanged.
    override fun onEventReceived(resultData: ResultData<*>?) {
        // Code 292 carries a CommentItemBean.Data. Its estimate_id is compared with each row id,
        // and each matching row's comment_count goes up by one.
        if (resultData != null && resultData.code == 292) {//帮帮大厅动态评论成功
            val data = resultData.data as CommentItemBean.Data
            var position: Int = 0
            for (i in 0..adapter.data.size - 1) {
                if (adapter.data.get(i) is HomeCircleDynamicBean.Data.DataX) {
                    val helpBean = adapter.data.get(i)
                            as HomeCircleDynamicBean.Data.DataX
                    if (data.estimate_id == helpBean.id) {
                        helpBean.comment_count = helpBean!!.comment_count + 1
                        position = i
                    }
                }
            }
            adapter.notifyItemChanged(position)
        } else if (resultData != null && resultData.code == 293) {//点赞成功刷新动态
            val data = resultData.data as DynamicDetailBean.Data
            var position: Int = 0
            for (i in 0..adapter.data.size - 1) {
                if (adapter.data.get(i) is HomeCircleDynamicBean.Data.DataX) {
                    val dataX = adapter.data.get(i) as HomeCircleDynamicBean.Data.DataX
                    if (data.id == dataX.id) {
                        dataX.has_praise = data.has_praise
                        dataX.praise_count = data.praise_count
                        position = i
                    }
                }
            }
            adapter.notifyItemChanged(position)
        } else if (resultData != null && resultData.code == 295) {//动态评论数量
            val id = resultData.data as Int
            var position: Int = 0
            for (i in 0..adapter.data.size - 1) {
                if (adapter.data.get(i) is HomeCircleDynamicBean.Data.DataX) {
                    val dataX = adapter.data.get(i) as HomeCircleDynamicBean.Data.DataX
                    if (id == dataX.id) {
                        dataX.comment_count = dataX.comment_count - 1
                        position = i
                    }
                }
            }
            adapter.notifyItemChanged(position)
        }
    }


    // The view ids come from com.kp5000.Main.R, so they must match the ids in the binder's layout
    // for any branch to run.
    override fun onItemClick(v: View?, position: Int) {
        when (v?.id) {
            com.kp5000.Main.R.id.linearlayout1 -> {
            }
            com.kp5000.Main.R.id.linearlayout2 -> {//点赞
                var data = adapter.getItem(position) as HomeCircleDynamicBean.Data.DataX

                // has_praise 0 leads to requestEstimate, and any other value leads to
                // loadDynamicById; both calls pass along the row position.
                if (data.has_praise == 0)
                    presenter.requestEstimate(data.id, position)
                else
                    presenter.loadDynamicById(data.id!!, position)

            }
            com.kp5000.Main.R.id.linearlayout3 -> {//评论
                var data = adapter.getItem(position) as HomeCircleDynamicBean.Data.DataX
                // Hides the soft keyboard, then opens HelpCommentActivity for this row's id with
                // the argument 2.
                com.base.library.util.KeyboardUtils.hideSoftInput(this)
                HelpCommentActivity.start(this, data.id, 2)
            }
        }
    }

    companion object {
        /**
         * Writes the "info" and "memberId" extras that parseIntent and loadData read.
         */
        fun start(context: Context, jubaoBean: JubaoBean, memberId: Int) {
            val intent = Intent(context, PresonPingjiaActivity::class.java)
            intent.putExtra("info", jubaoBean)
            intent.putExtra("memberId", memberId)
            context.startActivity(intent)
        }
    }
}
