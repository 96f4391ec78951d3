/*
 * Shows a paged list of follow notifications. initData posts a message-change event, sets up the
 * list, refresh and load-more listeners, then asks the presenter for page 1. The presenter answers
 * through showPraiseList, showEnd or showDynamicError. The shared page counter decides whether
 * results replace or extend the list, and it advances only when a page arrives. Each row opens the
 * sender's profile or a chat.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import kotlinx.android.synthetic.main.activity_fouse_message_layout.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class MessageFouseMessageActivity : BaseActivity<DynamicView, MessageListPresenter>(), DynamicView {


    override fun getTitleRes(): Int
        = R.string.guanzhuxiaoxi
    override fun getLayoutResId(): Int
        = R.layout.activity_fouse_message_layout
    /**
     * Next page to request: starts at 1, reset to 1 by refresh and showDynamicError, and
     * incremented only in showPraiseList.
     */
    private var page = 1
    override fun createPresenter() = MessageListPresenter()
    override fun initExtras(arguments: Bundle?) {
    }

    override fun handleEvent(result: ResultData<*>) {
    }

    override fun getRefreshView(): View
        = refresh_view

    override fun initData() {
        // Tell message listeners that the message state changed
        RxBus.getDefault().with<EaseEvent>("message_change").post(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
        initRecyclerView();
        initRefreshListener();
        initLoadMoreListener();
        // The spinner and loading view are turned on before the first request so they match the
        // call that refresh() makes next; showPraiseList and showEnd turn the spinner off.
        refresh_view.isRefreshing = true;
        showLoadingView()
        refresh();
    }


    override fun initListener() {
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->

        }

    }

    override fun onStart() {
        super.onStart()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        adapter = PraiseMessageAdapter(R.layout.item_foucs_message_list_layout);
        adapter.animationEnable = true;
        recyclerView.adapter = adapter;

    }

    private fun initRefreshListener() {
        refresh_view.setOnRefreshListener {
            refresh();
        }
    }

    private fun initLoadMoreListener() {
        // Load more requests the current page value unchanged, since page was already advanced
        // after the previous page arrived.
        adapter.loadMoreModule?.setOnLoadMoreListener {
            loadMore()
        }
        adapter.loadMoreModule?.isAutoLoadMore = true;
    }

    inner class PraiseMessageAdapter(layoutId: Int) :
            BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>(layoutId), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PraiseMessageListBean.Data.DataX) {
            holder.setText(R.id.textView397, item.nick_name);
            holder.setText(R.id.textView398, item.message);
            holder.setText(R.id.textView399, item.attention_at);
            val imageView = holder.getView<ImageView>(R.id.imageView117)

            // Fallback avatar passed to loadCircleImage: sex 1 selects the male image and any
            // other value, including 0, selects the female one.
            val defaultHead = when (item.sex) {
                1 -> {
                    R.mipmap.my_defult_man
                }
                else -> {
                    R.mipmap.my_defult_women
                }
            }

            imageView.apply {
                // The avatar and the whole row open the same profile, built from the sender's
                // picture, nickname, sex and from_member_id.
                setOnClickListener {
                    PresonDetailActivity.start(context, MyBean(item.header_pic,
                            item.nick_name,
                            "0",
                            item.sex.toString(),
                            item.from_member_id));
                }
            }
            imageView.loadCircleImage(context, item.header_pic, defaultHead);
            holder.itemView.setOnClickListener {
                PresonDetailActivity.start(context, MyBean(item.header_pic,
                        item.nick_name,
                        "0",
                        item.sex.toString(),
                        item.from_member_id));
            }

            // The chat button builds a seven-argument MyBean with an empty sex field, unlike the
            // profile clicks.
            holder.getView<TextView>(R.id.textView401).setOnClickListener {
                LoginManager.openChat(this@MessageFouseMessageActivity,

                        MyBean(item.header_pic,
                                item.nick_name,
                                "0",
                                "",
                                item.from_member_id,
                                "",
                                0));
            }
        }
    }


    private fun refresh() {
        // Load more is switched off while page 1 is fetched so a next-page request cannot overlap
        // the refresh; showPraiseList or showEnd turns it back on.
        adapter.loadMoreModule?.isEnableLoadMore = false;
        page = 1;
        requestData()
    }

    private fun loadMore() {
        requestData()
    }

    private fun requestData() {
        presenter.loadPraiseList(page);
    }

    /**
     * Assigned in initRecyclerView, so it must not be read before that runs.
     */
    lateinit var adapter: BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>;


    override fun showPraiseList(data: MutableList<PraiseMessageListBean.Data.DataX>) {
        showContent()
        refresh_view.isRefreshing = false;
        adapter.loadMoreModule?.isEnableLoadMore = true;
        // page 1 means this reply answers a refresh, so the list is replaced rather than appended.
        if (page == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty(data)) {
                showEmptyView()
            }
        } else {
            adapter.addData(data);
        }
        // An empty page ends paging. For example, if page 3 returns nothing, loadMoreEnd stops
        // further automatic requests until the next refresh.
        if (EmptyCheckUtils.isEmpty(data)) {
            adapter.loadMoreModule?.loadMoreEnd();
        } else {
            adapter.loadMoreModule?.loadMoreComplete();
        }


        // Advances after every reply, including an empty one. After page 1 loads, page becomes 2,
        // and the next load more asks for page 2.
        ++page;

    }


    /**
     * With page still 1, the first page has not loaded, so an error view with a retry that calls
     * refresh is shown. Otherwise load more is marked failed, leaving page unchanged so a retry
     * asks for the same page.
     */
    override fun showEnd() {
        refresh_view.isRefreshing = false;
        if (page == 1) {
            showErrorView {
                refresh()
            }
            return;
        }
        adapter.loadMoreModule?.isEnableLoadMore = true;
        adapter.loadMoreModule?.loadMoreFail();
    }

    override fun showDynamicError() {
        // Reload from the first page only when nothing is shown yet
        if (EmptyCheckUtils.isEmpty(adapter.data)) {
            page = 1
            presenter.loadPraiseList(page)
        }
    }

    companion object {
        /**
         * Needs no extras, because initExtras reads nothing.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageFouseMessageActivity::class.java))
        }
    }

}
