package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.HelpOrderDetailAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.easeui.chat.viewmodel.MessageViewModel
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.StatusBarUtil

class HelpOrderDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView,
    View.OnClickListener {
    private var infoId: Int = 0
    private var contentView: View? = null
    private var actionView: View? = null
    private var mode: Int = 0
    private var countDownTimer: CountDownTimer? = null
    private lateinit var currentItem: OrderDetailBean.Data
    private lateinit var recommandItem: RecommandUserBean.Data.DataX
    private lateinit var adapter: HelpOrderDetailAdapter
    private var page: Int = 1

    companion object {
        fun start(context: Context, info: Int, type: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra("info", info)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getStatusTargetView(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initParams(bundle: Bundle?) {
        infoId = intent.getIntExtra("info", 0)
        // Placeholder detail built before the first response so currentItem is never read
        // uninitialised. Only infoId and the fixed values such as 1, 1 and "0" are filled in, and
        // showOrderDetail replaces the whole object.
        currentItem = OrderDetailBean.Data(
            ArrayList(),
            0,
            null,
            "",
            0,
            0L,
            "",
            "",
            "",
            "",
            "",
            "",
            1,
            1,
            ArrayList(),
            "",
            "",
            "",
            "",
            infoId,
            "0",
            0,
            "",
            "",
            0,
            "",
            "0",
            0,
            0,
            "",
            0L,
            "",
            "",
            "",
            "",
            0,
            "",
            0,
            "",
            0,
            "",
            "",
            "",
            "",
            null,
            0,
            0,
            "",
            "",
            0,
            0,
            "",
            0L
        )
        // mode is sent unchanged with every loadOrderDetail request, so it has to be read here in
        // initParams, before initData issues the first load.
        mode = intent.getIntExtra("type", 0)
    }

    override fun initListener() {
        // Passing true scales the spinner as it appears. The start offset of -20 keeps it hidden
        // above the top edge until the pull begins.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setProgressViewOffset(true, -20, 100)

        // The refresh gesture and the collapsing app bar share one vertical drag. A verticalOffset
        // of 0 means the bar is fully expanded, and any negative value turns refresh off so that
        // scrolling up collapses the bar instead.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            //仅在AppBar完全展开时允许下拉刷新
            findViewById<SwipeRefreshLayout>(R.id.refresh_view).isEnabled = verticalOffset >= 0

        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initData() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).contentScrim =
            getDrawable(
                R.drawable.shape_main_bg
            )
        // The views must exist before the loads below, because their callbacks bind into them.
        initViews()
        showLoading()
        (getPresenter() as HomePresenter<KpView>).loadBaseData()
        (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode)
        setupPage()
        val viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        // The observer is tied to this activity's lifecycle, so it stops delivering after destroy.
        viewModel.getMessageChange().with("message_change", EaseEvent::class.java).observe(this, object : Observer<EaseEvent?> {
            override fun onChanged(event: EaseEvent?) {
                //订单消息更改，重新加载订单状态
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode)
            }

        })
    }


    override fun showRefreshState(refreshState: Int) {
        (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
    }


    override fun showFollowState(followState: Int) {
        // followState 0 means a follow succeeded: attention 2 becomes 3 with like set to 1, any
        // other value becomes 1, and fans_count goes up by one. Any other followState undoes this,
        // so 1 drops to 0 and anything else becomes 2, with like cleared and fans_count down by
        // one.
        if (followState == 0) {
            // recommandItem is lateinit and is assigned nowhere in this class, so this callback
            // throws if it arrives before something sets it.
            if (recommandItem.attention == 2) {
                recommandItem.like = 1
                recommandItem.attention = 3
            } else {
                recommandItem.attention = 1
            }
            recommandItem.fans_count = recommandItem.fans_count + 1
        } else {
            recommandItem.like = 0
            if (recommandItem.attention == 1) {
                recommandItem.attention = 0
            } else {
                recommandItem.attention = 2
            }
            recommandItem.fans_count = recommandItem.fans_count - 1
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCustomToolbarInit(view: View?) {
        super.onCustomToolbarInit(view)
        val toolbar = view as Toolbar
        // The status bar height is added as top padding so the toolbar content sits below the
        // status bar.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.title_tv).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        val tvTitle = toolbar.findViewById<View>(com.kp5000.Main.R.id.toolbar_title) as TextView
        val toolbarComp = toolbar.findViewById<View>(R.id.toolbar_comp) as TextView
        tvTitle.setTextColor(getColor(R.color.white))
        toolbarComp.setTextColor(getColor(R.color.white))
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
        toolbarComp.setOnClickListener(this)

    }


    override fun showOrderDetail(data: OrderDetailBean.Data) {
        showContent()

        currentItem = data
        bindOrderDetail()
    }

    override fun showLoading2() {
        // Stop the spinner first so it is not left running on either failure branch.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        // When page is 1 there is no list to keep, so a failure shows the full error view with a
        // retry. On later pages only the adapter's load-more state changes and the rows already
        // shown stay.
        if (page == 1) {
            showError { reload() }
        } else {
            adapter.F().w(true)
            adapter.F().s()
        }
    }

    override fun onEvent(event: ResultData<*>?) {
        //这些事件后重新加载订单详情
        when (event?.code) {
            288 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            9, 289 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            290 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            291 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            297 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
        }
    }

}
