/*
 * Shows one help post with its paged comments and a bottom action bar, and keeps the post's counts
 * and buttons in step with presenter replies and bus events. initData reads the launch item,
 * builds the list and asks the presenter for the detail. showHelpDetail then puts the detail in
 * row 0, and bindHeader redraws the header views and action bar from it. Comments arrive through
 * showPublishComment, driven by a page counter that pull-to-refresh resets and each reply
 * advances. Clicks pass from onClick into onItemClick, which calls the presenter or opens other
 * screens; replies such as showDistance, showTotalCount, showRefreshState and showIndex edit the
 * held item, rebind it and often post a ResultData on EventBus.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.binder.CommentBinder2
import com.telnodor.shuke.help.binder.HelpDetailBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HelpDetailBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.home.QianRedPacketBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.view.activity.person.PresonApplyRefundActivity

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.help_detail_layout_activity.*

import java.io.Serializable

class HelpDetailActivity: BaseActivity<DynamicDetailView, CommentPresenter<DynamicDetailView>>(), DynamicDetailView,View.OnClickListener, OnItemClickListener {

    /**
     * Item passed in at launch under the detail_info extra. Its id is the key for every detail and
     * comment request made from this screen.
     */
    private lateinit var preItem: MyBean
    private lateinit var adapter: CircleEmptyAdapter
    /**
     * Detail last delivered by showHelpDetail. Every callback that reads or edits it needs that
     * first delivery to have happened, because the lateinit property throws until then.
     */
    private lateinit var item: HelpDetailBean.Data
    /**
     * Next comment page to request. Refresh sets it to 1 and each showPublishComment reply adds
     * one, so after page 1 arrives a load-more asks for page 2.
     */
    private var page = 1
    /**
     * Backing list first handed to the adapter; showHelpDetail appends the detail to it when row 0
     * holds no detail.
     */
    private val dataList = mutableListOf<Any>()
    /**
     * Running total of vertical scroll in pixels, summed from each onScrolled dy and compared with
     * the header's offset to swap the top bars.
     */
    var scrollY: Int = 0

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = CircleEmptyAdapter()
        val helpDetailBinder = HelpDetailBinder()
        val commentBinder = CommentBinder2()
        // Rows are drawn by class: the detail header uses HelpDetailBinder and each comment row
        // uses CommentBinder2.
        adapter.addItemBinder(HelpDetailBean.Data::class.java, helpDetailBinder)//关联数据源
        adapter.addItemBinder(PublishComment.Data.DataX::class.java, commentBinder)//关联数据源
        recyclerView.adapter = adapter
        adapter.setList(dataList)
        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh restarts from the first page; showPublishComment then replaces every
                // comment row while keeping the header.
                page = 1
                loadData()
            }
        })
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more keeps the current page value, which showPublishComment already moved
                // past the last page received.
                loadData()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        // Clicks inside the header row come back to onItemClick on this activity.
        helpDetailBinder.listener = this
        commentBinder.setCommentType(0)
    }

    /**
     * Asks for the launch item's comments at the current page; the result returns through
     * showPublishComment, or through showLoading2 on failure.
     */
    private fun loadData() {
        presenter.loadHelpComments(page, preItem.id)
    }

    /**
     * Redraws the header row and the bottom action bar from a detail. It writes into adapter row
     * 0, so the header must already sit there; showHelpDetail ensures this before its own call.
     */
    @SuppressLint("SetTextI18n")
    private fun bindHeader(it: HelpDetailBean.Data) {
        textView139.text = DateFormatUtils.getInterval(it.created_at)
        // The amount is shown with a fixed suffix after it.
        textView138.text = it.get_money.toString() + "币"
        // A reward of 0 makes the icon and amount INVISIBLE rather than GONE, so the layout keeps
        // their space.
        setViewVisible(imageView49, it.reward != 0)
        setViewVisible(textView138, it.reward != 0)
        adapter.data[0] = it
        adapter.notifyItemChanged(0)
        // has_praise 1 gives the praise button the main color and the selected icon; any other
        // value gives the grey, plain version.
        if (it.has_praise == 1) {
            zanshang_tv.setTextColor(getColor(R.color.main_color))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select, 0, 0, 0
            )
        } else {
            zanshang_tv.setTextColor(getColor(R.color.text_color_999))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang, 0, 0, 0
            )
        }
        // A zero count shows the fixed label instead of a number; for example praise_count 5 shows
        // 5, while praise_count 0 shows the label.
        zanshang_tv.text = if (it.praise_count == 0) "赞赏" else it.praise_count.toString()
        pinglunTv.text = if (it.comment_count == 0) "评论" else it.comment_count.toString()
        val data = UserHelper.userInfo
        // The sign-up button has three states: the logged-in owner sees the delete text and icon,
        // others see sign-up when has_apply is 0 and the highlighted signed-up state otherwise. An
        // empty or missing member_id falls to the non-owner branch.
        if (EmptyCheckUtils.isNotEmpty(data?.member_id) && UserHelper.userInfo?.member_id == it.member_id) {
            baoming_tv.text = GlobalConfig.context.getString(R.string.shangchu)
            baoming_tv.setTextColor(GlobalConfig.context.getColor(R.color.text_color_999))
            baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_delete,0,0,0)
        } else {
            if (it.has_apply == 0) {
                baoming_tv.text = GlobalConfig.context.getString(R.string.baoming)
                baoming_tv.setTextColor(GlobalConfig.context.getColor(R.color.text_color_999))
                baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_baoming,0,0,0)
            } else {
                baoming_tv.text = GlobalConfig.context.getString(R.string.yibaoming)
                baoming_tv.setTextColor(GlobalConfig.context.getColor(R.color.main_color))
                baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_baoming_select,0,0,0)
            }
        }
        // can_apply 0 removes the divider and the sign-up button with GONE, so the bar closes up.
        setViewHidden(line, it.can_apply == 0)
        setViewHidden(linearlayout4, it.can_apply == 0)
    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)
    }

    override fun showIntegral(it: IntegralBean.Data) {
        super.showIntegral(it)
    }

    override fun showRedPacketUsers(data: GetRedPacketUsersBean.Data?) {
        super.showRedPacketUsers(data)
    }

    /**
     * Handles the detail reply: it closes the loading dialog, stores the detail and draws it. A
     * null reply only closes the dialog.
     */
    override fun showHelpDetail(data: HelpDetailBean.Data?) {
        presenter.dismissDialog()
        data?.let {
            item = it
            // The header is inserted only when row 0 is not already a detail, so later reloads
            // (the retry button or event 296) overwrite row 0 in bindHeader instead of adding a
            // second header.
            if (adapter.data.firstOrNull() !is HelpDetailBean.Data) {
                dataList.add(item)
                adapter.setList(dataList)
            }
            bindHeader(item)
        }
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showFollowState(i: Int) {
        super.showFollowState(i)
    }

    override fun showLikeState(i: Int) {
        super.showLikeState(i)
    }

    /**
     * Reply that clears the sign-up flag: the button returns to its not-signed-up look and the
     * changed item is posted with code 262.
     */
    override fun showRefreshState(i: Int) {
        item.has_apply = 0
        bindHeader(item)
        EventBus.getDefault().post(ResultData(262, item))
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showUnreadCount(i: Int) {
        super.showUnreadCount(i)
    }

    override fun showPhoto(detail: PhotoDetailBean.Data.Photo) {
        super.showPhoto(detail)
    }

    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super.showJifenList(it)
    }

    /**
     * Closes the screen and posts the item with code 263; handleEvent code 289 also lands here.
     */
    override fun showPageCount(i: Int) {
        finish()
        EventBus.getDefault().post(ResultData(263, item))
    }

    override fun showEmpty() {
        super.showEmpty()
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(it)
    }

    override fun showRedPacketSummary(data: RedpacketDetailBean.Data?) {
        super.showRedPacketSummary(data)
    }

    /**
     * Shows the right toolbar icon as a more button; tapping it runs the imageView54 branch of
     * onClick, which opens the member menu.
     */
    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val imageView = toolbar?.findViewById<ImageView>(R.id.toolbar_search_right)
        imageView?.let { it.visibility = View.VISIBLE }
        imageView?.setImageResource(R.mipmap.more_img)
        imageView?.setOnClickListener { onClick(findViewById(R.id.imageView54)) }
    }

    override fun showAddressCount(i: Int) {
        super.showAddressCount(i)
    }

    /**
     * Reply that adds a praise: the count goes up by one (4 becomes 5), has_praise becomes 1, and
     * the item is posted with code 262.
     */
    override fun showDistance(i: Int) {
        item.praise_count += 1
        item.has_praise = 1
        bindHeader(item)
        EventBus.getDefault().post(ResultData(262, item))
    }

    /**
     * Removes adapter row i and lowers the comment count. i counts the header as row 0, so the
     * first comment is at 1.
     */
    override fun showIndex(i: Int) {
        adapter.removeAt(i)
        item.comment_count -= 1
        bindHeader(item)

    }

    override fun showDynamicDetail2(data: DynamicDetailBean.Data?) {
        super.showDynamicDetail2(data)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    /**
     * Applies a page of comments. The refresh spinner and load-more are both reset first, because
     * either one may have started this request.
     */
    override fun showPublishComment(data: PublishComment.Data?) {
        presenter.dismissDialog()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 rebuilds the list as the current header, if there is one, followed by the new
        // comments; when the reply has no list, the old rows stay. Later pages append.
        if (page == 1) {
            val tempList = mutableListOf<Any>()
            (adapter.data.firstOrNull() as? HelpDetailBean.Data)?.let { tempList.add(it) }
            data?.data?.let {
                tempList.addAll(it)
                adapter.setList(tempList)
            }
        } else {
            data?.data?.let {
                adapter.addData(it)
            }
        }
        // An empty or missing list ends paging; otherwise the footer is ready for another load.
        if (EmptyCheckUtils.isEmpty(data?.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The counter advances after every reply, empty or not.
        page++
    }
    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showCommentCount(i: Int) {
        super.showCommentCount(i)
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(list)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    /**
     * Failure path: on the first page the whole screen shows an error view whose retry reloads the
     * detail. On later pages only the load-more footer shows a failure and stays enabled for a
     * retry.
     */
    override fun showLoading2() {
        refresh_view.isRefreshing = false
        if (page == 1) {
            showErrorView(View.OnClickListener {
                presenter.loadHelpDetail(preItem.id)
            })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    /**
     * Reply that removes a praise, the reverse of showDistance: 5 becomes 4, has_praise becomes 0,
     * and the item is posted with code 262.
     */
    override fun showTotalCount(i: Int) {
        item.praise_count -= 1
        item.has_praise = 0
        bindHeader(item)
        EventBus.getDefault().post(ResultData(262, item))
    }

    override fun getLayoutRes(): Int {
        return R.layout.help_detail_layout_activity
    }

    /**
     * Reads the launch item and fills the header name and avatar. It builds the list before asking
     * for the detail, so the lateinit adapter exists when showHelpDetail runs. The extra must hold
     * a MyBean and sex must parse as an integer, or the cast or toInt throws.
     */
    override fun initData() {
        preItem = intent.getSerializableExtra("detail_info") as MyBean
        UserHelper.loadAvatar(
            imageView48,
            preItem.header_pic,
            preItem.sex.toInt()
        )
        textView137.text = preItem.nick_name
        initRecyclerView()
        presenter.loadHelpDetail(preItem.id)
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        dazhaohu_tv.setOnClickListener(this)
        imageView48.setOnClickListener(this)
        imageView54.setOnClickListener(this)
        back_img.setOnClickListener(this)
        linearlayout1.setOnClickListener(this)
        linearlayout2.setOnClickListener(this)
        linearlayout3.setOnClickListener(this)
        linearlayout4.setOnClickListener(this)
        // Swaps the top bars by scroll depth. Example: scrollY 300 against a header top of 250
        // shows linearLayout14 and textView145 and hides the toolbar; scrolling back below 250
        // reverses this.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                val view1 = adapter.getViewByPosition(0, R.id.linearLayout13)
                // When the header row is not laid out, getViewByPosition gives null, the offset
                // becomes 0 and the visibilities are left as they were.
                val innerHeight = view1?.top ?: 0
                LogUtils.logHelpError("sum:$scrollY" + "  innerHeight:" + innerHeight)
                if (innerHeight == 0) {
                    return
                }
                if (scrollY >= innerHeight) {
                    findViewById<LinearLayout>(R.id.linearLayout14).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView145).visibility = View.VISIBLE
                    toolbar?.let { it.visibility = View.GONE }
                } else {
                    findViewById<LinearLayout>(R.id.linearLayout14).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.textView145).visibility = View.INVISIBLE
                    toolbar?.let { it.visibility = View.VISIBLE }
                }
            }

        })
    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)
    }

    /**
     * Reacts to bus events by code; any other code, or a null event, does nothing.
     */
    override fun handleEvent(event: ResultData<*>?) {
        // Code 260 marks the item as signed up and redraws the button.
        if (event != null && event.code == 260) {
            val code = event.data as Int
            item.has_apply = 1
            bindHeader(item)
        } else if (event != null && event.code == 264) {
            // Code 264 carries a new comment. The count goes up and, when a user is logged in, a
            // row built from the comment and that user's profile is inserted at position 1,
            // directly under the header. Without a user only the count changes.
            item.comment_count += 1
            val data = event.data as CommentItemBean.Data
            UserHelper.userInfo?.let { user ->
                val comment = PublishComment.Data.DataX(
                    data.id,
                    data.comment,
                    mutableListOf(),
                    DateFormatUtils.getInterval(data.created_at),
                    data.created_at,
                    1,
                    data.files,
                    user.header_pic,
                    data.id,
                    user.member_id,
                    user.nick_name,
                    item.id,
                    user.sexCode,
                    data.estimate_id
                    )
                adapter.addData(1, comment)
            }
            bindHeader(item)
        } else if (event != null && event.code == 289) {
            showPageCount(event.data as Int)
        } else if (event != null && event.code == 296) {
            // Code 296 reloads the detail only when the logged-in user owns this post.
            if (EmptyCheckUtils.isNotEmpty(UserHelper.userInfo?.member_id)) {
                UserHelper.userInfo?.let {
                    if (it.member_id == item.member_id) {
                        presenter.loadHelpDetail(preItem.id)
                    }
                }
            }

        }
    }

    override fun createPresenter(): CommentPresenter<DynamicDetailView> {
        return CommentPresenter()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.dazhaohu_tv -> {
                val activity = ActivityFinder.findActivity(v)
                activity?.let {
                    LoginManager.openChat(
                        it,
                        MyBean(
                            item.header_pic,
                            item.nick_name,
                            "0",
                            item.sex.toString(),
                            item.member_id,
                            item.signature,
                            item.age
                        )
                    )
                }
            }
            R.id.back_img -> finish()
            R.id.imageView54 -> presenter.showMemberMenu(v, this, MyBean(
                "help",
                "",
                item.id.toString(),
                item.sex.toString(),
                item.member_id
            ))
            R.id.imageView48 -> {
                PresonDetailActivity.start(
                    this, MyBean(
                        item.header_pic,
                        item.nick_name,
                        item.id.toString(),
                        item.sex.toString(),
                        item.member_id
                    )
                )
            }
        }
        // Every click also goes to onItemClick with position 0; that is how linearlayout1 to
        // linearlayout4 are handled, and ids with no branch there do nothing more.
        onItemClick(v, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share manager obtained for this activity.
        ShareManager.getInstance(this)?.release()
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    /**
     * Hides with GONE, so unlike setViewVisible the view gives up its space.
     */
    fun setViewHidden(view: View, bool: Boolean) {
        view.visibility = if (bool) View.GONE else View.VISIBLE
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showBadgeCount(i: Int) {
        super.showBadgeCount(i)
    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(list)
    }

    /**
     * Removes one reply from its parent comment and redraws that row. Each loop stops right after
     * the remove, so the changed list is not iterated again. If no comment id matches, position
     * stays 0 and the header row is redrawn.
     */
    override fun showCommentBack(commentBack: PublishComment.Data.DataX.CommentBack) {
        var position = 0
        var index = 0
        for (mutable in adapter.data) {
            if (mutable is PublishComment.Data.DataX) {
                if (mutable.id == commentBack.comment_id) {
                    for (back in mutable.comment_back) {
                        if (back.id == commentBack.id) {
                            mutable.comment_back.remove(back)
                            break
                        }
                    }
                    position = index
                    break
                }
            }
            index++
        }
        adapter.notifyItemChanged(position)
    }

    override fun showToast(get: String) {
        super.showToast(get)
    }

    /**
     * Hides with INVISIBLE, so the view keeps its space.
     */
    fun setViewVisible(view: View, bool: Boolean) {
        view.visibility = if (bool) View.VISIBLE else View.INVISIBLE
    }

    override fun showDynamicComment(data: KpDynamicDetailCommentBean.Data?) {
        super.showDynamicComment(data)
    }

    override fun showDynamicItem(detail: KpDynamicList.Data.DataX) {
        super.showDynamicItem(detail)
    }

    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, index: String?) {
        super.showRecommendUserList(list, index)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    override fun showQianRedPacket(data: QianRedPacketBean.Data?) {
        super.showQianRedPacket(data)
    }

    /**
     * Handles the action bar and header clicks: the share dialog, praise, the comment screen and
     * the sign-up button.
     */
    override fun onItemClick(view: View?, position: Int) {
        when (view?.id) {
            R.id.linearlayout1 -> ShareManager.getInstance(this)?.showDialog()
            R.id.linearlayout2 -> {
                // Which presenter call runs depends only on has_praise.
                if (item.has_praise == 0) {
                    presenter.deletePost(item.id, 0, 0)
                } else {
                    presenter.markRead(item.id, 0, 0)
                }
            }
            R.id.linearlayout3 -> HelpCommentActivity.start(this, item.id, 0)
            R.id.linearlayout4 -> {
                // The owner opens the refund screen with the order fields. Others get a confirm
                // dialog if already signed up, or go to the sign-up screen otherwise.
                if (UserHelper.userInfo?.member_id == item.member_id) {
                    PresonApplyRefundActivity.launch(this, MyBean(
                        item.order_sn,
                        item.pay_money,
                        item.integral.toString(),
                        item.status.toString(),
                        item.order_status
                    ), position)
                } else {
                    if (item.has_apply == 1) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi), getString(R.string.quxiaobaomingfabuzhe), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onConfirm() {
                            }

                            // The dialog's right button (确定) answers onCancel. The loading dialog
                            // shows while the request runs; the request closes it when it ends.
                            override fun onCancel() {
                                presenter.showLoading()
                                presenter.updateDynamicState(item.id, position)
                            }
                        })
                    } else {
                        HelpSignUpActivity.start(this, item.id)
                    }
                }
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.xiangqing
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * Returns the companion object itself.
         */
        val launcher get() = this
        /**
         * Launches the screen with item stored as a Serializable under detail_info, the key
         * initData reads.
         */
        fun start(context: Context, item: MyBean) {
            val intent = Intent(context, HelpDetailActivity::class.java)
            intent.putExtra("detail_info", item as Serializable)
            context.startActivity(intent)
        }
    }

}
