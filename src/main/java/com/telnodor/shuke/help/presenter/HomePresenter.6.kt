package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.ViewPager
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.net.AppContextProvider as MyApplication
import com.base.library.util.KeyboardUtils
import com.base.library.weight.AppDialog
import com.flyco.tablayout.SlidingScaleTabLayout
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.im.easemob.helper.ChatHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import com.telnodor.shuke.help.view.wight.TabWidget
import com.telnodor.shuke.help.view.wight.titles.ColorFlipPagerTitleView
import java.util.LinkedHashMap
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {
    private var tabTitles: List<String> = listOf("help", "动态", "动态")

    @SuppressLint("HandlerLeak")
    private lateinit var handler: Handler

    private var dialog: AppDialog? = null

    private var album: HomeTwoHeaderBean.Data.Album? = null

    private var cacheHolder: ChatHelper? = null

    private var payPsdInput: PayPsdInputView? = null

    private var promptDialog: AppDialog? = null

    private var noticeDialog: AppDialog? = null

    private var signInList: List<QianDaoBean.Data>? = null

    private var easemobStatus: CheckEasemobStatusBean.Data? = null


    /**
     * The chat helper is built before the base attach so it already exists when any code run by
     * super.attachView reaches for it.
     */
    override fun attachView(view: V) {
        cacheHolder = ChatHelper(BaseApplication.getInstance())
        super.attachView(view)
    }



    override fun handleEvent(resultData: ResultData<*>?) {
        when {
            // Codes 9 and 259 both only close the shared dialog if one is open; every other code,
            // and a null result, is ignored.
            resultData != null && resultData.code == 9 -> {
                dialog?.dismiss()
            }
            resultData != null && resultData.code == 259 -> {
                dialog?.dismiss()
            }
        }
    }

    // Page positions are mapped onto the home tabs by taking them modulo the tab count
    open fun bindTabsWithPager(activity: HomeActivity, slidingScaleTabLayout: SlidingScaleTabLayout, viewPager: ViewPager) {
        slidingScaleTabLayout.setTitle(tabTitles.toTypedArray())
        // Tab taps drive the pager through this listener, while the page listener below drives the
        // tabs, keeping both directions in step.
        slidingScaleTabLayout.setOnTabSelectListener(TabPageChangeListener(viewPager))

        viewPager.addOnPageChangeListener(object : TabWidget.PageChangeCallback, ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The pager can report positions past the tab count, so each position is folded
                // with rem onto a tab index; with 3 home tabs, page 4 lights tab 1. getHomeTabs()
                // must be non-null and non-empty here, or this throws on the !! or divides by
                // zero.
                slidingScaleTabLayout.onPageScrolled(position.rem(getHomeTabs()!!.size), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Same fold as onPageScrolled so the selected tab and the scroll offset always
                // refer to the same index; a missing rem here would pass an out-of-range index to
                // the tab layout.
                slidingScaleTabLayout.onPageSelected(position.rem(getHomeTabs()!!.size))
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Scroll state has no position in it, so it is forwarded unchanged.
                slidingScaleTabLayout.onPageScrollStateChanged(state)
            }
        })
    }

    fun setupTabs(activity: HomeActivity, slidingScaleTabLayout: SlidingScaleTabLayout, viewPager: ViewPager) {
        bindTabsWithPager(activity, slidingScaleTabLayout, viewPager)
    }

    open fun setupWhiteIndicator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager
    ) {
        magicIndicator.setBackgroundColor(MyApplication.getContext().getColor(R.color.white))
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.5f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count and the titles both read getFlowTabs(), so the list must not change
                // between these calls or getTitleView can index past its end. A null list throws
                // on the !!.
                return getFlowTabs()!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView = ColorFlipPagerTitleView(context)
                commonPagerTitleView.text = getFlowTabs()!![index]
                commonPagerTitleView.normalColor = context.getColor(R.color.text_color_33333)

                // Title text size is a pixel value from 6 dp, so it scales with screen density; at
                // density 3 it is 18 px.
                commonPagerTitleView.textSize = UIUtil.dip2px(context, 6.0).toFloat()
                commonPagerTitleView.selectedColor =
                    context.getColor(R.color.main_color)
                commonPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A tapped title selects the page of the same index, so tab order must
                        // match the adapter's page order.
                        viewPager.currentItem = index
                    }
                })
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // Line sizes are also density scaled: 6 dp high, 10 dp wide and 3 dp corners,
                // which is half the height, giving fully rounded ends.
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    context.getColor(R.color.main_color)
                )
                return indicator
            }

        }
        magicIndicator.navigator = commonNavigator
        // Binding links pager scrolling to the indicator; without it titles change only on tap.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Same navigator as the white version but on the gray background and driven by
     * getPublishTabs(), which must be non-null and stable across calls.
     */
    open fun setupGrayIndicator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager
    ) {
        magicIndicator.setBackgroundColor(MyApplication.getContext().getColor(R.color.gray_bg))
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.5f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return getPublishTabs()!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView = ColorFlipPagerTitleView(context)
                commonPagerTitleView.text = getPublishTabs()!![index]
                commonPagerTitleView.normalColor = context.getColor(R.color.text_color_33333)
                commonPagerTitleView.textSize = UIUtil.dip2px(context, 6.0).toFloat()
                commonPagerTitleView.selectedColor =
                    context.getColor(R.color.main_color)
                commonPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        viewPager.currentItem = index
                    }
                })
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    context.getColor(R.color.main_color)
                )
                return indicator
            }

        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }



    /**
     * What 0 opens the keyboard on the password input; what 1 opens the guide page and then, only
     * when the view is a BaseActivity and notifications are off, asks the user to open the
     * settings. Returning false lets the Handler still run its own handling.
     */
    override fun handleMessage(msg: Message): Boolean {
        when {
            msg.what == 0 -> {
                // This cast throws if the view is not a BaseActivity or is null.
                KeyboardUtils.showKeyboard(payPsdInput, getView2() as BaseActivity)
            }
            msg.what == 1 -> {
                openGlidePage()
                val manager = NotificationManagerCompat.from(BaseApplication.getInstance())
                val hasPermission = manager.areNotificationsEnabled()//true已打开 false 未打开
                if (getView2() is BaseActivity && !hasPermission) {
                    val activity = getView2() as BaseActivity
                    DialogUtils.showConfirmDialog(
                        activity,
                        activity.getString(R.string.tishi),
                        activity.getString(R.string.dakaitongzhibihuicuoguo),
                        activity.getString(R.string.quxiao),
                        activity.getString(R.string.qushezhi),
                        NotificationSettingsListener(activity)
                    )
                }

            }
        }
        return false
    }

    /**
     * Page size goes out as the string "10" while page is an Int; the map keeps insertion order.
     * Only a response with both data levels present reaches the view, and failures are dropped
     * silently.
     */
    fun loadSignUps(page: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["page"] = page
        params["pageSize"] = "10"
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyMessageList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(BaomingInfoBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<BaomingInfoBean?>() {
                override fun onSuccess(result: BaomingInfoBean?) {
                    if (result != null && result.data != null && result.data.data != null) {
                        getView2()?.showBaomingList(result.data.data)

                    }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {


                }
            })
    }

    /**
     * Unlike loadSignUps, a failure here still calls showLoading2 on the view.
     */
    fun loadRegistrations(page: Int, publishId: Int, applyMemberId: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["publish_id"] = publishId
        params["apply_member_id"] = applyMemberId
        params["page"] = page
        params["pageSize"] = "10"
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(BaomingInfoBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<BaomingInfoBean?>() {
                override fun onSuccess(result: BaomingInfoBean?) {
                    if (result != null && result.data != null && result.data.data != null) {
                        getView2()?.showBaomingList(result.data.data)

                    }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView2()?.showLoading2()


                }
            })

    }

    /**
     * type is not sent to the server; it is only echoed back to the view on success so it knows
     * which state to refresh.
     */
    fun updateDynamicState(publishId: Int, type: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["publish_id"] = publishId
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).cancelApply(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<GsonBaseProtocol?>() {
                override fun onSuccess(result: GsonBaseProtocol?) {
                    getView2()?.showRefreshState(type)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {


                }
            })

    }

    /**
     * Scans every installed package for an exact name match and returns false when none is found
     * or the list is null.
     */
    open fun isAppInstalled(packageName: String): Boolean {
        val manager: PackageManager = MyApplication.getContext().packageManager
        val installedPackages: List<PackageInfo> = manager.getInstalledPackages(0)
        if (installedPackages != null) {
            for (info in installedPackages) {
                if (info.packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The loading indicator is shown before the request; CancelOrderCallback is responsible for
     * what follows.
     */
    fun cancelOrder(orderSn: String) {
        showLoading()

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["order_sn"] = orderSn
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).cancelOrderRefund(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(CancelOrderCallback())


    }


    fun queryOrder(orderSn: String) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["order_sn"] = orderSn
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyPlatformIn(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(RefreshNotifierThree())
    }

    /**
     * This request carries no token, unlike the others in this class. result may be null, in which
     * case the view receives null.
     */
    fun loadDynamics(page: Int, memberId: String) {

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["page"] = page
        params["member_id"] = memberId
        val observable =
            retrofit!!.create(ApiService::class.java).getUserDynamicList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(KpDynamicList::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<KpDynamicList?>() {
                override fun onSuccess(result: KpDynamicList?) {


                    getView2()?.showDynamicDetail(result?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView2()?.showLoading2()

                }
            })
    }

    /**
     * type 0 follows and any other value unfollows; the same type is passed back to the view on
     * success.
     */
    fun toggleFollow(fansId: Int, type: Int) {
        showLoading()

        val map: MutableMap<String, Any> = LinkedHashMap()
        map["fans_id"] = fansId
        UserHelper.addTokenParam(map)
        val apiService: ApiService = retrofit!!.create(
            ApiService::class.java
        )
        val observable =
            if (type == 0) apiService.attention(map) else apiService.cancelAttention(map)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<GsonBaseProtocol?>() {
                override fun onSuccess(result: GsonBaseProtocol?) {
                    getView2()?.showFollowState(type)

                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

                }
            })


    }

    /**
     * Always loads the first page with 8 entries.
     */
    fun loadInvitations() {
        val params: MutableMap<String, Any> = LinkedHashMap()

        params["page"] = 1
        params["pageSize"] = "8"
        UserHelper.addTokenParam(params)
        val observable =
            retrofit!!.create(PersonApi::class.java).invitationOrder(params)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(InvitationBean::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<InvitationBean?>() {
                // result is declared non-null here, so a null response would fail at this call
                // rather than reach the view.
                override fun onSuccess(result: InvitationBean) {

                    val balanceBean = result.data

                    getView2()?.showInvitation(balanceBean)


                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView2()?.showLoading2()

                }
            })
    }

}
