/*
 * Shows a paged, pull-to-refresh list of member entries (nickname, age, signature, visit date,
 * unread count, avatar) and opens a member's detail screen on tap. Each load runs
 * onRefreshRequested or onLoadMoreRequested into requestPage, which asks the presenter for the
 * current page. The presenter answers through showBlackList, which fills the list, or
 * showLoading2, which shows an error state. The shared page counter ties these together: a refresh
 * resets it to 1, and every showBlackList call advances it, so requestPage always asks for the
 * page after the last one received.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.util.isEmpty2
import com.base.library.util.isNotEmpty2
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.widget.MsgView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.BlackListBean
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import kotlinx.android.synthetic.main.person_black_list_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class MyVisitMemberActivity : BaseActivity<KpHomeView, PersonDetailPresenter>(), KpHomeView {

    /**
     * Number of the next page to request, starting at 1; showBlackList treats page 1 as a fresh
     * list rather than an addition.
     */
    private var page = 1
    /**
     * Assigned in initRecyclerView; initListener and every load path use it, so reading it before
     * initData has run throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: com.chad.library.adapter.base.BaseQuickAdapter<BlackListBean.Data.DataX, BaseViewHolder>

    override fun initInjector(result: ResultData<*>?) {

    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.person_black_list_layout_activity
    }

    override fun initArgs(bundle: Bundle?) {
    }

    override fun getRefreshView(): View? {
        return refresh_view
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, including returning from the detail screen, so the list is
        // reloaded from page 1 each time it becomes visible.
        refresh_view.isRefreshing = true
        showLoadingView()
        onRefreshRequested()
    }



    override fun initData() {
        // Initialize list
        initRecyclerView()
        // Then the pull-to-refresh UI
        initRefresh()
        // Then, initialize our LoadMore UI
        initLoadMore()
    }

    override fun initListener() {
        // The position is used to fetch the tapped item, whose fields go to the presenter and into
        // the MyBean passed to the detail screen, with sex converted to a string.
        adapter.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { _, _, position ->
            val item = this.adapter.getItem(position)

            presenter.loadVideoPics(item.member_id)
            PresonDetailActivity.COMPANION.start(this@MyVisitMemberActivity, MyBean(item.header_pic, item.nick_name, "", item.sex.toString(), item.member_id))
        })
    }

    /**
     * Page 1 replaces the adapter contents, and later pages are appended. For example, 10 items on
     * page 1 are set as the list and page becomes 2; if page 2 then returns empty, nothing is
     * added, loading more ends, and page becomes 3.
     */
    override fun showBlackList(data: MutableList<BlackListBean.Data.DataX>) {
        showContent()
        refresh_view.isRefreshing = false
        this.adapter.loadMoreModule.isEnableLoadMore = true

        // An empty first page also switches to the empty view.
        if (this.page == 1) {
            this.adapter.setList(data)
            if (data.isEmpty2()) {
                showEmptyView()
            }
        } else {
            this.adapter.addData(data)
        }
        // An empty page marks the end so the footer stops requesting; a non-empty page lets auto
        // load-more fire again at the list's end.
        if (data.isEmpty2()) {
            this.adapter.loadMoreModule.loadMoreEnd()
        } else {
            this.adapter.loadMoreModule.loadMoreComplete()
        }
        // The counter advances even when the page was empty.
        page += 1
    }

    override fun showLoading2() {
        refresh_view.isRefreshing = false

        // When page 1 fails, the whole content becomes an error view whose click restarts from
        // page 1. A later page's failure keeps the loaded rows and only marks the footer as
        // failed, so that page can be retried.
        if (this.page == 1) {
            showErrorView(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onRefreshRequested()
                }
            })
        } else {
            // Load-more may have been switched off by a refresh, so it is enabled again before the
            // failure is shown in the footer.
            this.adapter.loadMoreModule.isEnableLoadMore = true
            this.adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * Initializes our refresh layout UI
     */
    private fun initRefresh() {
        refresh_view.setOnRefreshListener { onRefreshRequested() }
    }

    /**
     * Sets up loading of further pages on the adapter.
     */
    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                onLoadMoreRequested()
            }
        })

        // With auto load-more, the listener fires on its own when the list scrolls near its end,
        // with no tap on the footer.
        this.adapter.loadMoreModule.isAutoLoadMore = true
    }

    /**
     * Handles when the refresh layout is told to refresh; starts again
     * from the first page.
     */
    private fun onRefreshRequested() {
        // Reset the state
        this.adapter.loadMoreModule.isEnableLoadMore = false
        // Load-more is turned off while page 1 is in flight, so the footer cannot request a later
        // page during the reset. showBlackList or showLoading2 turns it back on.
        this.page = 1

        requestPage()
    }

    /**
     * Handles when 'load next page' is called.
     */
    private fun onLoadMoreRequested() {
        // The page is not changed here; it relies on showBlackList having already advanced it past
        // the last loaded page.
        requestPage()
    }


    /**
     * Loads the current page of visitors
     */
    private fun requestPage() {
        presenter.loadBlackList(page)
    }

    /**
     * Sets up our [RecyclerView] with its layout manager and adapter
     */
    private fun initRecyclerView() {
        // Set the manager
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // Implementing LoadMoreModule is what gives this adapter the loadMoreModule used by the
        // load and refresh code.
        adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<BlackListBean.Data.DataX, BaseViewHolder>(R.layout.item_foucs_fans_list_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: BlackListBean.Data.DataX) {
                holder.setText(R.id.textView108, item.nick_name)
                holder.setText(R.id.textView112, item.age.toString())
                holder.getView<View>(R.id.textView111).visibility = View.GONE
                // The badge shows the count, and the next line hides it when the count is zero or
                // negative.
                com.flyco.tablayout.utils.UnreadMsgUtils.show(holder.getView<MsgView>(R.id.fans_message_iv), item.num)
                holder.setGone(R.id.fans_message_iv, item.num <= 0)

                // An empty signature falls back to a string resource.
                var str = if (item.signature.isNotEmpty2()) {
                    item.signature
                } else {
                    getString(R.string.zhegerenhenlanmieouliuxia)
                }
                holder.setText(R.id.textView109, str)

                val img = holder.getView<ImageView>(R.id.imageView39)
                holder.setText(R.id.textView242, item.visit_date)
                holder.setVisible(R.id.textView242, true)

                // Only sex == 1 picks the man placeholder; any other value uses the women
                // placeholder.
                val defaultHead = if (item.sex == 1) R.mipmap.my_defult_man else R.mipmap.my_defult_women
                img.loadCircleImage(context, item.header_pic, defaultHead)
            }
        }
        adapter.animationEnable = true

        recyclerView.adapter = adapter
    }

    override fun getTitleRes(): Int {
        return R.string.zuijinlaifang
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyVisitMemberActivity::class.java)
            context.startActivity(intent)
        }
    }

}
