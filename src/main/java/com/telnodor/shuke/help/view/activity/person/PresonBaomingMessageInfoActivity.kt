/*
 * Shows a paged list of sign-up entries, each with avatar, nickname, age badge, text, time, an
 * image grid and, when the launch extra "type" is not 1, a status label. The screen is opened
 * through the companion launcher, which stores "type" in the intent; that value decides which
 * presenter call loads a page and where taps on an entry lead. initData builds the adapter, wires
 * pull-to-refresh and load-more to requestData, and loads the first page. The presenter answers
 * through showBaomingList on success or showLoading2 on failure, and both read and update the
 * shared page counter.
 */
package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import kotlinx.android.synthetic.main.preson_baoming_info_layout_activity.*

class PresonBaomingMessageInfoActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {
    // Next page to request; starts at 1, reset to 1 on refresh and advanced only after a
    // successful response.
    private var page: Int = 1
    private lateinit var adapter: BaseQuickAdapter<BaomingInfoBean.Data.DataX, BaseViewHolder>
    // Copied from the intent in onRestoreState; the row binding and tap handlers read this field,
    // not the intent.
    private var type: Int = 0

    // Wraps each path in an ImageBean in the same order, so an empty list gives an empty result.
    private fun toImageBeans(it: List<String>): List<ImageBean> {
        val lists = ArrayList<ImageBean>()
        for (i in it.indices) {
            lists.add(ImageBean(it[i]))
        }
        return lists
    }


    // Reads the extra directly; a missing extra counts as 0 and loads through loadPage, while any
    // other value uses loadSignUps.
    private fun requestData() {
        if (intent.getIntExtra("type",0)==0){
            presenter.loadPage(page)
        }else{
            presenter.loadSignUps(page)
        }

    }

    override fun getTitleRes(): Int {
        return  R.string.baomingxinxi
    }

