/*
 * Shows one red packet's detail screen: a header, and a list whose first two rows are the packet
 * itself and a summary row, followed by pages of users who claimed it. initData reads the packet
 * from the launching intent and then builds the header and the adapter. Pull-to-refresh and
 * load-more both call loadRedPacketUsers, and the presenter answers through the show callbacks
 * below. The shared page counter decides whether a users result replaces the list or is appended
 * to it, and the mutable item field is written back as row 0 whenever it changes. Changes to the
 * packet or the follow state are posted to EventBus as ResultData with integer codes.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.hyphenate.easeui.model.EaseEvent
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as RedPacketDetailAdapter
import com.telnodor.shuke.help.binder.RedPacketContentBinder
import com.telnodor.shuke.help.binder.RedPacketDetailBinder
import com.telnodor.shuke.help.binder.RedPacketUserBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean
import com.telnodor.shuke.help.bean.home.QianRedPacketBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.easeui.chat.viewmodel.MessageViewModel
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.home_red_packet_detail_get_list_layout_activity.*
import kotlinx.android.synthetic.main.red_packet_top_no_self_layout.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class RedPacketDetailGetListActivity : BaseActivity<DynamicDetailView,CommentPresenter<DynamicDetailView>>(), DynamicDetailView,View.OnClickListener,OnItemClickListener {
    companion object{
        val LAUNCHER get() = this
        /**
         * The bean is stored under "detail_info", and initData reads it back with
         * getSerializableExtra and a cast, so the Data passed here must be Serializable.
         */
        fun start(context: Context, myBean: RedpacketDetailBean.Data) {
            val intent = Intent(context, RedPacketDetailGetListActivity::class.java)
            intent.putExtra("detail_info", myBean)
            context.startActivity(intent)
        }
    }

    /**
     * items only holds the initial two rows; later list contents live in the adapter. item is the
     * packet on screen, replaced by showRedPacketSummary. page is the next users page to request.
     */
    private lateinit var adapter : BaseBinderAdapter
    private lateinit var items :MutableList<Any>
    private lateinit var item:RedpacketDetailBean.Data
    private var page = 1

    override fun getLayoutResId(): Int {
        return R.layout.home_red_packet_detail_get_list_layout_activity
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }

    override fun initExtras(savedInstanceState: Bundle?) {
    }

    /**
     * Makes the toolbar transparent and pads it and the title down by the status bar height so it
     * sits over the header. Nothing changes if the view or the right-hand icon is missing.
     */
    override fun onCustomToolbarInit(view: View?) {
        super.onCustomToolbarInit(view)
        val cusRightSearchTv = view?.findViewById<ImageView>(R.id.toolbar_search_right)
        val title = view?.findViewById<TextView>(R.id.toolbar_title)
        if (view != null && cusRightSearchTv != null) {
            cusRightSearchTv.visibility = View.VISIBLE
            cusRightSearchTv.setOnClickListener(this)
            cusRightSearchTv.setImageResource(R.mipmap.white_more_img)
            view.setBackgroundResource(R.color.transparent)
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            title_tv.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            title?.setTextColor(Color.WHITE)
            toolbar?.setNavigationIcon(R.mipmap.back_left_white)
        }
    }

    /**
     * 是否状态栏字体黑色
     */
    override fun isStatusBarLight(): Boolean {
        return true
    }
    /**
     * 获取状态栏模式，
     */
    override fun getStatusBarMode(): Int {
        return 0
    }


    override fun createPresenter(): CommentPresenter<DynamicDetailView> {
        return CommentPresenter()
    }

    /**
     * item must be assigned before initView and setupAdapter, since both read it. A
     * "message_change" event resets page and reloads the packet detail.
     */
    override fun initData() {
        page = 1
        item = this.intent.getSerializableExtra("detail_info") as RedpacketDetailBean.Data
        initView()
        setupAdapter(item)
        val model = ViewModelProvider(this).get(MessageViewModel::class.java)
        model.getMessageChange().with("message_change", EaseEvent::class.java).observe(this, Observer<EaseEvent> {
            page = 1
            presenter.loadRedPacketDetail(item.id.toString())
        })
    }

    private fun initView() {
        val headView : View
        // The sender's header is used when a logged-in user exists and their member_id equals the
        // packet's member_id; otherwise the other-user header with follow and chat buttons is
        // used.
        if(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()) && EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id==item.member_id){
            headView = LayoutInflater.from(this).inflate(R.layout.red_packet_top_self_layout, frameLayout, false)
            bindSelfHeader(headView,item)
            frameLayout.addView(headView)
            refresh_view.setProgressViewOffset(true, -20, 100);
        }else{
            headView = LayoutInflater.from(this).inflate(R.layout.red_packet_top_no_self_layout, frameLayout, false)
            bindOtherUserHeader(headView,item)
            frameLayout.addView(headView)
            refresh_view.setProgressViewOffset(true, -20, 100);
        }
    }

    /**
     * Binders are matched by row class: the packet Data, the ContentBean summary, and DataX claim
     * users. No users request is made here; it comes from a refresh or the load-more listener.
     */
    private fun setupAdapter(item: RedpacketDetailBean.Data) {
        items = mutableListOf()
        adapter = RedPacketDetailAdapter()
        val titleBinder = RedPacketDetailBinder()
        adapter.addItemBinder(RedpacketDetailBean.Data::class.java, titleBinder)
        adapter.addItemBinder(ContentBean::class.java, RedPacketContentBinder())
        val userBinder = RedPacketUserBinder()
        adapter.addItemBinder(GetRedPacketUsersBean.Data.DataX::class.java, userBinder)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        items.add(item)
        items.add(ContentBean(item.finish_time,item.num.toString(),false))
        adapter.setList(items);
        refresh_view.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            page = 1
            loadRedPacketUsers()
        })
        // Load-more does not change page itself; it relies on showRedPacketUsers having already
        // incremented it.
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadRedPacketUsers()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        // Clicks on views inside the packet row are delivered to onItemClick.
        titleBinder.setListener(this)
    }

    override fun initListener() {
        // Refresh is enabled only at offset 0, when the app bar is fully expanded. Collapsing
        // gives negative offsets, so a swipe then scrolls the bar instead of refreshing.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i1 ->
            refresh_view.setEnabled(i1 >= 0);
        })
    }

    override fun onEventReceived(event: ResultData<*>?) {
        // Code 304 triggers the same detail reload as a message change.
        if(event?.code == 304){
            page = 1
            presenter.loadRedPacketDetail(item.id.toString())
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.toolbar_search_right->{
                presenter.showMemberMenu(v,this ,MyBean("","redpacket",item.id.toString(),item.sex.toString(),item.member_id))
            }
            R.id.attention_rl->{
                // attention 0 or 2 sends toggleFollow with 0; any other value sends 1. For
                // example, attention 1 sends 1.
                if(item.attention!=0&&item.attention!=2){
                    presenter.toggleFollow(item.member_id,1)
                }else{
                    presenter.toggleFollow(item.member_id,0)
                }
            }
            R.id.chat_rl->{
                // Opens a one-to-one chat with the sender, reached from the other-user header's
                // chat button.
                LoginManager.openChat(this, MyBean(item.header_pic,item.nick_name,"0","",item.member_id,"",0))
            }
        }
    }

    private fun loadRedPacketUsers() {
        presenter.loadRedPacketUsers(page,item.id.toString())
    }

    /**
     * Stops the refresh spinner. On page 1 it shows the error view with a retry that reloads
     * users; on later pages it marks the load-more as failed so it can be retried.
     */
    override fun showLoading2() {
        refresh_view.setRefreshing(false)
        if(page==1){
            this.showErrorView(View.OnClickListener {
                loadRedPacketUsers()
            })
        }else{
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * On page 1, non-empty data rebuilds the list, and empty data leaves it unchanged. On later
     * pages, data is appended. page is incremented after every response, empty or not. Example: a
     * first refresh returning 10 users gives 12 rows and page 2, so the next load-more requests
     * page 2.
     */
    override fun showRedPacketUsers(data1: GetRedPacketUsersBean.Data?) {
        refresh_view.setRefreshing(false)
        adapter.loadMoreModule.isEnableLoadMore = true
        if(page==1){
            if(EmptyCheckUtils.isNotEmpty(data1?.data)){
                val list = mutableListOf<Any>()
                // Keeps the current row 0, which showQianRedPacket or showRedPacketSummary may
                // have replaced, instead of the original items list.
                list.add(adapter.getItem(0))
                list.add(1, ContentBean(item.finish_time,item.num.toString(),false))
                data1?.data?.let { list.addAll(it) }
                adapter.setList(list);
            }
        }else{
            if(EmptyCheckUtils.isNotEmpty(data1?.data)){
                data1?.data?.let { adapter.addData(it) }
            }
        }

        // An empty page ends load-more; any data leaves it open for the next page.
        if(EmptyCheckUtils.isEmpty(data1?.data)){
          //暂无数据
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }

    override fun showFollowState(follow_type: Int) {
        // follow_type 0 shows the followed state and sets attention to 1; any other value shows
        // unfollowed and sets 0. The updated item is then posted with code 281.
        if(follow_type==0){
            attention_img.isSelected = true
            attention_tv.text = "已关注"
            item.attention = 1
        }else{
            attention_img.isSelected  = false
            attention_tv.text = "未关注"
            item.attention = 0
        }
        EventBus.getDefault().post(ResultData(281,item))
    }

    override fun showQianRedPacket(it: QianRedPacketBean.Data?) {
        // Marks the packet as claimed by the current user and updates row 0.
        item.has_get = 1
        val money = it?.money
        // The amount is kept only if numeric and above zero. "1.25" is stored as is, while "0" or
        // a non-numeric value becomes "0.0".
        if(StringUtils2.isNumeric(money)&& money!=null && money.toDouble()>0){
            item.myself_got_money = money
        }else{
            item.myself_got_money = "0.0"
        }
        // Increments the claimed count before the slash, for example "3/10" becomes "4/10". It is
        // left unchanged if that part is not numeric.
        val counts = item.count.split("/")
        if(StringUtils2.isNumeric(counts[0])) {
            item.count = "${(counts[0].toInt() + 1)}/${counts[1]}"
        }
        // Appends the current user's avatar to members, or "" when the user has none.
        item.members.add(if(EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.header_pic)) "" else UserHelper.getUserInfo()?.header_pic.toString())
        adapter.data.set(0,item)
        adapter.notifyDataSetChanged()
        // After the local update, the detail is reloaded, code 276 is posted at once, and code 278
        // is posted with the item 500 ms later through UIHandler.
        presenter.loadRedPacketDetail(item.id.toString())
        EventBus.getDefault().post(ResultData(276,item.id.toString()))
        UIHandler.sendEmptyMessageDelayed(1,500,Handler.Callback {
            EventBus.getDefault().post(ResultData(278,item))
            return@Callback true
        })
    }

    override fun showEmpty() {
        // Marks the packet as claimed with "0.0", refreshes row 0, posts 277 at once and 279 after
        // 500 ms.
        item.has_get = 1
        item.myself_got_money = "0.0"
        adapter.data.set(0,item)
        adapter.notifyDataSetChanged()
        EventBus.getDefault().post(ResultData(277,item.id.toString()))
        UIHandler.sendEmptyMessageDelayed(1,500,Handler.Callback {
            EventBus.getDefault().post(ResultData(279,item))
            return@Callback true
        })
    }
    override fun showRedPacketSummary(get: RedpacketDetailBean.Data?) {
        // A null result is ignored. Otherwise the new bean becomes item and row 0, and page goes
        // back to 1 so the next users load starts over.
        if(get!=null){
            item = get
            adapter.data.set(0,item)
            adapter.notifyDataSetChanged()
            page = 1
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        when(view?.id){
            // Tapping the image in the packet row asks the presenter to claim the packet.
            R.id.image->{
                presenter.loadQianRedPacket(item.id.toString())
            }
        }
    }

    /**
     * 红包发起人是自己
     */
    @SuppressLint("SetTextI18n")
    private fun bindSelfHeader(view:View,data: RedpacketDetailBean.Data){
        view.findViewById<ImageView>(R.id.imageView56).loadCircleImage(this, data.header_pic)

        view.findViewById<TextView>(R.id.textView166).text =data.nick_name
        view.findViewById<TextView>(R.id.textView168).text = if(EmptyCheckUtils.isNotEmpty(data.signature)) data.signature else getString(R.string.haimeiyougexingqianming)
        view. findViewById<TextView>(R.id.textView170).text = "${data.age}岁"
        // sex 1 gets the blue style and man icon, and 2 gets the pink style and female icon. Other
        // values keep the layout's defaults.
        if(data.sex==1){
            view.findViewById<TextView>(R.id.textView170).setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            view.findViewById<TextView>(R.id.textView170).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0);
        }else if(data.sex==2){
            view.findViewById<TextView>(R.id.textView170).setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            view.findViewById<TextView>(R.id.textView170).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0);
        }

        view.findViewById<RelativeLayout>(R.id.chat_rl).setOnClickListener {
            // Reads the field item, not the parameter, so the check uses the latest summary. The
            // group chat opens only once the_end is 1; otherwise a warning toast is shown.
            if(EmptyCheckUtils.isNotEmpty(item) && item.the_end==1){
                ChatActivity.start(this,item.group_id,2)
            }else{
                ToastUtils. showWarningToast("红包还未结束，请稍后再来")
            }
        }
    }

    /**
     *他人
     */
    private fun bindOtherUserHeader(view:View,b: RedpacketDetailBean.Data){
        // Any non-zero attention is shown as followed, including 2, although the click handler
        // treats 2 like 0 when toggling.
        view.findViewById<ImageView>(R.id.attention_img).setSelected(b.attention != 0)
        view.findViewById<TextView>(R.id.attention_tv).text = if(b.attention != 0) "已关注" else "未关注"
        view.findViewById<ImageView>(R.id.imageView44).loadCircleImage(this, b.header_pic)
        view.findViewById<RelativeLayout>(R.id.attention_rl).setOnClickListener {
            if(item.attention != 0 && item.attention != 2)
                presenter.toggleFollow(item.member_id,1)
            else
                presenter.toggleFollow(item.member_id,0)
        }
        // The chat button goes to onClick, which opens a one-to-one chat with the sender.
        view.findViewById<RelativeLayout>(R.id.chat_rl).setOnClickListener(this@RedPacketDetailGetListActivity)
    }

    override fun isBackEnabled(): Boolean {
        return true
    }
}
