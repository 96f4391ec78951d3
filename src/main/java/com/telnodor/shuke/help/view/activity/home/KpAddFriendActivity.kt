/*
 * Lets the user search for people to add as friends, shown as a paged list where tapping a row
 * opens a request screen. Every search goes through the presenter's searchFriends, using the
 * shared page and keyword fields. Pull-to-refresh, the error view's retry and each keyword edit
 * reset page to 1, while load-more sends page as it stands. Results come back through
 * showFriendInfo, which replaces the list for page 1, appends otherwise, and advances page from
 * the server's current_page. initData must build the adapter before initListener attaches the
 * load-more and text listeners to it.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean.Data.DataX
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.kp_add_friend_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpAddFriendActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    /**
     * Next page to request; 1 means the reply replaces the list rather than appending, and
     * showFriendInfo resets it from each reply.
     */
    private var page = 1
    /**
     * Search text sent with every request, including refresh and load-more; it stays empty until
     * the user types.
     */
    private var keyword = ""
    /**
     * Built in initData and dereferenced in initListener, so initData has to run first.
     */
    private lateinit var adapter: BaseQuickAdapter<DataX, BaseViewHolder>
    override fun getLayoutRes(): Int {
        return R.layout.kp_add_friend_layout_activity
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getTitleRes(): Int {
        return R.string.tianjiapengyou
    }

    override fun initData() {
        // Refresh restarts from page 1 with the current keyword, so the reply replaces the list.
        refresh_view.setOnRefreshListener {
            page = 1
            presenter.searchFriends(page, keyword)
        }
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The LoadMoreModule mixin gives the adapter the loadMoreModule that the paging code below
        // drives.
        adapter = object : BaseQuickAdapter<DataX, BaseViewHolder>(R.layout.item_add_friend_layout),
            LoadMoreModule {
            override fun convert(helper: BaseViewHolder, item: DataX) {
                helper.getView<ImageView>(R.id.imageView150).loadCircleImage(context, item.head_img_url)
                helper.setText(R.id.textView455, item.name)
                // Tapping a row passes that row's DataX to the request screen, which reads it back
                // from the intent extra.
                helper.itemView.setOnClickListener {
                    KpAddFriendTwoActivity.start(this@KpAddFriendActivity, item)
                }
            }
        }
        recyclerView.adapter = adapter
        showLoading()
        // The first load asks for page 1 with an empty keyword.
        presenter.searchFriends(page, keyword)
    }

    override fun initListener() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                presenter.searchFriends(page, keyword)
            }
        })
        // With auto load-more on, the next page is requested once the list scrolls near its end.
        adapter.loadMoreModule.isAutoLoadMore = true
        input_keyword_cet.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // An emptied box clears the keyword, so refresh and load-more return to the full
                // list.
                if (s != null) {
                    keyword = s.toString()
                    // Each edit starts a fresh page-1 search, so typing "ab" sends one request for
                    // "a" and then one for "ab".
                    page = 1
                    presenter.searchFriends(page, keyword)
                }
            }
        })
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        showContent()
        refresh_view.isRefreshing = false
        // Load-more is switched on for every reply, and the branches below then mark it as
        // complete or ended.
        adapter.loadMoreModule.isEnableLoadMore = true
        // page still holds the number that was requested, so 1 means this reply answers a new
        // search or refresh.
        if (page == 1) {
            adapter.setNewInstance(data.data as MutableList<KpFriendBean.Data.DataX>)
            // An empty first page shows the empty view and stops load-more; the early return
            // leaves page at 1.
            if (EmptyCheckUtils.isEmpty2(data.data)) {
                showEmptyView()
                adapter.loadMoreModule.loadMoreEnd()
                return
            }
        } else {
            adapter.addData(data.data)
        }
        // An empty later page ends paging, and a non-empty one lets the next scroll load more.
        if (EmptyCheckUtils.isEmpty2(data.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // The next request asks for the page after the one the server reports; current_page 2
        // gives 3.
        page = data.current_page + 1
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun handleEvent(event: ResultData<*>) {

    }

    override fun initExtras(arguments: Bundle?) {

    }

    override fun showLoading2() {
        // The error view's retry restarts the search at page 1 with the current keyword.
        showErrorView {
            page = 1
            presenter.searchFriends(page, keyword)
        }
    }

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, KpAddFriendActivity::class.java))
        }
    }
}
