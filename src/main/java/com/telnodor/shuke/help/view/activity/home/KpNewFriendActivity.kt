/*
 * Shows a paged list of incoming friend requests and lets the user act on pending ones. initData
 * sets up swipe-refresh and the adapter and requests page 1. initListener makes load-more request
 * pageIndex. The presenter answers through showFriendInfo, which replaces or appends rows and
 * moves pageIndex past the server's current_page. initListener reads the lateinit adapter, so it
 * must run after initData has assigned it.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.kp_new_friend_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpNewFriendActivity : BaseActivity<KpView,HomePresenter<KpView>>(),KpView {

    /**
     * Next page to request. The value 1 makes the following response replace the list instead of
     * appending to it.
     */
    private var pageIndex = 1

    /**
     * Assigned in initData; any access before that throws because it is lateinit.
     */
    private lateinit var adapter:com.chad.library.adapter.base.BaseQuickAdapter<KpFriendBean.Data.DataX,BaseViewHolder>
    override fun getTitleRes() = R.string.xindepengyou

    override fun createPresenter() = HomePresenter<KpView>()

    override fun getLayoutRes() = R.layout.kp_new_friend_layout_activity

    override fun getRefreshView(): View = refresh_view

    override fun initListener() {
        adapter.loadMoreModule.setOnLoadMoreListener(object :com.chad.library.adapter.base.listener.OnLoadMoreListener{
            override fun onLoadMore() {
                mPresenter.loadFriendList(pageIndex)
            }
        })
        // Load-more fires by itself when the list scrolls near its end, not only on an explicit
        // tap.
        adapter.loadMoreModule.isAutoLoadMore = true

    }

    override fun initData() {
        refresh_view.setOnRefreshListener {
            pageIndex = 1
            mPresenter.loadFriendList(pageIndex)
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = object :com.chad.library.adapter.base.BaseQuickAdapter<KpFriendBean.Data.DataX,BaseViewHolder>(R.layout.item_new_friend_layout),com.chad.library.adapter.base.module.LoadMoreModule{
            override fun convert(holder: BaseViewHolder, item: KpFriendBean.Data.DataX) {
                holder.getView<ImageView>(R.id.imageView150).loadCircleImage(context, item.head_img_url)
                holder.setText(R.id.textView455,item.name)
                // status: "0" pending, "1" accepted, "2" refused
                when (item.status) {
                    "0" -> {
                        // Pending request: hide the status label and show both action buttons.
                        holder.setVisible(R.id.textView508,false)
                        holder.setVisible(R.id.textView506,true)
                        holder.setVisible(R.id.textView505,true)
                    }
                    "1" -> {
                        holder.setVisible(R.id.textView508,true)
                        holder.setVisible(R.id.textView506,false)
                        holder.setVisible(R.id.textView505,false)
                        // Accepted or refused: show the label with the status text and hide the
                        // buttons. Any other status changes no visibility, so the holder keeps
                        // whatever a recycled row last set.
                        holder.setText(R.id.textView508,"已同意")
                    }
                    "2" -> {
                        holder.setVisible(R.id.textView508,true)
                        holder.setVisible(R.id.textView506,false)
                        holder.setVisible(R.id.textView505,false)
                        holder.setText(R.id.textView508,"已拒绝")
                    }
                }
                // The two buttons send action codes 0 and 1 with the item. Resetting pageIndex
                // makes the next list response replace the rows.
                holder.getView<TextView>(R.id.textView506).setOnClickListener {
                    pageIndex = 1
                    mPresenter.dealFriendRequest(0,item)
                }
                holder.getView<TextView>(R.id.textView505).setOnClickListener {
                    pageIndex = 1
                    mPresenter.dealFriendRequest(1,item)
                }
                holder.itemView.setOnClickListener {
                    // Tapping the row itself opens the member's detail, passing member_id as a
                    // string.
                    mPresenter.openMemberDetail(this@KpNewFriendActivity, item.member_id.toString())
                }
            }
        }
        recyclerView.adapter = adapter
        // Shows the loading state before the first request; showFriendInfo switches back to
        // content.
        showLoading()
        mPresenter.loadFriendList(pageIndex)
    }

    override fun initExtras(bundle: Bundle?) {
    }

    override fun handleEvent(result: ResultData<*>?) {

    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        showContent()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // A first page replaces all rows. If it is empty, the empty view is shown and load-more is
        // ended.
        if (pageIndex == 1) {
            adapter.setNewInstance(data.data.toMutableList())
            if (EmptyCheckUtils.isEmpty2(data.data)) {
                showEmpty()
                adapter.loadMoreModule.loadMoreEnd()
                return
            }
        } else {
            adapter.addData(data.data)
        }
        // An empty later page ends pagination. A non-empty one completes this load so load-more
        // can fire again.
        if (EmptyCheckUtils.isEmpty2(data.data)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Example: a response with current_page 3 sets pageIndex to 4, so the next load-more asks
        // for page 4.
        pageIndex = data.current_page+1
    }

    override fun showLoading2() {
        // The error view's retry restarts from page 1.
        showErrorView {
            pageIndex = 1
            mPresenter.loadFriendList(pageIndex)
        }
    }

    companion object {
        val launcher get() = this
        /**
         * Starts the screen with no extras, which matches initExtras reading nothing.
         */
        fun start(context: Context) {
            val intent = Intent(context, KpNewFriendActivity::class.java)
            context.startActivity(intent)
        }
    }
}
