/*
 * Feeds the red-packet screen. Two paged requests load the packets the user joined and the packets
 * the user sent, and a tab indicator with one tab per entry in titles is bound to the screen's
 * ViewPager. Both requests add the user's token to the page parameter and hand the call to
 * ApiRequest with this presenter as the loader. They deliver the nested list to the view, or call
 * showLoading2 on failure. Tab order in titles must match the ViewPager's page order, because
 * tapping tab i selects page i.
 */
package com.telnodor.shuke.help.presenter

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.viewpager.widget.ViewPager

import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.JoinRedPacketBean
import com.telnodor.shuke.help.bean.home.MyRedPacketBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.RedPacketView
import com.telnodor.shuke.help.view.wight.titles.ColorFlipPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 红包
 */
class RedPacketPresenter : HomePresenter<RedPacketView>() {

    /**
     * Tab labels in indicator order; their count also sets the adapter's tab count.
     */
    val titles = listOf("抢到的红包", "发出的红包")

    /**
     * 加载参与红包详情
     */
    fun loadJoinedRedPackets(page: Int) {
        // The page number is sent as given; the token is added to the same map before the call is
        // created.
        val param = mutableMapOf<String, Any>("page" to page)
        UserHelper.instance.addTokenParam(param)
        val obs = retrofit.create(ApiService::class.java).myJoinRedPacket(param)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(JoinRedPacketBean::class.java)
            .setApiService(obs)
            .requestData(object : ResponseCallback<JoinRedPacketBean> {
                override fun onSuccess(bean: JoinRedPacketBean?) {
                    // The list sits under data.data, so a missing body or field passes null to the
                    // view.
                    view?.showJoinRedPackets(bean?.data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    // A failure only calls showLoading2, and the message is not shown.
                    view?.showLoading2()
                }
            })
    }

    /**
     * 加载发出的红包
     */
    fun loadMyRedPackets(page: Int) {
        // Same flow as loadJoinedRedPackets, but it calls myRedPacket and parses the result as
        // MyRedPacketBean.
        val param = mutableMapOf<String, Any>("page" to page)
        UserHelper.instance.addTokenParam(param)
        val obs = retrofit.create(ApiService::class.java).myRedPacket(param)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(MyRedPacketBean::class.java)
            .setApiService(obs)
            .requestData(object : ResponseCallback<MyRedPacketBean> {
                override fun onSuccess(bean: MyRedPacketBean?) {
                    view?.showMyRedPackets(bean?.data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                    view?.showLoading2()
                }
            })
    }

    /**
     * Public entry point; setupIndicator does the work.
     */
    fun bindIndicator(activity: BaseActivity, magicIndicator: MagicIndicator, viewPager: ViewPager) {
        setupIndicator(activity, magicIndicator, viewPager)
    }

    open fun setupIndicator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager
    ) {
        magicIndicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isSkimOver = true
        // Adjust mode spreads the tabs evenly across the width instead of making them scroll.
        // scrollPivotX 0.5 centers the selected tab when scrolling applies.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.5f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount() = titles.size
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(context.getColor(R.color.main_color))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)
                simplePagerTitleView.setText(titles[index])
                simplePagerTitleView.normalColor =
                    context.getColor(R.color.text_color_33333)
                // The pixel value returned by dip2px is what is passed as the text size.
                simplePagerTitleView.textSize = UIUtil.dip2px(context, 6.0).toFloat()
                simplePagerTitleView.selectedColor =
                    context.getColor(R.color.main_color)
                // Tapping tab index moves the ViewPager to the same index. ViewPagerHelper.bind
                // below carries the pager's scrolling back to the indicator.
                simplePagerTitleView.setOnClickListener {
                    viewPager.setCurrentItem(index)
                }
                return simplePagerTitleView
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * No events are handled here.
     */
    override fun handleEvent(event: ResultData<*>?) {

    }
}
