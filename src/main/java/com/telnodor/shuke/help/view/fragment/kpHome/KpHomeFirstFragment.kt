/*
 * Runs a home screen fragment made of a banner carousel, a tab pager that the presenter sets up, a
 * pull-to-refresh wrapper and a floating button that opens a two-item popup. initData configures
 * the banner, the tabs and the refresh spinner, then asks the presenter for home data. The
 * presenter answers through showKpHomeFirst, which stores the payload in homeData. Banner clicks,
 * the jiafen link and the dial entry in the popup all read that stored payload later.
 * Pull-to-refresh reloads the home data and posts an EventBus event, and the app bar offset
 * decides whether a pull is allowed to refresh at all.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.activity.BaseActivity
import com.base.library.weight.AppDialog
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.to.aboomy.banner.IndicatorView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentTextAdapter
import com.telnodor.shuke.help.adapter2.HomeBannerViewFactory
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.contract.KpHomeFirstView
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.presenter.DynamicPresenter
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.base.library.event.ResultData
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.kp_home_first_fragment_layout.*

/**
 * 顶部 和发布咨询
 */
class KpHomeFirstFragment : BaseFragment<KpHomeFirstView, DynamicPresenter>(), KpHomeFirstView,
    AppBarLayout.OnOffsetChangedListener, AppDialog.DialogLifecycleListener {
    // Holds the popup returned by PopupHelper so the close text wired in bindDialogView can
    // dismiss it; each button click replaces it.
    private var moreInfoDialog: AppDialog? = null
    // Last home payload, null until the first showKpHomeFirst; click handlers read it when tapped
    // instead of capturing a copy, so they always see the newest load.
    private  var homeData: KpHomeFirstBean.Data? = null


    override fun loadData() {
    }


    override fun showKpHomeFirst(home: KpHomeFirstBean?) {
        // Stops the spinner on every answer, including a null one, whether or not a pull started
        // it.
        refresh_view1.isRefreshing = false
        homeData = home?.data

        banner.setPages(home?.data?.banner)
        // Without banners the banner takes no room above the feed.
        banner.visibility = if (home?.data?.banner.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The listener is set again on each load. It does nothing when no activity is attached or
        // when jiafen_h5 is null.
        jiafen_tv.setOnClickListener {
           activity?.let { context ->
               homeData?.jiafen_h5?.also { url ->
                   WebActivity.start(context, "家风", url)
               }
           }
        }

    }

    override fun showDynamicList(list: KpDynamicList?) {

    }

    override fun showCurrentPage(currentPage: Int) {

    }

    override fun onMessageEvent(event: ResultData<*>?){
        // Only code 336 is handled here; its payload is cast to String and passed as the id to
        // loadDynamicDetail.
        if(event?.code == 336){
            val o = event.data as String
            presenter.loadDynamicDetail(o)
        }
    }


    override fun getLayoutId(): Int = R.layout.kp_home_first_fragment_layout

    override fun getRootView(): View? = null

    override fun isEventBusEnabled(): Boolean = true

    override fun createPresenter(): DynamicPresenter  = DynamicPresenter()

    override fun initData() {
        val indicatorView = IndicatorView(activity)
        indicatorView.setIndicatorStyle(1)
        indicatorView.setIndicatorColor(Color.GRAY)
        indicatorView.setIndicatorRadius(1.0f)
        indicatorView.setIndicatorSpacing(2.0f)
        indicatorView.setIndicatorSelectedRadius(3.0f)
        indicatorView.setIndicatorSelectedRatio(2.0f)
        indicatorView.setIndicatorSelectorColor(Color.WHITE)

        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // The indicator is 50dp high, converted to pixels, and sits bottom-centred over the
        // banner.
        params.height = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, 50.0)
        indicatorView.setParams(params)

        banner.setIndicator(indicatorView)
        banner.setAutoPlay(true)
        banner.setHolderCreator(HomeBannerViewFactory())
        // Branches on ad_type of the tapped banner item: 1 opens href_url in WebActivity, passing
        // it as both title and address; 2 launches a WeChat mini program with href_url as the page
        // path; any other type does nothing.
        banner.setOnPageClickListener { view, position ->
                if(homeData!=null && homeData?.banner != null && homeData?.banner?.get(position)?.ad_type==1){
                    activity?.let { context ->
                        WebActivity.start(context, homeData!!.banner[position].href_url, homeData!!.banner[position].href_url)
                    }
                }else if(homeData!=null && homeData?.banner != null && homeData?.banner?.get(position)?.ad_type==2) {
                    this.let { context ->
                        var api: IWXAPI = WXAPIFactory.createWXAPI(context.context, "YOUR_WECHAT_APP_ID");
                        var req = WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = homeData!!.banner[position].href_url;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = 0; // 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }

                }
            }



        this.let {
            // The presenter builds the tabs and the pager, so the host activity is cast to
            // BaseActivity.
            presenter.setupDefaultTabs(activity as BaseActivity, tablayout, viewPager, it)
        }

        refresh_view1.let {
            // Per SwipeRefreshLayout, the spinner starts 20px above the top, travels to 100px
            // below it and scales while it appears.
            it.setProgressViewOffset(true, -20, 100)
        }

        // First load; the result arrives in showKpHomeFirst.
        presenter.loadHomeFirst()

        app_bar_layout.let {
            it.addOnOffsetChangedListener(this)
        }


        refresh_view1.let {
            it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    presenter.loadHomeFirst()
                    // Besides reloading the header, posts code 321 with the visible pager index as
                    // text, e.g. "2" when the third tab is shown, so other subscribers learn which
                    // page was refreshed.
                    EventBus.getDefault().post(ResultData<String>(321, viewPager.currentItem.toString()))
                }
            })
        }


    }



     override fun initListener() {

        //发布动态
        go_to_message_fab.let {
            it.setOnClickListener {
                if(activity != null ){
                    // Shows dialog_more_info_layout centred and passes this fragment as the dialog
                    // listener, so bindDialogView fills in the popup's views.
                    moreInfoDialog =  PopupHelper.showPopupAtLocation(activity as AppCompatActivity, R.layout.dialog_more_info_layout, this, Gravity.CENTER)
                }
            }
        }
    }


   override fun bindDialogView(view: View?, id: Int) {
        // Returns early if the view or either child is missing, leaving the popup without a list
        // or a close action.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView11) ?: return

        val closeView = view?.findViewById<TextView>(R.id.textView459) ?: return
        closeView.setOnClickListener {
            moreInfoDialog?.dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Two fixed entries: position 0 opens SendDynamicActivity, and any other position opens
        // the dialer.
        val adapter = ContentTextAdapter(R.layout.item_text_layout, mutableListOf(*arrayOf(ContentBean("发动态", "", false, "0"), ContentBean("联系客服", "", false, "1"))))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position == 0) {
                    SendDynamicActivity.start(view.context)
                } else {
                    // ACTION_DIAL only pre-fills the dialer with homeData's tel and does not place
                    // the call.
                    val intent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + homeData?.tel)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    view.context.startActivity(intent)
                }
            }
        })

    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        refresh_view1.let {
            // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses,
            // e.g. -120 after the header scrolls up 120px. Refresh is enabled only at 0, so a
            // downward swipe first expands the header instead of starting a refresh.
            it.setEnabled(verticalOffset >= 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
