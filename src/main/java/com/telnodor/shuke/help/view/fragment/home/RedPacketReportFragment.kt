/*
 * Shows a paged list of red packets in one of two modes, the packets the user joined or the user's
 * own, chosen by the value passed to setType. onStart and pull-to-refresh set pageNumber to 1 and
 * call requestData, which asks the presenter for that page. The presenter answers through
 * showJoinRedPackets or showMyRedPackets, which replace or append rows and advance pageNumber;
 * load-more then requests the page it now holds. showLoading2 shows a full retry view on the first
 * page and a load-more failure on later pages. Tapping a row opens RedPacketDetailActivity with a
 * MyBean built from that row.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as RedPacketAdapter
import com.telnodor.shuke.help.binder.JoinRedPacketBinder
import com.telnodor.shuke.help.binder.RedPacketReportBinder
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JoinRedPacketBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.MyRedPacketBean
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
import com.telnodor.shuke.help.contract.RedPacketView
import com.telnodor.shuke.help.presenter.RedPacketPresenter
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import kotlinx.android.synthetic.main.red_packet_report_fragment.*

class RedPacketReportFragment: BaseFragment<RedPacketView, RedPacketPresenter>(), RedPacketView {
    // The qualifier picks BaseFragment's hideLoading, which Kotlin requires when more than one
    // supertype supplies an implementation of the same member.
    override fun hideLoading() = super<BaseFragment>.hideLoading()


    // 0 requests joined packets and any other value requests the user's own packets; requestData
    // reads it each time it runs.
    private var type : Int = 0
    // One-based page for the next request; the result callbacks increment it and refresh and
    // onStart reset it to 1, so it is shared between request and result.
    private var pageNumber = 1
    // Created in initData; every later adapter!! assumes initData has already run.
    private var adapter: RedPacketAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.red_packet_report_fragment
    }

    override fun initListener() {

    }

    /**
     * 根据 type 请求当前页数据
     */
    private fun requestData() {

        // For example, type 0 with pageNumber 3 asks for page 3 of joined packets, and type 1 with
        // the same number asks for page 3 of the user's own.
        if (type == 0){
            getPresenter().loadJoinedRedPackets(pageNumber)
        }else{
            getPresenter().loadMyRedPackets(pageNumber)

        }

    }
    // Takes effect at the next requestData, so setting it before onStart makes the first request
    // use the intended mode.
    fun setType(type : Int){
        this.type = type
    }

    override fun loadData() {

    }

    override fun initData() {
        // Resetting to page 1 makes the result callback replace the list instead of appending to
        // it.
        refresh_view.setOnRefreshListener { pageNumber = 1;requestData() }
        //设置布局管理器
        recyclerView.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        adapter = RedPacketAdapter()
        // The adapter chooses a binder by item class, so one adapter can show either mode's rows.
        adapter!!.addItemBinder(JoinRedPacketBean.Data.DataX::class.java,JoinRedPacketBinder())
        adapter!!.addItemBinder(MyRedPacketBean.Data.DataX::class.java,RedPacketReportBinder())
        recyclerView.adapter = adapter!!
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The position indexes the adapter's data list directly, and the item's class
                    // decides which MyBean fields are used.
                    val data = adapter!!.data[position]
                    if (data is JoinRedPacketBean.Data.DataX){
                        getActivity()?.let {
                            // Joined rows pass publish_id as the identifier given to MyBean.
                            RedPacketDetailActivity.start(it,MyBean(data.header_pic,data.nick_name,data.publish_id.toString(),data.sex.toString(),data.member_id))

                        }

                    }else if (data is MyRedPacketBean.Data.DataX){

                        getActivity()?.let {
                            // The user's own rows pass their own id, where joined rows use
                            // publish_id.
                            RedPacketDetailActivity.start(it,MyBean(data.header_pic,data.nick_name,data.id.toString(),data.sex.toString(),data.member_id))

                        }

                    }
            }

        })
        // Needs no page change here because the previous result callback has already incremented
        // pageNumber.
        adapter!!.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestData()
            }
        })
        //上拉加载
        adapter!!.loadMoreModule.isAutoLoadMore = true
    }

    // Event bus registration is turned on in isEventBusEnabled, but any event that arrives here is
    // ignored.
    override fun onMessageEvent(event: ResultData<*>) {

    }

    override fun showMapHelpList(helpList: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(helpList)
    }

    override fun showFollowCount(followCount: Int) {
        super.showFollowCount(followCount)
    }

    override fun showFansCount(fansCount: Int) {
        super.showFansCount(fansCount)

    }

    override fun showPraiseCount(praiseCount: Int) {
        super.showPraiseCount(praiseCount)

    }

    override fun showOrderCount(orderCount: Int) {
        super.showOrderCount(orderCount)

    }

    override fun showUnreadCount(unreadCount: Int) {
        super.showUnreadCount(unreadCount)

    }

    override fun showNewMessageCount(newMessageCount: Int) {
        super.showNewMessageCount(newMessageCount)

    }

    override fun showRedPacketCount(redPacketCount: Int) {
        super.showRedPacketCount(redPacketCount)

    }

    override fun showKpFriend(data: KpFriendBean.Data) {
        super.showKpFriend(data)

    }

    override fun showTabIndex(index: Int) {
        super.showTabIndex(index)

    }

    override fun showPageCount(count: Int) {
        super.showPageCount(count)

    }

    override fun showAlbumDetail(data: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(data)

    }

    override fun showRecommendUsers(
        result: List<RecommandUserBean.Data.DataX>?,
        vipInfo: String?
    ) {
        super.showRecommendUsers(result, vipInfo)

    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)

    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)

    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)

    }

    override fun showOtherUserInfo(otherUserInfo: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(otherUserInfo)

    }

    override fun showStatus(status: Int) {
        super.showStatus(status)
    }

    // The refresh layout is returned as the fragment's root view.
    override fun getRootView(): View
        = refresh_view

    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(list)

    }

    override fun showEnrollList(data: List<BaomingInfoBean.Data.DataX>) {
        super.showEnrollList(data)

    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)

    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)

    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)

    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)

    }

    override fun showInvitation(takePartBean: InvitationBean.Data) {
        super.showInvitation(takePartBean)

    }

    override fun showJifenList(list: List<JifenBean.Data.DataX>) {
        super.showJifenList(list)

    }

    override fun showToast(info: String) {
        super.showToast(info)

    }

    override fun showPointDetail(data: PointBean.Data) {
        super.showPointDetail(data)

    }

    override fun showRedPacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedPacketDetail(data)

    }

    // With pageNumber 1 the list replaces all rows, and an empty or null list also shows the
    // default state view. Later pages append non-null lists. An empty list ends load-more, while a
    // non-empty one marks it complete. For example, a first page of 10 rows leaves pageNumber at 2
    // and the footer ready for the next page.
    override fun showJoinRedPackets(list: List<JoinRedPacketBean.Data.DataX>?) {
        hideLoading()
        refresh_view.setRefreshing(false);
        // Load-more is turned on again before loadMoreEnd or loadMoreComplete is called, so a
        // footer that showLoading2 marked as failed is set back to a normal state.
        adapter!!.loadMoreModule.isEnableLoadMore = true;
        if (pageNumber == 1) {
            adapter!!.setList(list);
            if (EmptyCheckUtils.isEmpty(list)) {
                //暂无数据
                showStateViewDefault();
            }
        } else {
            list?.let {
                adapter!!.addData(it);
            }
        }
        if (EmptyCheckUtils.isEmpty(list)) {
            adapter!!.loadMoreModule.loadMoreEnd();
        } else {
            adapter!!.loadMoreModule.loadMoreComplete();
        }
        // Increments even for an empty page, so a later load-more would ask for the page after the
        // one that came back empty.
        pageNumber++;
    }
    // Uses the same replace, append and page logic as showJoinRedPackets, for the user's own
    // packets.
    override fun showMyRedPackets(list: List<MyRedPacketBean.Data.DataX>?) {
        hideLoading()
        refresh_view.setRefreshing(false);
        adapter!!.loadMoreModule.isEnableLoadMore = true;
        if (pageNumber == 1) {
            adapter!!.setList(list);
            if (EmptyCheckUtils.isEmpty(list)) {
                //暂无数据
                showStateViewDefault();
            }
        } else {
            list?.let {
                adapter!!.addData(it);
            }
        }
        if (EmptyCheckUtils.isEmpty(list)) {
            adapter!!.loadMoreModule.loadMoreEnd();
        } else {
            adapter!!.loadMoreModule.loadMoreComplete();
        }
        pageNumber++;
    }

    override fun showIntegral(integralBean: IntegralBean.Data) {
        super.showIntegral(integralBean)

    }

    override fun createPresenter(): RedPacketPresenter {
        return RedPacketPresenter()
    }

    // Turns event delivery on, although onMessageEvent does nothing with the events.
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading2() {
        refresh_view.setRefreshing(false)
        // On page 1 no rows have been shown, so a full retry view reissues the page 1 request. On
        // later pages the footer shows the failure. pageNumber has not changed, so retrying
        // load-more asks for the same page again.
        if (pageNumber == 1) {
            showRetryView { requestData() }
        } else {
            adapter!!.loadMoreModule.isEnableLoadMore = true
            adapter!!.loadMoreModule.loadMoreFail()

        }
    }

    // Every start resets the counter and requests page 1, so returning to the fragment after some
    // pages were loaded reloads the list from the first page.
    override fun onStart() {
        super.onStart()
        // The loading state is shown before the first request, and the result callbacks clear it
        // with hideLoading.
        showLoading3()

        pageNumber = 1
        requestData()
    }
}
