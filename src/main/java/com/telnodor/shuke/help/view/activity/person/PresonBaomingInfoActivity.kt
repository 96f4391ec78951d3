/*
 * Shows a paged list of registrations for one record, taken from the "id" and "apply_member_id"
 * extras, with per-row confirm actions. The flow runs in order: start puts the extras, initParams
 * reads them, and initData builds the adapter and calls loadData. The presenter answers through
 * showBaomingList on success or showLoading2 on failure. The shared page counter decides whether a
 * response replaces the list or appends to it. Pull-to-refresh, event code 296 and both row
 * dialogs reset page to 1 before the next request.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.preson_baoming_info_layout_activity.*

/**
 * 报名信息页面
 */
class PresonBaomingInfoActivity: BaseActivity<KpView,HomePresenter<KpView>>(),
    KpView {

    companion object {
        /**
         * launch only delegates to start. applyMemberId defaults to 0, which is also the value
         * initParams falls back to when the extra is absent.
         */
        fun launch(context: Context, id: Int, applyMemberId: Int = 0) = start(context, id, applyMemberId)
        fun start(context: Context, id: Int, applyMemberId: Int = 0) {
            context.startActivity(Intent(context, PresonBaomingInfoActivity::class.java).apply {
                // These keys must match the ones read in initParams, or the activity silently
                // loads with id 0.
                putExtra("id", id)
                putExtra("apply_member_id", applyMemberId)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.preson_baoming_info_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.baomingxinxi
    }

    // Both are filled once in initParams and then passed unchanged to every loadRegistrations
    // call.
    private var id=0
    private var applyMemberId=0
    protected override fun isStatusBarLight(): Boolean {
        return true
    }
    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun initParams(bundle: Bundle?) {
        // getIntExtra returns 0 when the extra is missing, so a launch without extras still runs
        // with id 0 and applyMemberId 0.
        id=intent.getIntExtra("id",0)
        applyMemberId=intent.getIntExtra("apply_member_id",0)
    }

    // lateinit: it is assigned in initData, and showBaomingList and showLoading2 both dereference
    // it. A presenter callback arriving before initData would therefore throw.
    private lateinit var adapter: com.chad.library.adapter.base.BaseQuickAdapter<BaomingInfoBean.Data.DataX, BaseViewHolder>
    // This is the next page to request. It starts at 1 and only a successful response advances it.
    // For example, two successful loads from a refresh leave it at 3, so the next load-more asks
    // for page 3.
    private var page: Int=1
    protected override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        (toolbar as Toolbar).findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title).setTextColor(
            getColor(R.color.white)
        )
        // The title is recoloured white above so it stays readable on this main-colour background
        // with the white back icon.
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
    }


    private fun loadData() {
        // The result never returns here; it arrives asynchronously in showBaomingList or
        // showLoading2.
        mPresenter.loadRegistrations(page,id,applyMemberId)
    }

    // With page 1 the list is replaced, and an empty first page also shows the empty state. Later
    // pages are appended. An empty page ends load-more: on page 2 nothing is added, loadMoreEnd
    // runs and page still becomes 3.
    override fun showBaomingList(data: List<BaomingInfoBean.Data.DataX>) {
        hideLoading()
        refresh_view.isRefreshing = false//关闭动画
        // Load-more is switched back on for every response so the next scroll to the end can
        // trigger it again.
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) {
                showEmptyState()
            }

        } else {
            adapter.addData(data)
        }
        if (EmptyCheckUtils.isEmpty2(data))
            adapter.loadMoreModule.loadMoreEnd()
        else
            adapter.loadMoreModule.loadMoreComplete()
        // Runs even when the page was empty, so a refresh is the way to start over.
        page++
    }

    override fun getRefreshView(): View? {
        return refresh_view
    }

    override fun showLoading2() {
        refresh_view.isRefreshing = false
        // page is not advanced on failure, so both the retry view and a load-more retry request
        // the same page again.
        if (page == 1) { //第一页加载失败,点击后重新加载
            showErrorView { loadData() }
        } else {   //加载更多失败
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    // Wraps each path string in an ImageBean, keeping the order, so the binder adapter can pick
    // CircleImageBinder by class.
    private fun List<String>.toImageBeans(): List<ImageBean> {
        val list = mutableListOf<ImageBean>()
        for (i in indices) {
            list.add(ImageBean(this[i]))
        }
        return list
    }
    override fun handleEvent(resultData: ResultData<*>?) {
        // Only code 296 triggers a full reload from page 1; null and other codes are ignored.
        if (resultData != null && resultData.code == 296) {
           page=1
            loadData()
        }
    }
    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Implementing LoadMoreModule is what makes adapter.loadMoreModule available to the paging
        // code.
        adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<BaomingInfoBean.Data.DataX, BaseViewHolder>(R.layout.item_baomin_message_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: BaomingInfoBean.Data.DataX) {
                holder.setText(R.id.textView274, item.nick_name)//名字
                val sex=holder.getView<TextView>(com.kp5000.Main.R.id.age_tv)
                UserHelper.loadAvatar(holder.getView<ImageView>(R.id.imageView83),item.header_pic,item.sex)
                //年龄和性别

                if (item.sex==1) {
                    // Rows are recycled, so every branch must set both background and icon. The
                    // else branch clears them so a row with another sex value does not keep the
                    // previous row's style.
                    sex.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
                    sex.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.mipmap.my_man,
                        0,
                        0,
                        0
                    )
                }  else if (item.sex==2){
                    sex.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
                    sex.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
                } else {
                    sex.setBackgroundResource(0)
                    sex.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
                holder.setText(com.kp5000.Main.R.id.age_tv, item.age.toString())

               holder.setText(R.id.textView275,item.desc)//简介

                // Status 0 and any unknown value show "pending" and keep the three action views
                // visible, because setGone(id, false) shows them. Statuses 1, 2 and 3 hide all
                // three and differ only in text and colour.
                when(item.status){
                    0->{
                        holder.setText(R.id.textView276,"待同意")
                        holder.setTextColor(R.id.textView276,getColor(R.color.main_color))
                        holder.setGone(R.id.textView279,false)
                        holder.setGone(R.id.textView280,false)
                        holder.setGone(R.id.textView278,false)
                    }
                    1->{
                        holder.setText(R.id.textView276,"已同意")
                        holder.setTextColor(R.id.textView276,getColor(R.color.main_color))
                        holder.setGone(R.id.textView279,true)
                        holder.setGone(R.id.textView280,true)
                        holder.setGone(R.id.textView278,true)

                    }
                    2->{
                        holder.setText(R.id.textView276,"被拒绝")
                        holder.setTextColor(R.id.textView276,getColor(R.color.text_color_999))
                        holder.setGone(R.id.textView279,true)
                        holder.setGone(R.id.textView280,true)
                        holder.setGone(R.id.textView278,true)
                    }
                    3->{
                        holder.setText(R.id.textView276,"已同意他人")
                        holder.setTextColor(R.id.textView276,getColor(R.color.text_color_999))
                        holder.setGone(R.id.textView279,true)
                        holder.setGone(R.id.textView280,true)
                        holder.setGone(R.id.textView278,true)
                    }
                    else->{
                        holder.setText(R.id.textView276,"待同意")
                        holder.setTextColor(R.id.textView276,getColor(R.color.main_color))
                        holder.setGone(R.id.textView279,false)
                        holder.setGone(R.id.textView280,false)
                        holder.setGone(R.id.textView278,false)
                    }
                }

                holder.setText(R.id.textView277,item.apply_date)
                val ccw = holder.getView<TextView>(R.id.textView279)
                // The listener is reassigned on each bind, so a recycled view acts on its current
                // item, not an earlier one.
                ccw.setOnClickListener{
                    DialogUtils.showConfirmDialog(
                        this@PresonBaomingInfoActivity,
                        getString(R.string.tishi),
                        "您确定要拒绝${item.nick_name}为您服务吗？",
                        getString(R.string.quxiao),
                        getString(R.string.queding), object : DialogUtils.DialogClickListener{
                            override fun onConfirm() {
                            }

                            // 确定 (the right button) calls onCancel.
                            override fun onCancel() {
                                // Resetting page first means the next load replaces the list
                                // instead of appending to it. This dialog passes 1 as the last
                                // toggleLike argument.
                                page=1
                                mPresenter.toggleLike(item.member_id,item.publish_id,1)
                            }

                        })

                }
                val qr = holder.getView<TextView>(R.id.textView280)
                qr.setOnClickListener{
                    DialogUtils.showConfirmDialog(
                        this@PresonBaomingInfoActivity,
                        getString(R.string.tishi),
                        "您确定${item.nick_name}为您服务吗？",
                        getString(R.string.quxiao),
                        getString(R.string.queding), object :DialogUtils.DialogClickListener{
                            override fun onConfirm() {
                            }

                            override fun onCancel() {
                                page=1
                                // Same flow as the other dialog, but it passes 0 as the last
                                // argument.
                                mPresenter.toggleLike(item.member_id,item.publish_id,0)
                            }

                        })

                }

                //图片布局
                val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView6)
                // A fresh three-column grid and adapter are created on every bind, so each row
                // shows only its own files.
                recyclerView.layoutManager = GridLayoutManager(
                    context, 3, RecyclerView.VERTICAL,
                    false
                )
                // Nested scrolling is disabled so the inner grid does not take scroll gestures
                // from the outer list.
                recyclerView.isNestedScrollingEnabled = false
                val adapter2 = com.chad.library.adapter.base.BaseBinderAdapter()
                adapter2.addItemBinder(ImageBean::class.java, CircleImageBinder())
                val imageBeans = item.files.toImageBeans()
                recyclerView.adapter = adapter2
                adapter2.setList(imageBeans)
                // The grid is hidden when the file list is empty; it is shown again for rows that
                // have files.
                holder.setGone(R.id.recyclerView6, item.files.isNullOrEmpty())

            }
        }
        adapter.animationEnable = true
        recyclerView.adapter = adapter
        // With isAutoLoadMore set below, this fires when the list nears its end and requests the
        // current value of page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData()
        }

        refresh_view.setOnRefreshListener {
            // Going back to page 1 makes showBaomingList replace the list rather than append to
            // it.
            page = 1
            loadData()
        }//设置刷新监听回调

        adapter.loadMoreModule.isAutoLoadMore = true
        // This is the first request, for page 1, made only after the adapter and listeners exist,
        // because the callbacks use them.
        loadData()
    }
    override fun initListener() {

    }

    override fun createPresenter(): HomePresenter<KpView> {
        // This presenter serves both loadRegistrations and toggleLike, the only two requests this
        // screen makes.
        return HomePresenter()
    }

}
