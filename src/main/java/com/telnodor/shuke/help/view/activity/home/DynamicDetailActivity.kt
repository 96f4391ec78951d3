/*
 * Shows one post with its comments below it in a single RecyclerView: position 0 holds the post
 * (DynamicDetailBean.Data) and later rows hold comments (PublishComment.Data.DataX). initData
 * reads the MyBean extra, fills the header, builds the adapter and asks the presenter for the
 * detail. The presenter answers through the DynamicDetailView callbacks, which update item and
 * call refreshItemViews to redraw the header time, row 0 and the bottom bar. Comment pages follow
 * pageNum, which pull-to-refresh resets to 1 and each arrived page advances. item is lateinit and
 * set only in showDynamicDetail2, so clicks, callbacks and events that read it depend on the
 * detail having loaded first.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils as DateUtil
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.binder.CommentBinder2
import com.telnodor.shuke.help.binder.DynamicDetailBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.dynamic_detail_layout_activity.*

class DynamicDetailActivity : BaseActivity<DynamicDetailView, CommentPresenter<DynamicDetailView>>(),
    DynamicDetailView, View.OnClickListener, OnItemClickListener {

    // Set only by showDynamicDetail2; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var item: DynamicDetailBean.Data
    // Comes from the launching intent; its id keys both the detail request and every comment page
    // request.
    private lateinit var preItem: MyBean
    private lateinit var adapter: CircleEmptyAdapter
    // Running sum of vertical scroll deltas, compared against the post's inner section in the
    // scroll listener.
    var scrollY = 0
    override fun getLayoutId(): Int {
        return R.layout.dynamic_detail_layout_activity
    }

    override fun initParams(savedInstanceState: Bundle?) {
    }

    // Next comment page to request; showPublishComment advances it and the refresh listener resets
    // it.
    private var pageNum = 1
    private val dataList = arrayListOf<Any>()
    override fun initData() {
        // A missing "detail_info" extra makes this non-null cast throw, so start() is the expected
        // way in.
        preItem = intent.getSerializableExtra("detail_info") as MyBean
        with(UserHelper) {
            loadAvatar(imageView48, preItem.header_pic, preItem.sex.toInt())
        }
        textView137.text=preItem.nick_name
        // The adapter must exist before the detail request, because its callbacks write into
        // adapter.data.
        initAdapter()
        presenter.loadDynamicDetail(preItem.id)
    }

    override fun initListener() {
        imageView54.setOnClickListener(this)
        back_img.setOnClickListener(this)
        linearlayout1.setOnClickListener(this)
        linearlayout2.setOnClickListener(this)
        linearlayout3.setOnClickListener(this)
        linearlayout4.setOnClickListener(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY+=dy
                // The top of linearLayout13 inside row 0 is the threshold; getViewByPosition
                // yields null while row 0 is not bound, which falls back to 0.
                val innerHeight:Int = adapter.getViewByPosition(0, R.id.linearLayout13)?.top?:0
                LogUtils.logHelpError("sum:${scrollY}  innerHeight:${innerHeight}")
                // With no measurable threshold the sticky bar keeps whatever visibility it already
                // had.
                if (innerHeight == 0) {
                    return
                }
                // Example: scrollY 300 against innerHeight 250 shows linearLayout14 and
                // textView145; scrolling back to 200 hides them again with INVISIBLE, keeping
                // their space.
                if (scrollY >= innerHeight) {
                    linearLayout14.visibility = View.VISIBLE
                    textView145.visibility = View.VISIBLE
                } else {
                    linearLayout14.visibility = View.INVISIBLE
                    textView145.visibility = View.INVISIBLE
                }

            }
        })
    }

    private fun initAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CircleEmptyAdapter()
        val dynamicDetailBinder = DynamicDetailBinder()
        val commentBinder = CommentBinder2()
        adapter.addItemBinder(DynamicDetailBean.Data::class.java,dynamicDetailBinder)
        adapter.addItemBinder(PublishComment.Data.DataX::class.java,commentBinder)
        recyclerView.adapter = adapter
        // Starts empty; showDynamicDetail2 later fills row 0 with the post.
        adapter.setList(dataList)
        refresh_view.setOnRefreshListener {
            pageNum = 1
            // pageNum 1 makes showPublishComment rebuild the list from the post plus the first
            // page instead of appending.
            requestComments()
        }

        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestComments()
            }

        })

          adapter.loadMoreModule.isAutoLoadMore = true
        dynamicDetailBinder.listener = this
        // Comment rows are rendered with type 1 by CommentBinder2.
        commentBinder.setCommentType(1)

    }

    private fun requestComments() {
        // Uses the current pageNum; it is not advanced here but when the page arrives.
        presenter.loadHelpComments(pageNum, preItem.id)
    }


    @SuppressLint("SetTextI18n")
    private fun refreshItemViews(data: DynamicDetailBean.Data) {
        //刷新上半部分信息
        textView139.text = DateUtil.getInterval(data.created_at)
        // Replaces row 0 in place, so it relies on the post already sitting at position 0.
        adapter.data[0] = data
        adapter.notifyItemChanged(0)

        if (data.has_praise == 1) {
            zanshang_tv.setTextColor(getColor(R.color.main_color))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select,
                0,
                0,
                0
            )
        } else {
            zanshang_tv.setTextColor(getColor(R.color.text_color_999))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang,
                0,
                0,
                0
            )
        }
        // A zero count shows the fixed label text instead of "0"; the comment count below follows
        // the same rule.
        zanshang_tv.text = if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
        pinglunTv.text = if (data.comment_count == 0) "评论" else data.comment_count.toString()
        //判断自己是否是作者
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id)){
            // For the author, baoming_tv switches to the delete text, grey colour and delete icon;
            // nothing here restores the other styling.
            if (UserHelper.getUserInfo()?.member_id==data.member_id){
                baoming_tv.text = GlobalConfig.context.getString(R.string.shangchu)
                baoming_tv.setTextColor(GlobalConfig.context.getColor(R.color.text_color_999))
                baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_delete, 0, 0, 0)
            }
        }

        //判断报名按钮是否隐藏
        setViewVisible(
            line,
            !(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id == data.member_id)
        )
        // Both line and linearlayout4 become GONE when the logged-in member_id is non-empty and
        // equals the post's member_id, and VISIBLE otherwise.
        setViewVisible(
            linearlayout4,
            !(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id == data.member_id)
        )
    }
    // Lowers praise_count and clears has_praise (for example 5 becomes 4), redraws, then posts
    // code 273 with the updated item.
    override fun showLikeState(value: Int) {
       item.praise_count--
        item.has_praise=0
        refreshItemViews(item)
        EventBus.getDefault().post(ResultData(273, item))
    }

    // The reverse of showLikeState: praise_count goes up by one and has_praise becomes 1 before
    // the same redraw and 273 post.
    override fun showUnreadCount(value: Int) {
        item.praise_count++
        item.has_praise=1
        refreshItemViews(item)
        EventBus.getDefault().post(ResultData(273, item))
    }

    override fun showIndex(index: Int) {
        // index counts the post at 0, so the first comment is index 1.
        adapter.removeAt(index)
        item.comment_count-- //评论总数减一
        refreshItemViews(item)
    }

    // A null result only dismisses loading. Otherwise dataList is reset to the detail alone, so
    // it lands at position 0, the position refreshItemViews and the scroll listener read.
    override fun showDynamicDetail2(q: DynamicDetailBean.Data?) {
         presenter.dismissDialog()
        if (q != null) {
            item = q
            dataList.clear()
            dataList.add(q)
            adapter.setList(dataList)
            refreshItemViews(item)
        }
    }

    override fun showPublishComment(data: PublishComment.Data?) {
        presenter.dismissDialog()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // On page 1 the list is rebuilt as the current post row, if row 0 holds one, followed by
        // the new comments; a null page leaves the list untouched.
        if (pageNum == 1) {
            val data1 = arrayListOf<Any>()
            (adapter.data.firstOrNull() as? DynamicDetailBean.Data)?.let { data1.add(it) }
            data?.data?.let {
                data1.addAll(it)
                adapter.setList(data1)
            }
        } else {
            //分页请求
            data?.data?.let { adapter.addData(it) }// 添加数据
        }
        // A null or empty page ends paging; otherwise the module may request the next page.
        if (EmptyCheckUtils.isEmpty2(data?.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Advanced after every response, so after page 1 arrives the next load-more asks for page
        // 2.
        pageNum++
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    // Failure path: on page 1 an error view offers a retry of the detail request; on later pages
    // load-more is marked failed and pageNum stays, so a retry asks for the same page.
    override fun showLoading2() {
        refresh_view.isRefreshing=false
        if (pageNum==1) {
            showErrorView(View.OnClickListener { presenter.loadDynamicDetail(preItem.id) })
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showBadgeCount(count: Int) {
        // Closes the screen and posts code 274 with the current item.
        finish()
        EventBus.getDefault().post(ResultData(274, item))

    }

    override fun createPresenter(): CommentPresenter<DynamicDetailView> {
        return CommentPresenter()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            com.kp5000.Main.R.id.back_img -> {
                finish()
            }
            com.kp5000.Main.R.id.imageView54 -> {
                // The menu gets a MyBean built from the loaded item, so this click needs the
                // detail to be loaded.
                presenter.showMemberMenu(v, this, MyBean("","dynamic", item.id.toString(),item.sex.toString(),item.member_id))
            }
        }
        // Every click also reaches onItemClick with position 0, which is where the linearlayout1
        // to linearlayout4 buttons are handled.
        onItemClick(v, 0)
    }

    override fun onItemClick(view: View?, position: Int) {
        when (view?.id) {
            com.kp5000.Main.R.id.linearlayout1 -> {
                ShareManager.getInstance(this)?.showDialog()
            }
            com.kp5000.Main.R.id.linearlayout2 -> {
                // has_praise 0 calls favoriteDynamic, any other value calls checkDynamic.
                if (item.has_praise == 0) {
                    presenter.favoriteDynamic(item.id, 0)
                } else {
                    presenter.checkDynamic(item.id, 0)
                }
            }
            com.kp5000.Main.R.id.linearlayout3 -> {
                HelpCommentActivity.start(this,item.id,1)
            }
            com.kp5000.Main.R.id.linearlayout4 -> {
                // Acts only when a user is logged in and is the post's author; the keyboard is
                // hidden before the confirm dialog.
                UserHelper.getUserInfo()?.let {
                    if (it.member_id == item.member_id) {
                        com.base.library.util.KeyboardUtils.hideSoftInput(this)
                        DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi), getString(R.string.shifouquerenshang)
                            , getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                                override fun onCancel() {
                                    // The delete request is sent from onCancel with the position
                                    // passed in, which is 0 when reached through onClick;
                                    // onConfirm does nothing.
                                    presenter.deleteComment(item.id, position)
                                }

                                override fun onConfirm() { }
                            })
                    }
                }
            }
        }

    }
    // hidden == true hides the view (GONE), otherwise it is shown
    fun setViewVisible(view: View, hidden:Boolean){
        val visibility = if (hidden) View.GONE else View.VISIBLE
        view.visibility=visibility
    }
    override fun isBackEnabled(): Boolean {
        return true
    }

    companion object Launcher{
        val launcher get() = this
        /**
         * Puts the MyBean under "detail_info", the key initData reads back.
         */
        fun start(context: Context, item: MyBean){
            val intent = Intent(context,DynamicDetailActivity::class.java)
            intent.putExtra("detail_info",item)
            context.startActivity(intent)
        }
    }

    override fun onEventReceived(event: ResultData<*>?) {
        event?:return
        // Code 272 raises comment_count even when no user is logged in; only then is no row
        // inserted.
        if (event.code== 272){
            item.comment_count++
            val eventData = event.data as CommentItemBean.Data
            val user = UserHelper.getUserInfo()
            if (user!=null){
                //把评论添加进去
                val dataXX = PublishComment.Data.DataX(eventData.id,eventData.comment, arrayListOf(),DateUtil.getInterval(eventData.created_at), eventData.created_at,1, eventData.files
                ,user.header_pic,eventData.id,user.member_id,user.nick_name,item.id, user.sexCode, eventData.estimate_id)

                // Index 1 puts the new comment just below the post, ahead of older comments. The
                // cast of event.data above throws if the payload is not CommentItemBean.Data.
                adapter.addData(1, dataXX)
            }
            refreshItemViews(item)
        }

    }

    override fun showCommentBack(commentBack: PublishComment.Data.DataX.CommentBack) {
        //从适配器查找到对应的id 然后remove
        var position=0
        // Finds the comment whose id matches comment_id and removes its reply with the matching
        // id; the !! throws if that comment's comment_back is null.
        for ((index, e) in adapter.data.withIndex()) {
            if (e is PublishComment.Data.DataX) {
                if (e.id==commentBack.comment_id){
                    for (back in e.comment_back!!) {
                        if (back.id==commentBack.id){
                            e.comment_back?.remove(back)
                            // Stopping right after remove avoids continuing the for-loop over a
                            // list that has just been changed.
                            break
                        }
                    }
                    position=index
                    break
                }

            }
        }
        // If no comment matched, position stays 0 and only the post row is redrawn.
        adapter.notifyItemChanged(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ShareManager instance obtained for this activity after the base teardown.
        ShareManager.getInstance(this)?.release()
    }
}
