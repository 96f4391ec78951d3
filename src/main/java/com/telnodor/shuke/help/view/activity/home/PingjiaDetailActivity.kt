/*
 * Shows one evaluation with its author, text, media and praise, comment and visit counts, plus a
 * paged list of its comments. initData reads the MyBean passed by start, hides the detail
 * containers and asks CommentPresenter for the detail and the first comment page. The presenter
 * answers through the DynamicDetailView callbacks: showRedPacketSummary stores item and shows the
 * containers, and showPublishComment fills the list and advances page. Praise, comment and delete
 * callbacks change item's counters, then call bindDetail again so the header matches item, and
 * some post codes 293 or 294 on EventBus.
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils as DateUtil
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.CircleEmptyAdapter
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.CommentBinder2
import com.telnodor.shuke.help.binder.VideoImageBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.view.wight.ExpandTextView

import de.greenrobot.event.EventBus

import java.util.ArrayList

class PingjiaDetailActivity : BaseActivity<DynamicDetailView, CommentPresenter<DynamicDetailView>>(),DynamicDetailView,View.OnClickListener,OnItemClickListener {

        override fun getLayoutRes(): Int = R.layout.pingjia_detail_layout_activity
        override fun isBackEnabled(): Boolean = true
        override fun getTitleRes(): Int = R.string.kongzifu
        override fun createPresenter(): CommentPresenter<DynamicDetailView> = CommentPresenter()


        /**
         * start puts the MyBean under "detail_info", the key initData reads back with
         * getSerializableExtra, so the two keys must stay equal. LAUNCHER and launcher both return
         * this companion itself.
         */
        companion object Launcher {
            val LAUNCHER get() = this
            val launcher get() = this
            fun start(context: Context, item: MyBean) {
                val intent = Intent(context, PingjiaDetailActivity::class.java)
                intent.putExtra("detail_info", item)
                context.startActivity(intent)
            }
        }


        /**
         * Assigned in setupRecyclerView, which initData calls before any request, so every
         * callback that touches the list runs after it exists.
         */
        private lateinit var adapter: CircleEmptyAdapter
        /**
         * Number of the next comment page to request. It starts at 1, refresh sets it back to 1,
         * and each showPublishComment adds one. Example: the first load asks for page 1 and leaves
         * page at 2, so the next load-more asks for page 2.
         */
        private var page = 1
        /**
         * The summary passed in by start. It is set first in initData, and requestComments and the
         * error retry read its id.
         */
        private lateinit var preItem: MyBean
        /**
         * Full detail from the presenter. It is set only when showRedPacketSummary gets a non-null
         * value. Callbacks that change counters and then call bindDetail read it and expect it to
         * be set.
         */
        private lateinit var item: RedpacketDetailBean.Data
        private val dataList = mutableListOf<Any>()



    /**
     * Sets up the comment list: a vertical LinearLayoutManager and a CircleEmptyAdapter that
     * renders PublishComment.Data.DataX rows with CommentBinder2. Pull-to-refresh sets page to 1
     * before requesting, so showPublishComment replaces the list instead of appending. Load-more
     * requests whatever page is current, and auto load-more starts it when the list end is
     * reached.
     */
    private fun setupRecyclerView() {
        val recyclerView = findCachedView<RecyclerView>(R.id.recyclerView1)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = CircleEmptyAdapter()
        val binder = CommentBinder2()
        adapter.addItemBinder(PublishComment.Data.DataX::class.java, binder)

        recyclerView.adapter = adapter
        adapter.setList(dataList)

        findCachedView<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            page = 1
            requestComments()
        }

        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                requestComments()
            }
        })
        adapter.loadMoreModule.isAutoLoadMore = true
        binder.setCommentType(2)
    }

    /**
     * Every comment request goes through this method, both the first load and later pages. It
     * sends the current page and preItem.id, so preItem must be set before the first call.
     */
    private fun requestComments() {
        val presenter = getPresenter() as CommentPresenter<DynamicDetailView>
        presenter.loadReplies(page, preItem.id)
    }





        /**
         * Writes item's fields into the header views. The avatar and name go into two copies,
         * which are the expanded and collapsed header variants. preItem.sex goes through
         * Integer.parseInt, so it must be a numeric string. Counters of 0 show a fixed label
         * instead of the number. It builds a new media adapter on each call, so calling it again
         * after a counter change fully re-renders the media grid.
         */
        @SuppressLint("SetTextI18n")
        private fun bindDetail(detail: RedpacketDetailBean.Data) {
            UserHelper.loadAvatar(findCachedView<ImageView>(R.id.imageView49),detail.header_pic,Integer.parseInt(preItem.sex))
            UserHelper.loadAvatar(findCachedView<ImageView>(R.id.imageView48),detail.header_pic,Integer.parseInt(preItem.sex))
            findCachedView<TextView>(R.id.textView150).text=detail.nick_name
            findCachedView<TextView>(R.id.textView137).text=detail.nick_name
            findCachedView<TextView>(R.id.textView139).text=detail.estimate_date
            findCachedView<TextView>(R.id.textView151).text=detail.estimate_date
            findCachedView<TextView>(R.id.textView140).text= if (EmptyCheckUtils.isNotEmpty(detail.signature)) detail.signature else GlobalConfig.context.getString(R.string.zhegerenhenlanmieouliuxia)
            findCachedView<ExpandTextView>(R.id.textView141).setText(detail.content)
            if (detail.has_praise==1){
                findCachedView<TextView>(R.id.zanshang_tv).setTextColor(GlobalConfig.context.getColor(R.color.main_color))
                findCachedView<TextView>(R.id.zanshang_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_zanshang_select,0,0,0)
            }else{
                findCachedView<TextView>(R.id.zanshang_tv).setTextColor(GlobalConfig.context.getColor(R.color.text_color_999))
                findCachedView<TextView>(R.id.zanshang_tv).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_zanshang,0,0,0)
            }
            findCachedView<TextView>(R.id.zanshang_tv).text=if (detail.praise_count==0) "赞赏" else detail.praise_count.toString()
            findCachedView<TextView>(R.id.pinglunTv).text=if (detail.comment_count==0) "评论" else detail.comment_count.toString()
            findCachedView<TextView>(R.id.textView1).text=if (detail.visit_count==0) "浏览" else detail.visit_count.toString()
            // Province and city are left out when they match the cached location. Example: the
            // cached province equals detail.province and the cached city differs, so the text is
            // city + area.
            val area=(if (LocationCache.getProvince()!=detail.province) detail.province else "")+  (if (LocationCache.getCity()!=detail.city) detail.city else "")+   detail.area
            findCachedView<TextView>(R.id.textView142).text=area
            val   mRecyclerAdapter = BaseBinderAdapter()
            mRecyclerAdapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
            mRecyclerAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
            mRecyclerAdapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
            findCachedView<RecyclerView>(R.id.recyclerView).adapter = mRecyclerAdapter
            val mList=ArrayList<Any>()
            // A file_type of "1", null or empty counts as images. Exactly one file shows one large
            // image in a vertical list. Zero files or two or more go into a 3-column grid, and
            // with zero files the grid is empty.
            if (detail.file_type=="1"||detail.file_type.isNullOrEmpty()){
                if (EmptyCheckUtils.isNotEmpty(detail.files)&& detail.files.size<=1){
                    findCachedView<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(GlobalConfig.context, LinearLayoutManager.VERTICAL, false)

                    mList.add( BigImageBean(detail.files[0]))
                }else{
                    findCachedView<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(GlobalConfig.context, 3, GridLayoutManager.VERTICAL, false)
                    mList.addAll( toImageBeans(detail.files))
                }
            }else{
                // Any other file_type is video, and only a single file is shown. With two or more
                // video files nothing is added to mList, yet the RecyclerView stays visible
                // because only an empty files list hides it.
                if (EmptyCheckUtils.isNotEmpty(detail.files)&& detail.files.size<=1){
                    findCachedView<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(GlobalConfig.context, LinearLayoutManager.VERTICAL, false)
                    mList.add( VideoImageBean(detail.files[0]))
                }
            }
            mRecyclerAdapter.setList(mList)
            // Hides the media list when files is empty, and hides the area text when province is
            // empty, whatever city and area hold.
            setViewGone(findCachedView<RecyclerView>(R.id.recyclerView),EmptyCheckUtils.isEmpty2(detail.files))
            setViewGone(findCachedView<TextView>(R.id.textView142),EmptyCheckUtils.isEmpty2(detail.province))

        }

    private fun toImageBeans(list: List<String>) = list.map{ ImageBean(it) }


        /**
         * The order matters. preItem must be read before its avatar and name are shown and before
         * requestComments reads its id. The three containers stay hidden until
         * showRedPacketSummary reveals them. showLoading covers the screen until
         * showPublishComment calls showContent.
         */
        override fun initData() {
            preItem =intent.getSerializableExtra("detail_info") as MyBean
            UserHelper.loadAvatar(findCachedView<ImageView>(R.id.imageView48),preItem.header_pic,Integer.parseInt(preItem.sex))
            findCachedView<TextView>(R.id.textView137).text=preItem.nick_name
            setViewGone(findCachedView<ConstraintLayout>(R.id.constraint),true)
            setViewGone(findCachedView<ConstraintLayout>(R.id.constainer2),true)
            setViewGone(findCachedView<ConstraintLayout>(R.id.constainer1),true)
            setupRecyclerView()
            showLoading()
            (getPresenter() as CommentPresenter<DynamicDetailView>).loadRedPacketDetail(preItem.id, true)
            requestComments()
        }

        /**
         * Every clickable view routes to onClick. The app bar listener ties pull-to-refresh to the
         * header's scroll position.
         */
        override fun initListener() {
            findCachedView<ImageView>( R.id.imageView48).setOnClickListener(this)
            findCachedView<ImageView>( R.id.imageView49).setOnClickListener(this)
            findCachedView<TextView>( R.id.zhaohu_tv).setOnClickListener(this)
            findCachedView<ImageView>( R.id.imageView155).setOnClickListener(this)
            findCachedView<AppCompatImageView>( R.id.back_img).setOnClickListener(this)
            findCachedView<LinearLayout>( R.id.linearlayout1).setOnClickListener(this)
            findCachedView<LinearLayout>( R.id.linearlayout2).setOnClickListener(this)
            findCachedView<LinearLayout>( R.id.linearlayout3).setOnClickListener(this)
            findCachedView<LinearLayout>( R.id.linearlayout4).setOnClickListener(this)
            findCachedView<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
                    AppBarLayout.OnOffsetChangedListener{
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // verticalOffset is 0 when the app bar is fully expanded and negative while it
                    // collapses. Refresh is enabled only at 0, so a downward swipe first expands
                    // the header.
                    findCachedView<SwipeRefreshLayout>(R.id.refresh_view).isEnabled = verticalOffset >= 0
                    // Fully collapsed means the offset has reached the scroll range. Example: with
                    // totalScrollRange 300, an offset of -300 shows the compact constraint bar and
                    // hides title_tv. An offset of -299 reverses both.
                    if(-verticalOffset >= appBarLayout.totalScrollRange){
                        setViewGone(findCachedView<ConstraintLayout>(R.id.constraint),false)
                        setViewGone(findCachedView<TextView>(R.id.title_tv),true)
                    }else{
                        setViewGone(findCachedView<ConstraintLayout>(R.id.constraint),true)
                        setViewGone(findCachedView<TextView>(R.id.title_tv),false)
                    }
                }

            })

        }




        /**
         * Removes the row at index from the list and lowers comment_count by one. It then
         * re-renders the header so the comment counter matches.
         */
        override fun showIndex(index: Int) {
            adapter.removeAt(index)
            item.comment_count-=1
            bindDetail(item)
        }

        override fun getRefreshView(): View = findCachedView<SwipeRefreshLayout>(R.id.refresh_view)

        /**
         * Only code 292 is handled. comment_count is raised even when no user is logged in. The
         * new row is inserted at position 0 only when UserHelper returns user info, and the
         * avatar, id, nick name and sex come from the current user, not from the event.
         */
        override fun handleEvent(event: ResultData<*>?) {
            if (event != null) {
                if (event.getCode()==292){
                    item.comment_count+=1
                    val eventData = event.getData() as CommentItemBean.Data
                    val mMyBean = UserHelper.getUserInfo()
                    if (mMyBean != null) {
                        adapter.data
                            .add(
                                0, PublishComment.Data.DataX(
                                    eventData.id,
                                    eventData.comment,
                                    ArrayList(),
                                    DateUtil.getInterval(eventData.created_at),
                                    eventData.created_at,
                                    1,
                                    eventData.files,
                                    mMyBean.header_pic,
                                    eventData.id,
                                    mMyBean.member_id,
                                    mMyBean.nick_name,
                                    item.id,
                                    mMyBean.sexCode,
                                    eventData.estimate_id
                                )
                            )
                        // The insert goes into adapter.data directly, so the whole list is
                        // refreshed here.
                        adapter.notifyDataSetChanged()
                    }
                    bindDetail(item)

                }
            }

        }

        /**
         * Counts one more praise, marks item as praised and re-renders. It then posts item under
         * code 293 so other screens can update their copy.
         */
        override fun showUnreadCount(unreadCount: Int) {
            item.praise_count+=1
            item.has_praise=1
            bindDetail(item)
            EventBus.getDefault().post(ResultData(293,item))
        }

        override fun initBundle(bundle: Bundle?) {

        }


        /**
         * Every click falls through to onItemClick with position 0 after the when block. That is
         * where the linearlayout1 to linearlayout4 actions run.
         */
        override fun onClick(v: View?) {
            // Until the detail has set item (it is never set when the request fails or answers no
            // data) only back works; every other action reads item.
            if (!::item.isInitialized && v?.id != com.kp5000.Main.R.id.back_img) return
            when (v?.id) {
                com.kp5000.Main.R.id.imageView48, com.kp5000.Main.R.id.imageView49->{
                    // Opens the author's profile, built from the loaded item rather than preItem.
                    PresonDetailActivity.start(this,MyBean(item.header_pic,item.nick_name,"",item.sex.toString(),item.member_id))
                }
                com.kp5000.Main.R.id.zhaohu_tv->{
                    LoginManager.openChat(this,MyBean(item.header_pic,item.nick_name,"0",item.sex.toString(),item.member_id))
                }
                com.kp5000.Main.R.id.back_img->{
                   finish()
                }
                com.kp5000.Main.R.id.imageView155->{
                    (getPresenter() as CommentPresenter<DynamicDetailView>).showMemberMenu(v,this,MyBean("","evaluate",item.id.toString(),item.sex.toString(),item.member_id))

                }
            }
            onItemClick(v, 0)

        }
        /**
         * Handles the action bar under the header. position is not read.
         */
        override fun onItemClick(v: View?, position: Int) {
            when(v?.id){
                com.kp5000.Main.R.id.linearlayout1->{
                }
                com.kp5000.Main.R.id.linearlayout2->{
                    // has_praise chooses the presenter request. 0 sends requestEstimate and 1
                    // sends loadDynamicById, both with item.id and 0.
                    if (item.has_praise==0){
                        (getPresenter() as CommentPresenter<DynamicDetailView>).requestEstimate(item.id,0)
                    }else{
                        (getPresenter() as CommentPresenter<DynamicDetailView>).loadDynamicById(item.id,0)
                    }

                }
                com.kp5000.Main.R.id.linearlayout3->{
                    // Opens the comment editor for item.id with type 2. The new comment comes back
                    // as the code 292 event in handleEvent.
                    HelpCommentActivity.start(this,item.id,2)
                }
                com.kp5000.Main.R.id.linearlayout4->{
                   val mMyBean = UserHelper.getUserInfo()
                    // Only the author of the evaluation may delete it
                    if (mMyBean != null && mMyBean.member_id==item.member_id){
                        com.base.library.util.KeyboardUtils.hideSoftInput(this)
                        DialogUtils.showConfirmDialog(this,getString(R.string.wenxingtishi),getString(R.string.shifouquerenshang),getString(R.string.quxiao),getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            // The API offers no call that deletes an evaluation, so neither choice
                            // sends a request.
                            override fun onCancel() {
                            }

                            override fun onConfirm() {
                            }

                        })
                    }
                }
            }
          }

        /**
         * The reverse of showUnreadCount: one fewer praise, has_praise set to 0, a re-render, and
         * a post under code 293.
         */
        override fun showLikeState(state: Int) {
            item.praise_count-=1
            item.has_praise=0
            bindDetail(item)
            EventBus.getDefault().post(ResultData(293,item))

        }

        /**
         * Posts item under code 294 after calling finish. finish only schedules the close, so the
         * post still runs.
         */
        fun showDeleteResult(state: Int) {
            finish()
            EventBus.getDefault().post(ResultData(294,item))
        }

        /**
         * Hiding the loading view and showing the containers happen even for a null result. In
         * that case item stays unset and the header keeps only the avatar and name from preItem.
         */
        override fun showRedPacketSummary(s: RedpacketDetailBean.Data?) {
            setViewGone(findCachedView<ConstraintLayout>(R.id.constainer2),false)
            setViewGone(findCachedView<ConstraintLayout>(R.id.constainer1),false)
            hideLoading()
            if (s !=null){
                item = s
                bindDetail(item)
            }
        }

        /**
         * Finds the parent comment whose id equals dateX.comment_id and removes the reply whose id
         * equals dateX.id from its comment_back. The loop stops after the first match. If no
         * parent matches, index stays 0, so row 0 is refreshed.
         */
        override fun showCommentBack(dateX: PublishComment.Data.DataX.CommentBack) {
            val list = adapter.data
            var index = 0
            for (i in 0 until list.size){
                val any = list[i]
                if (any is PublishComment.Data.DataX){
                    if (any.id == dateX.comment_id){
                        index = i
                        // The `!!` requires a matching parent to have a non-null comment_back
                        // list.
                        for (comment in any.comment_back!!){
                            if (comment.id==dateX.id){
                                any.comment_back?.remove(comment)
                                break
                            }
                        }
                        break
                    }
                }
            }
            adapter.notifyItemChanged(index)
        }

        /**
         * On page 1 a non-null data list replaces the rows, and null data leaves the old rows in
         * place. Later pages append. Null or empty data ends load-more, anything else completes
         * it. page then goes up by one in either case.
         */
        override fun showPublishComment(dataList: PublishComment.Data?) {
            // The list takes the place of the loading view that initData put over it.
            showContent()
            findCachedView<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
            adapter.loadMoreModule.isEnableLoadMore = true
            if (page == 1) {
                val list = mutableListOf<Any>()
                dataList?.data?.let { data ->
                    list.addAll(data)
                    adapter.setList(list)
                }
            } else {
                dataList?.data?.let { data ->
                    adapter.addData(data)
                }
            }
            when {
                EmptyCheckUtils.isEmpty2(dataList?.data) -> adapter.loadMoreModule.loadMoreEnd()
                else -> adapter.loadMoreModule.loadMoreComplete()
            }
            page++

        }

        /**
         * Failure callback. On page 1 it shows a full error view whose retry calls
         * loadDynamicDetail with preItem.id. On later pages it marks load-more as failed, so the
         * user can tap to request the same page again, since page did not advance.
         */
        override fun showLoading2() {
            findCachedView<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
            if (page == 1) {
                showErrorView {
                    (getPresenter() as CommentPresenter<DynamicDetailView>).loadDynamicDetail(preItem.id)
                }
            } else {
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreFail()
            }
        }




        /**
         * Releases the instance from ShareManager.create for this activity after the base
         * teardown.
         */
        override fun onDestroy() {
            super.onDestroy()
            ShareManager.create(this)?.release()
        }

        /**
         * Switches between GONE and VISIBLE only. INVISIBLE is never used, so hidden views take no
         * layout space.
         */
        fun setViewGone( view:View, isGone:Boolean){
            view.visibility = if (isGone) View.GONE else View.VISIBLE
        }

    /**
     * Keeps each looked-up view by id for the life of the activity, so the many repeated
     * findCachedView calls skip the view-tree search.
     */
    private val viewCache= hashMapOf<Int,View?>()
     /**
      * A null lookup is stored but tried again on the next call, because a null entry fails the
      * cache check. The cast to T is unchecked, so asking for the wrong view type fails where the
      * result is used, not here.
      */
     fun <T : View> findCachedView(id: Int): T {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            viewCache[id] = v
        }
        return v  as T
    }

}