    override fun getStatusBarMode(): Int {
        return 0
    }
    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.preson_baoming_info_layout_activity
    }

    override fun initListener() {

    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)

    }
    override fun initData() {
        // Posts a message-type event on the "message_change" RxBus channel each time the data is
        // set up, before any page is requested.
        RxBus.getDefault().toObservable("message_change").post(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Row adapter with the load-more module mixed in, so loadMoreModule below is available.
        adapter = object : BaseQuickAdapter<BaomingInfoBean.Data.DataX, BaseViewHolder>(R.layout.item_baomin_message_info_layout),
            LoadMoreModule {
            @SuppressLint("ClickableViewAccessibility")
            override fun convert(
                helper: BaseViewHolder,
                item: BaomingInfoBean.Data.DataX
            ) {
                helper.setText(R.id.textView274, item.nick_name)
                val tvContent = helper.getView<TextView>(com.kp5000.Main.R.id.age_tv)
                val attentionIm = helper.getView<ImageView>(R.id.imageView83)
                UserHelper.loadAvatar(attentionIm, item.header_pic, item.sex)
                // Sex 1 and 2 get their own badge background and leading icon; any other value
                // clears both, so a recycled row keeps no stale styling.
                if (item.sex == 1) {
                    tvContent.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
                    tvContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
                } else if (item.sex == 2) {
                    tvContent.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
                    tvContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
                } else {
                    tvContent.setBackgroundResource(0)
                    tvContent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
                helper.setText(com.kp5000.Main.R.id.age_tv, item.age.toString())
                helper.setText(R.id.textView275, item.desc)
                helper.setText(R.id.textView277, item.apply_at)
                helper.setText(R.id.textView393, item.content)
                // Hides the status label when type is 1; it is still filled in below.
                helper.setGone(R.id.textView400,type==1)
                // Status codes 0 to 3 each map to their own label, with 2 and 3 in the grey text
                // colour; any unknown code falls back to the same label and colour as 0.
                when (item.status) {
                    0 -> {
                        helper.setText(R.id.textView400,"待同意")
                        helper.setTextColor(R.id.textView400, getColor(R.color.main_color))
                    }
                    1 -> {
                        helper.setText(R.id.textView400, "已同意")
                        helper.setTextColor(R.id.textView400,getColor(R.color.main_color))
                    }
                    2 -> {
                        helper.setText(R.id.textView400, "被拒绝")
                        helper.setTextColor(R.id.textView400,getColor(R.color.text_color_999))
                    }
                    3 -> {
                        helper.setText(R.id.textView400, "已同意他人")
                        helper.setTextColor(R.id.textView400, getColor(R.color.text_color_999))

                    }
                    else -> {
                        helper.setText(R.id.textView400,"待同意")
                        helper.setTextColor(R.id.textView400, getColor(R.color.main_color))
                    }
                }
                val recyclerView6 = helper.getView<RecyclerView>(R.id.recyclerView6)
                // Taps on the nested image grid go to the same destination as a tap on the row.
                // The listener returns false, so the event is not consumed and the grid still
                // receives it.
                recyclerView6.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            if (type==0){
                                // The id passed is iid unless it is 0, in which case publish_id is
                                // used; for example iid 0 and publish_id 57 give 57.
                                HelpOrderDetailActivity.launch(this@PresonBaomingMessageInfoActivity,if (item.iid==0) item.publish_id else item.iid,1)
                            }else{
                                PresonBaomingInfoActivity.launch(this@PresonBaomingMessageInfoActivity,if (item.iid==0) item.publish_id else item.iid,item.member_id)

                            }
                        }
                    }
                    return@setOnTouchListener false
                }
                // Shows the images three per row, and nested scrolling is turned off so the grid
                // does not scroll apart from the outer list.
                recyclerView6.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                recyclerView6.isNestedScrollingEnabled = false
                val recyclerViewAdapter = BaseBinderAdapter()
                recyclerViewAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
                val data = toImageBeans(item.files)
                recyclerView6.adapter = recyclerViewAdapter
                recyclerViewAdapter.setList(data)
                // Hides the grid when the entry has no files.
                helper.setGone(R.id.recyclerView6, item.files == null || item.files.isEmpty())
                helper.itemView.setOnClickListener {
                    if (type==0){
                        HelpOrderDetailActivity.launch(this@PresonBaomingMessageInfoActivity,if (item.iid==0) item.publish_id else item.iid,1)
                    }else{
                        PresonBaomingInfoActivity.launch(this@PresonBaomingMessageInfoActivity,if (item.iid==0) item.publish_id else item.iid,item.member_id)

                    }
                }
                // The avatar block opens a detail screen for the member, using the same iid or
                // publish_id choice as the row tap, passed as a string.
                helper.getView<ConstraintLayout>(com.kp5000.Main.R.id.constraint).setOnClickListener {
                    HelpDetailActivity.start(this@PresonBaomingMessageInfoActivity,MyBean(item.header_pic,item.nick_name,if (item.iid==0) item.publish_id.toString() else item.iid.toString(),item.sex.toString(),item.member_id))
                }

            }

        }

        adapter.animationEnable = true
        recyclerView.adapter = adapter
        // Load-more reuses requestData, relying on page already having been advanced by the last
        // successful response.
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestData()
        }
        refresh_view.setOnRefreshListener {
            page = 1
            requestData()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // Shows the loading view before the first request; showBaomingList or showLoading2
        // replaces it.
        showLoadingView()
        requestData()
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    // Page 1 replaces the list and shows the empty view if nothing came back; later pages append.
    // An empty response ends load-more, otherwise load-more is marked complete. For example, the
    // first load shows page 1 and sets page to 2, then the next load-more requests 2 and appends.
    override fun showBaomingList(data: List<BaomingInfoBean.Data.DataX>) {
        showContent()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(data)
            if (EmptyCheckUtils.isEmpty2(data)) showEmptyView()
        } else {
            adapter.addData(data)
        }
        if (EmptyCheckUtils.isEmpty2(data))
            adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
        page++
    }

    // Failure handler. On page 1 an error view whose click retries the request replaces the
    // content; later pages mark load-more failed. page is not advanced, so a retry asks for the
    // same page again.
    override fun showLoading2() {
        refresh_view.isRefreshing = false
        if (page == 1)
            showErrorView(View.OnClickListener {
                requestData()
            })
        else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun handleEvent(event: ResultData<*>?) {

    }

    override fun createPresenter(): HomePresenter<KpView> = HomePresenter()

    companion object Launcher {
        val launcher get() = this
        fun start(context: Context, type: Int) = launch(context, type)
        // Puts the type into the intent extra that requestData and onRestoreState read back; start
        // only forwards here.
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, PresonBaomingMessageInfoActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCustomToolbarInit(it: View?) {
        super.onCustomToolbarInit(it)
        // Assumes the custom toolbar view is a Toolbar, since the cast throws otherwise; it then
        // switches the title, background and back icon to the white-on-main-colour style.
        val toolbar = it as Toolbar
        toolbar.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title).setTextColor(getColor(R.color.white))
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
    }
}
