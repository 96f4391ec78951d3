/*
 * Shows a searchable, paged list of groups in a pull-to-refresh RecyclerView, and opens a chat
 * when a row is tapped. Every request goes through presenter.searchFriends2 with the shared page
 * and keyword fields. The presenter answers through showFriendInfo, which replaces or extends the
 * list and sets the next page number. Refresh, retry and keyword edits all reset page to 1, while
 * load-more asks for whatever page holds. initListener uses the lateinit adapter, so it needs
 * initData to have run first.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.kp_group_chat_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpGroupChatActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {
    companion object Navigator {
        /**
         * Returns the companion itself, so callers can write navigator.start(context).
         */
        val navigator get() = this
        fun start(context: Context) {
            val intent = Intent(context, KpGroupChatActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: BaseQuickAdapter<KpFriendBean.Data.DataX, BaseViewHolder>
    /**
     * The next page to request: 1 means the list is replaced, and higher numbers mean rows are
     * appended.
     */
    private var page = 1
    /**
     * The current search text, reused by refresh, retry and load-more.
     */
    private var keyword = ""
    override fun handleEvent(resultData: ResultData<*>) {

    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun initBundle(bundle: Bundle?) {

    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter<KpView>()
    }

    override fun getTitleRes(): Int = R.string.qunliao

    override fun showLoading2() {
        // The click handler retries from page 1 with the current keyword.
        showErrorView(View.OnClickListener {
            page = 1
            presenter.searchFriends2(page, keyword)
        })
    }

    override fun initListener() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            presenter.searchFriends2(page, keyword)
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        input_keyword_cet.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // An emptied search box clears the keyword, so refresh and load-more return to
                // the full list.
                if (editable != null) {
                    keyword = editable.toString()
                    page=1
                    // Each text change sends a new page-1 request.
                    presenter.searchFriends2(page, keyword)

                }
            }
        })
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        showContent()
        refresh_view.setRefreshing(false)
        // Load-more is turned back on for every result, so a list that ended earlier can page
        // again after a refresh or a new search.
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 replaces the adapter contents, so stale rows from an earlier keyword go away.
        if (page == 1) {
            adapter.setNewInstance(data.data.toMutableList())
            if (EmptyCheckUtils.isEmpty2(data.data)) {
                showEmptyView()
                // no more pages to load
                adapter.loadMoreModule.loadMoreEnd()
                return
            }
        } else {
            adapter.addData(data.data)
        }
        // An empty later page stops load-more, and any other page lets the next scroll request
        // more.
        if (EmptyCheckUtils.isEmpty2(data.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The next page comes from the server, not a local counter: a reply with current_page 3
        // makes the next load-more ask for page 4.
        page = data.current_page + 1

    }

    override fun getLayoutId(): Int = R.layout.kp_group_chat_layout_activity

    override fun initData() {
        refresh_view.setOnRefreshListener {
            page = 1
            presenter.searchFriends2(page, keyword)
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // LoadMoreModule marks the adapter as supporting load-more
        adapter = object : BaseQuickAdapter<KpFriendBean.Data.DataX, BaseViewHolder>(R.layout.item_add_friend_layout), LoadMoreModule {

            override fun convert(helper: BaseViewHolder, item: KpFriendBean.Data.DataX) {
                helper.getView<ImageView>(R.id.imageView150).loadCircleImage(context, item.cover)
                helper.setText(R.id.textView455, item.name)
                helper.itemView.setOnClickListener {
                    // The activity is passed as the context for starting the chat, with the row's
                    // hx_groupid and the value 2.
                    ChatActivity.start(this@KpGroupChatActivity, item.hx_groupid, 2)
                }
            }
        }
        recyclerView.adapter = adapter
        showLoading2()
        // The first request uses an empty keyword, which matches keyword's initial value.
        presenter.searchFriends2(page,"")

    }
}
