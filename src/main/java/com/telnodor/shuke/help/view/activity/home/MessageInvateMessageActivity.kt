/*
 * Shows a paged list of invite-reward messages with pull-to-refresh and automatic load-more.
 * initData posts a message-change event, builds the recycler view and adapter, attaches the
 * refresh and load-more listeners, and then asks the presenter for page 1. The presenter answers
 * through showPraiseList, showEnd or showDynamicError. All of these share the page field:
 * refreshData resets it to 1, each successful response advances it, and page == 1 decides whether
 * results replace the list or are appended.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.activity_invate_message_layout.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class MessageInvateMessageActivity : BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {
    /**
     * Taps at the adapter level are swallowed; navigation comes from the click listeners that
     * convert sets on each row and avatar.
     */
    private class EmptyItemClickListener(): OnItemClickListener {
        override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        }
    }


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MessageInvateMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Next page to request. It starts at 1 and is advanced only in showPraiseList, so a failed
     * request is retried with the same number.
     */
    private var page: Int = 1

    lateinit var adapter: BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>


    
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

        // Tell the message observers that the message state changed
        RxBus.getInstance().with("message_change").postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))


        // This runs before the listener setup because those steps use the lateinit adapter created
        // here.
        initRecyclerView()

        initRefreshListener()

        initLoadMoreListener()

        // Shows the spinner for the first load, since refreshData does not set it; showPraiseList
        // or showEnd clears it.
        refresh_view.isRefreshing = true

        showBackBtn()

        this.refreshData()

    }

    override fun initListener() {

        adapter.setOnItemClickListener(EmptyItemClickListener())
    }

    override fun getTitleRes() = R.string.yaoqingjiangli

    override fun getLayoutId() = R.layout.activity_invate_message_layout


    
    override fun onEventReceived(event: ResultData<*>) {
    }


    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = InviteMessageAdapter(R.layout.item_invate_message_list_layout)
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }


    private fun initLoadMoreListener() {
        adapter!!.loadMoreModule.setOnLoadMoreListener { loadMore() }
        // With auto load-more on, scrolling near the end of the list calls loadMore.
        adapter!!.loadMoreModule.isAutoLoadMore = true
    }

    private fun initRefreshListener() {
        refresh_view.setOnRefreshListener { refreshData() }
    }


    private fun loadMore() {
        requestPage()
    }

    private fun refreshData() {
        // Load-more is paused during a refresh so a scroll cannot request another page while page
        // 1 is loading. showPraiseList and showEnd turn it back on.
        this.adapter.loadMoreModule.isEnableLoadMore = false
        this.page = 1
        requestPage()
    }

    private fun requestPage() {
        presenter.loadPraiseComments(this.page)
    }


    class InviteMessageAdapter(layoutResId: Int) : BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>(layoutResId), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PraiseMessageListBean.Data.DataX) {

            holder.setText(R.id.textView397, item.nick_name)

            holder.setText(R.id.textView398, item.message)

            holder.setText(R.id.textView399, item.at)


            val imageView =
                holder.getView<ImageView>(R.id.imageView117)


            // A sex value of 1 picks the man placeholder; every other value, including 0, picks
            // the women placeholder.
            val defindIcon: Int = if (item.sex == 1) {
                R.mipmap.my_defult_man
            } else {
                R.mipmap.my_defult_women
            }

            // Both the avatar and the whole row open the detail screen with the same MyBean, built
            // from this item.
            imageView.setOnClickListener {
                PresonDetailActivity.start(
                        context, MyBean(
                        item.header_pic,
                        item.nick_name,
                        "0",
                        item.sex.toString(),
                        item.member_id
                )
                        )
            }
            imageView.loadCircleImage(context, item.header_pic, defindIcon)

            holder.itemView.setOnClickListener {
                PresonDetailActivity.start(
                        context, MyBean(
                        item.header_pic,
                        item.nick_name,
                        "0",
                        item.sex.toString(),
                        item.member_id
                )
                        )
            }
        }
    }


    override fun getRefreshView(): View {

        return refresh_view
    }

    override fun showEnd() {
        refresh_view.isRefreshing = false
        // If page 1 fails, the whole screen shows the error view, whose retry calls refreshData. A
        // later page only marks load-more as failed, so the rows already shown stay.
        if (page == 1) {
            showErrorView {

                refreshData()
            }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun showPraiseList(data: MutableList<PraiseMessageListBean.Data.DataX>) {
        showContent()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // For example, after a refresh page is 1, so ten items replace the list and page becomes
        // 2. The next load-more then appends page 2.
        if (page == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty(data)) {
                showEmptyView()
            }
        } else {
            adapter.addData(data)
        }

        // Only an empty page ends load-more; any non-empty page, however short, allows another
        // request.
        if (EmptyCheckUtils.isEmpty(data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }

        page++
    }

    override fun showDynamicError() {
        // The reset and the loadBlackList call happen only when the adapter holds no rows;
        // otherwise nothing changes.
        if (EmptyCheckUtils.isEmpty(adapter.data)) {
            page = 1
            presenter.loadBlackList(page)
        }
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun onStart() {
        super.onStart()
    }

}
