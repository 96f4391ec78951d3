/*
 * Shows a paged, pull-to-refresh list of system messages and opens a follow-up screen when a row
 * is tapped. initData builds the adapter first, then wires the swipe and load-more listeners, then
 * starts a page-1 request through MessageListPresenter.loadPraiseShares. The presenter answers
 * through the DynamicView callbacks showPraiseList, showEnd, showDynamicError and
 * showRedpacketDetail. The field page is shared between the request methods and those callbacks: a
 * refresh resets it to 1, and each delivered page advances it by one. Row taps are routed on the
 * message's type code, either to the presenter or straight to another activity.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity
import kotlinx.android.synthetic.main.activity_system_message_layout.*
import me.bzcoder.easyglide.EasyGlide.loadImage

class MessageSystemMessageActivity:BaseActivity<DynamicView,MessageListPresenter>() ,DynamicView{
    override fun getLayoutRes(): Int {
       return R.layout.activity_system_message_layout
    }

    /**
     * ResultData events delivered to this screen are ignored.
     */
    override fun handleEvent(event: ResultData<*>) {
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun getTitleRes(): Int {
        return R.string.xitonxiaoxi
    }

    override fun getStatusView(): View {
        return refresh_view
    }

    override fun initBundle(bundle: Bundle?) {

    }

    /**
     * Posts an EaseEvent of type MESSAGE on the RxBus channel "message_change" every time this
     * runs, before any data is requested. initRecyclerView must come first, because
     * initSwipeRefresh and initLoadMore read the lateinit adapter and would throw if it were still
     * unassigned.
     */
    override fun initData() {
        RxBus.get().with("message_change").post(EaseEvent("message_change",EaseEvent.TYPE.MESSAGE))
        initRecyclerView()
        initSwipeRefresh()
        initLoadMore()
        // The refresh spinner and the loading view stay up until showPraiseList or showEnd answers
        // the page-1 request.
        refresh_view.isRefreshing = true
        showLoading()
        refreshData()
    }


    override fun initListener() {

        // Also reads the lateinit adapter, so it only works after initRecyclerView has assigned
        // it.
        adapter.setOnItemClickListener(ItemClickHandler)

    }

    // Clicks are handled on each item view in convert
    private object ItemClickHandler: OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {

        }

    }

    /**
     * The next page to request. It is 1 right after a refresh. Each successful showPraiseList
     * bumps it, so a failed load-more retries the same page.
     */
    private var page=1
    lateinit var adapter: BaseQuickAdapter<PraiseMessageListBean.Data.DataX,BaseViewHolder>
    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = mLayoutManager

        // The adapter implements LoadMoreModule so that the BRVAH library exposes loadMoreModule
        // on it, which initLoadMore and the callbacks below depend on.
        adapter = object : BaseQuickAdapter<PraiseMessageListBean.Data.DataX,BaseViewHolder>(R.layout.item_system_message_list_layout ), LoadMoreModule {

            override fun convert(
                holder: BaseViewHolder,
                it: PraiseMessageListBean.Data.DataX
            ) {

                val textView402 = holder.getView<TextView>(R.id.textView402)
                // The first row always shows its date heading. Any other row compares itself with
                // adapter.data at the previous position.
                if(holder.adapterPosition==0){
                    textView402.visibility=View.VISIBLE
                    textView402.tag=273
                }else {
                    // The date header is shown only when the day differs from the previous item
                    val get:PraiseMessageListBean.Data.DataX = adapter.data.get(holder.adapterPosition-1)
                    // Only the text before the first space of created_at is compared, so two
                    // messages whose created_at share that leading part count as the same day and
                    // the second hides its heading.
                    if( it.created_at.split(" ")[0].equals(get.created_at.split(" ")[0])){
                        textView402.visibility=View.GONE
                        holder.itemView.tag=819

                    }else{
                        textView402.visibility=View.VISIBLE
                        holder.itemView.tag=546
                    }
                }
                // The heading shows the full created_at passed through formatRelativeTime, even
                // though the grouping above uses only the part before the first space.
                textView402.text=DateFormatUtils.formatRelativeTime(it.created_at)
                holder.setText(R.id.textView411,it.sub_title+":")
                val imageView121 = holder.getView<ImageView>(R.id.imageView121)
                imageView121.loadImage(context,it.header_pic)
                holder.setText(R.id.textView409,it.nick_name)
                holder.setText(R.id.textView410,it.message)
                holder.setText(R.id.textView412,it.content)
                // The listener is set again on every bind, so it always acts on the message
                // currently bound to this row.
                holder.itemView.setOnClickListener { view->
                    val userInfo: UserInfoBean.Data? = UserHelper.getUserInfo()
                    // Codes 0, 1, 10–16 and every code not listed (3–8, 28–31 and others) request
                    // red-packet detail, but only while UserHelper returns user info. Codes 2, 17,
                    // 19–22 and 25 open order detail with flag 1. Codes 18, 23, 24, 26 and 27 use
                    // flag 0. Code 9 opens PingjiaDetailActivity. Codes 32–37 go to
                    // openSystemMessage.
                    when(it.type){
                        0 ->{
                            if(userInfo!=null){
                                // The presenter's reply comes back through showRedpacketDetail.
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        1-> {
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        2-> HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        9 ->{
                            // The MyBean arguments follow its constructor order: picture,
                            // nickname, sub_iid as text, sex as text, then from_member_id.
                            PingjiaDetailActivity.LAUNCHER.start(
                                this@MessageSystemMessageActivity,
                                MyBean(
                                    it.header_pic,
                                    it.nick_name,
                                    it.sub_iid.toString(),
                                    it.sex.toString(),
                                    it.from_member_id
                                )
                            )
                        }
                        10 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        11 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        12 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        13 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        14 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        15 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        16 ->{
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }
                        17 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        }
                        18 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,0)
                        }
                        19 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        }
                        20 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        }
                        21 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        }
                        22 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)
                        }
                        23 -> {
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,0)
                        }
                        24 -> {
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,0)
                        }
                        25 ->{
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,1)

                        }
                        26 -> {
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,0)
                        }
                        27 -> {
                            HelpOrderDetailActivity.LAUNCHER.start(this@MessageSystemMessageActivity,it.iid,0)
                        }
                        32 -> {
                            // The whole message object is handed over, not just its iid.
                            getPresenter().openSystemMessage(it)
                        }
                        33 -> {
                            getPresenter().openSystemMessage(it)
                        }
                        34 -> {
                            getPresenter().openSystemMessage(it)
                        }
                        35 -> {
                            getPresenter().openSystemMessage(it)
                        }
                        36 -> {
                            getPresenter().openSystemMessage(it)
                        }
                        37 -> {
                            getPresenter().openSystemMessage(it)
                        }
                        else -> {
                            if(userInfo!=null){
                                getPresenter().loadRedpacketDetail(it.iid.toString()) }
                        }

                    }
                }
            }

        }

        // loadMoreModule is used only after this adapter is attached here.
        adapter!!.animationEnable = true

        recyclerView!!.adapter = adapter

    }

    private fun initLoadMore() {

        // With isAutoLoadMore on, the library calls onLoadMore by itself as the user scrolls near
        // the end of the list while load-more is enabled.
        adapter!!.loadMoreModule.setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }

        })
        adapter!!.loadMoreModule.isAutoLoadMore = true
    }


    private fun initSwipeRefresh() {
        refresh_view.setOnRefreshListener {

            refreshData()
        }
    }

    private fun refreshData(){
        // Turning load-more off while page is reset keeps a scroll-triggered request from running
        // against the page-1 reload. showPraiseList turns it back on. showEnd turns it back on
        // only when page is above 1.
        adapter!!.loadMoreModule.isEnableLoadMore = false
        page=1
        requestPageData()
    }

    /**
     * Does not change page; it requests whatever page the last success left, e.g. page 2 after the
     * first page arrived.
     */
    private fun loadMoreData(){
        requestPageData()
    }

    private fun requestPageData(){
        getPresenter().loadPraiseShares(page)
    }

    /**
     * Called with each page the presenter loads. For example, a refresh requests page 1; the
     * result replaces the list and page becomes 2. The next load-more requests 2, appends, and
     * page becomes 3.
     */
    override fun showPraiseList(data: MutableList<PraiseMessageListBean.Data.DataX>) {
        // Takes down the loading view initData put up (the view's hideLoading does nothing).
        showContent()
        refresh_view.isRefreshing = false
        adapter!!.loadMoreModule.isEnableLoadMore = true
        // page is still the number of the page just received here, because the increment comes
        // last.
        if(page==1){
            adapter!!.setList(data)
            if(EmptyCheckUtils.isEmpty2(data)){
                showEmptyView()
            }
        }else{
            adapter!!.addData(data)
        }

        // An empty page calls loadMoreEnd, which stops further automatic loading until a refresh.
        // Any non-empty page calls loadMoreComplete, which allows the next load. page is still
        // incremented either way.
        if(!EmptyCheckUtils.isEmpty2(data)){
            adapter!!.loadMoreModule.loadMoreComplete()
        }else {
            adapter!!.loadMoreModule.loadMoreEnd()
        }
        page++
    }

    /**
     * Called when a page request fails. On page 1 nothing is listed yet (or a refresh failed), so
     * the whole screen switches to an error view whose click reruns refreshData. Later pages keep
     * the list and mark only the footer as failed.
     */
    override fun showEnd() {
        refresh_view.isRefreshing = false

        if(page==1){
            showErrorView(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    refreshData()
                }
            })
        }else {
            adapter!!.loadMoreModule.isEnableLoadMore = true
            adapter!!.loadMoreModule.loadMoreFail()
        }

    }

    /**
     * A reload of page 1 happens only when the adapter holds no rows. With rows already shown,
     * this call does nothing.
     */
    override fun showDynamicError() {
        if(EmptyCheckUtils.isEmpty2(adapter!!.data)){
            page=1
            getPresenter().loadPraiseShares(page)
        }

    }

    /**
     * A null detail is ignored. Otherwise the detail object itself is passed to
     * RedPacketDetailGetListActivity.
     */
    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        if(data!=null){
            RedPacketDetailGetListActivity.LAUNCHER.start(this,data)
        }
    }

    /**
     * Adjusts the item at the adapter position in place: is_praise becomes 0 and praise_count
     * drops by one, e.g. 5 to 4. notifyDataSetChanged then redraws every row, not just this one.
     */
    fun onUnpraised(position: Int) {
        val get = adapter!!.getItem(position)
        get.is_praise = 0
        get.praise_count = get.praise_count - 1
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Mirror of onUnpraised: is_praise becomes 1 and praise_count rises by one, e.g. 4 to 5, then
     * all rows are redrawn.
     */
    fun onPraised(position: Int) {
        val get = adapter!!.getItem(position)
        get.is_praise = 1

        get.praise_count = get.praise_count + 1
        adapter!!.notifyDataSetChanged()
    }
    /**
     * start opens this screen with a plain intent and no extras; initBundle reads nothing either.
     */
    companion object Launcher{
        fun start(context: Context){
            val intent = Intent(context, MessageSystemMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()
    }


}
