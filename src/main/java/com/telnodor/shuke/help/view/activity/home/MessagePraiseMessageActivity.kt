/*
 * Shows the signed-in user a paged list of praise messages, with pull-to-refresh and
 * scroll-triggered loading of more items. A load starts either from onStart or the refresh gesture
 * through resetAndLoad, which resets page to 1, or from the adapter's load-more hook through
 * requestNextPage. Both paths end in presenter.loadPraiseFollows(page). The presenter answers
 * through showPraiseList on success or showEnd on failure. Those callbacks decide from the shared
 * page counter whether to replace or append rows, and showPraiseList advances the counter. The
 * adapter must be built in setupRecyclerView before the load-more setup or initListener touch it.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.activity_praise_message_layout.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadImage

class MessagePraiseMessageActivity:BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {

 /**
  * Assigned only in setupRecyclerView, so any use before initData has run throws an
  * uninitialized-property exception.
  */
 lateinit var adapter: BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>
    /**
     * Next page number to request; it is 1 for a fresh load and goes up by one after each
     * successful response.
     */
    private var page = 1
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MessagePraiseMessageActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun getTitleRes(): Int {
        return R.string.zanshangxiaoxi //标题
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_praise_message_layout //布局
    }

    override fun handleEvent(result: ResultData<*>?) {
    }
    override fun initView(savedInstanceState: Bundle?) {
    }
    override fun initData() {
        // 发送消息变更事件
        RxBus.getInstance().toObservable("message_change").post( EaseEvent( "message_change", EaseEvent.TYPE.MESSAGE ))
        
        setupRecyclerView()
        setupRefreshListener()
        setupLoadMoreListener()
    }
    /**
     * Builds the row binder, keeps it in adapter, and attaches it to the list; the load-more setup
     * relies on this running first.
     */
    private fun setupRecyclerView() {
        val firstAdapter = object : BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>(
            R.layout.item_praise_message_list_layout), LoadMoreModule{
            override fun convert(holder: BaseViewHolder, item: PraiseMessageListBean.Data.DataX) {
                holder.setText(R.id.textView397,item.nick_name)
                holder.setText(R.id.textView398,item.message)
                holder.setText(R.id.textView399,item.praise_at)
                // Only file_type "2" makes shipin_iv visible.
                val isAudio = item.file_type == "2"
                val img = holder.getView<ImageView>(R.id.imageView117)
                val moRen =
                    if (item.sex == 1) {
                        R.mipmap.my_defult_man
                    } else {
                        R.mipmap.my_defult_women
                    }
                holder.setGone(R.id.shipin_iv, !isAudio)
                // image_iv and content_tv are mutually exclusive: a non-empty file shows the image
                // and hides the text, and an empty file does the reverse.
                holder.setGone(R.id.image_iv, EmptyCheckUtils.isEmpty2(item.file))
                holder.getView<ImageView>(R.id.image_iv).loadImage(
                    this@MessagePraiseMessageActivity,
                    item.file
                )
                holder.setGone(R.id.content_tv, EmptyCheckUtils.isNotEmpty(item.file))
                holder.setText(R.id.content_tv, item.content)

                // The avatar opens the profile of the member who gave the praise (from_member_id),
                // while a tap on the whole row opens the praised item itself.
                img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        PresonDetailActivity.start(
                            context,
                            MyBean(
                                item.header_pic,
                                item.nick_name,
                                "0",
                                item.sex.toString(),
                                item.from_member_id
                            )
                        )
                    }
                })
                // Falls back to a default avatar that depends on sex: 1 picks the man image, and
                // any other value picks the women image.
                img.loadCircleImage(
                    context,
                    item.header_pic,
                    moRen
                )
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val userInfo = UserHelper.getUserInfo()
                        // The else branch builds the same MyBean and screen as type 3. When
                        // UserHelper has no stored user, the let blocks skip and a tap does
                        // nothing.
                        when (item.type) {
                            //3是一对一红包点赞 12 留言点赞 15动态点赞 4互助点赞
                            3 ->{
                                userInfo?.let {
                                    // The MyBean carries the current user's own profile fields,
                                    // with item.iid as the id of the praised object.
                                    RedPacketDetailActivity.start(this@MessagePraiseMessageActivity,
                                        MyBean(
                                            it.header_pic,
                                            it.nick_name,
                                            item.iid.toString(),
                                            it.sexCode.toString(),
                                            it.member_id,
                                            it.signature,it.age.toInt()
                                        ))
                                }
                            }
                            4 ->{
                                userInfo?.let {
                                    HelpDetailActivity.start(
                                        this@MessagePraiseMessageActivity,
                                        MyBean(
                                            it.header_pic,
                                            it.nick_name,
                                            item.iid.toString(),
                                            it.sexCode.toString(),
                                            it.member_id
                                        )
                                    )
                                }
                            }
                            12 ->{
                                userInfo?.let {
                                    // Types 12 and 15 pass only four fields, without member_id,
                                    // signature or age.
                                    PingjiaDetailActivity.start(this@MessagePraiseMessageActivity,
                                        MyBean(
                                            it.header_pic,
                                            it.nick_name,
                                            item.iid.toString(),
                                            it.sexCode.toString()
                                        ))
                                }
                            }
                            15 ->{
                                userInfo?.let {
                                    DynamicDetailActivity.start(this@MessagePraiseMessageActivity,
                                        MyBean(
                                            it.header_pic,
                                            it.nick_name,
                                            item.iid.toString(),
                                            it.sexCode.toString()
                                        ))
                                }
                            }
                            else -> {
                                userInfo?.let {
                                    RedPacketDetailActivity.start(this@MessagePraiseMessageActivity,
                                        MyBean(
                                            it.header_pic,
                                            it.nick_name,
                                            item.iid.toString(),
                                            it.sexCode.toString(),
                                            it.member_id,
                                            it.signature,it.age.toInt()
                                        ))
                                }
                            }
                        }
                    }
                })
            }
        }
        adapter = firstAdapter
        firstAdapter.animationEnable = true

        recyclerView.layoutManager = LinearLayoutManager(this@MessagePraiseMessageActivity,LinearLayoutManager.VERTICAL,false)
        recyclerView.adapter = firstAdapter
    }
    private fun setupRefreshListener() {
        refresh_view.setOnRefreshListener { resetAndLoad() }
    }

    private fun setupLoadMoreListener() {
        // With auto load enabled, scrolling near the last row calls requestNextPage on its own.
        adapter.loadMoreModule.setOnLoadMoreListener { requestNextPage() }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun requestNextPage() {
        // 加载下一页数据
        requestData() // 调用实际的数据请求逻辑
    }

    /**
     * Load-more is switched off while page 1 reloads so a scroll-triggered request cannot go out
     * for an old page number in between. showPraiseList or showEnd switches it back on.
     */
    private fun resetAndLoad() {
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        requestData() // 调用数据请求逻辑
    }

    private fun requestData() {
        presenter.loadPraiseFollows(page)
    }
    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
            }
        })
    }

    override fun showDynamicError() {
        // Acts only when the adapter holds no rows; it resets page to 1 before its request.
        if (EmptyCheckUtils.isEmpty2(adapter.data)) {
            page = 1
            presenter.loadBlackList(page)
        }
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun showPraiseList(list: MutableList<PraiseMessageListBean.Data.DataX>) {
        // Takes down the loading view onStart put up (the view's hideLoading does nothing).
        showContent()
        refresh_view.setRefreshing(false)
        adapter.loadMoreModule.isEnableLoadMore = true
        // Example: the first response arrives with page 1, replaces all rows, and moves page to 2.
        // The next load-more requests page 2, appends it, and moves page to 3.
        if (page == 1) {
            adapter.setList(list)
            if(EmptyCheckUtils.isEmpty2(list))showContent()
        }else{
            adapter.addData(list)
        }
        // An empty page marks the list as finished, so the footer stops asking for more. A
        // non-empty page only completes this round.
        if (EmptyCheckUtils.isEmpty2(list)){
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Incremented even when the list is empty, so a later load-more asks for the page after
        // the empty one.
        page++
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    /**
     * Runs on each return to the foreground, for example after backing out of a detail screen.
     * Every return shows the loading state and reloads from page 1.
     */
    override fun onStart() {
        super.onStart()
        refresh_view.isRefreshing = true
        showLoadingView()
        resetAndLoad()
    }

    /**
     * Failure handling depends on page. With nothing loaded yet (page 1), the whole screen shows
     * an error view whose tap restarts from page 1. Later pages get a failed footer instead.
     * Because page was not advanced, a retry requests the same page again.
     */
    override fun showEnd() {
        refresh_view.isRefreshing = false
        if (page == 1) {
            showErrorView(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    resetAndLoad()
                }
            })
        }else{
            // Load-more is re-enabled here because resetAndLoad may have switched it off, and the
            // failed footer needs it enabled to retry.
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }
}
