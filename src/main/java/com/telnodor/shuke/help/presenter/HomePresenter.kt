/*
 * Runs the network requests, popups and tab setup for many screens of the app. Each request method
 * builds a parameter map, usually adds the login token through UserHelper, creates a Retrofit call
 * and hands it to ApiRequest with a bean class; the parsed reply then goes to the attached view,
 * often after checking which concrete screen that view is. Some replies are kept in fields (album,
 * sign-in beans, status bean, filter map, dialog handles, password input), and popups bound later
 * in bindDialogView read them, so the matching load method has to finish before its popup is
 * shown. Delayed work goes through UIHandler messages that come back into handleMessage, and a
 * private Handler retries the JPush alias. Two methods merge two requests with RxJava and act only
 * once both have succeeded.
 */
package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.net.AppContextProvider as MyApplication
import com.base.library.util.AppActivityStack
import com.base.library.util.KeyboardUtils
import com.base.library.util.SharedPrefs
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.OrderSnBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.im.chat.helper.ChatHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.HomeGlideOneActivity
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonIncomeTiXianActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import de.greenrobot.event.EventBus
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.util.NetworkUtils
import com.telnodor.shuke.help.bean.home.GetMoneyBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.easeui.chat.activity.GroupDetailActivity
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketReportActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.fragment.home.HomeMapFragment
import com.telnodor.shuke.help.view.fragment.home.PersonFragment as HomePresonFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import android.content.Context
import android.view.Gravity
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanAlumActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.XiugaiXiangceXinxiActivity
import com.telnodor.shuke.help.view.activity.person.PresonQiandaoActivity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.amap.api.maps.model.LatLng
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.base.BaseActivity as BaseAppActivity
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.kpBean.KpMyBean
import com.telnodor.shuke.help.bean.person.ChartBean
import com.telnodor.shuke.help.bean.person.NickNameAvatrBean
import com.telnodor.shuke.help.bean.person.UserNameBean
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpBiActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyLingQianPacketActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyMoneyPacketActivity
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFragment as KpHomeFiveFragment
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import okhttp3.MultipartBody
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.kpBean.UserInfoListBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.kpHome.JiBenXinXiActivity as KpPresonDetailActivity
import com.telnodor.shuke.help.view.activity.kpHome.ChatDetailActivity
import com.telnodor.shuke.help.view.fragment.home.PersonFragment
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.view.wight.TabWidget
import com.telnodor.shuke.help.view.wight.titles.ColorFlipPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.mob.secverify.datatype.VerifyResult
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import com.telnodor.shuke.help.view.activity.home.SendHelpActivity
import com.telnodor.shuke.help.view.activity.home.SendRedPacketActivity
import com.telnodor.shuke.help.bean.kpBean.GroupCreateBean
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import kotlin.math.sqrt

/**
 * Generic over the view type so subclasses can narrow V. It implements View.OnClickListener for
 * clicks inside its own popups, and Handler.Callback so that UIHandler can send delayed messages
 * back to handleMessage.
 */
open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    /**
     * Album given to showAlbumMoreInfo. loadData returns it, and the album options popup reads it
     * for the top icon and for the share, top, view and delete actions. It is null until
     * showAlbumMoreInfo runs.
     */
    private var album: HomeTwoHeaderBean.Data.Album? = null
    private var chatHelper: ChatHelper? = null
    /**
     * Set only when one of the two password popups is bound in bindDialogView. payByPassword,
     * withdrawByPassword, onClick and message 0 in handleMessage all use it, so before any such
     * popup exists they act on null.
     */
    private var payPsdInputView: PayPsdInputView? = null
    private var confirmDialog: AppDialog? = null
    private var promptDialog: AppDialog? = null
    /**
     * Holds the popup from showPayPasswordDialog or showWithdrawPasswordDialog, whichever ran
     * last. The success callbacks of both password requests and the delete icon dismiss it.
     */
    private var passwordDialog: AppDialog? = null
    private var noticeDialog: AppDialog? = null
    /**
     * Reply of loadIntegral() with no argument. It is stored before the sign-in success popup is
     * created, because binding that layout reads integral and running_days from it.
     */
    private var integralBean: IntegralBean? = null
    /**
     * Filled by loadQianDao and shown by the sign-rule popup. It stays null until a loadQianDao
     * reply arrives, and a later reply replaces the whole list.
     */
    private var qianDaoList: MutableList<QianDaoBean.Data>? = null
    /**
     * Written by EasemobStatusCallback and by the recharge reply. The withdraw popup and
     * withdrawByPassword read rmb and order_sn from whichever of the two stored last.
     */
    private var easemobStatus: CheckEasemobStatusBean.Data? = null
    private var optionDialog: AppDialog? = null
    /**
     * Titles given to the home SlidingScaleTabLayout. The pager listener in bindTabsWithPager
     * wraps page positions by the size of this list.
     */
    private var homeTabTitles: MutableList<String> = mutableListOf("help", "动态", "动态")
    private var publishTabTitles: MutableList<String> = mutableListOf("我发布的", "我参与的")
    /**
     * Titles for setupWhiteIndicator, read through getFlowTabs. The presenter's showJifenList
     * replaces the whole list.
     */
    private var incomeTabTitles: MutableList<String> = mutableListOf("我的收入", "我的支出")
    /**
     * Shared filter map. setFilterParams clears it and puts id, radius and filtrate; loadMapHelp
     * then adds its paging and location keys to the same map and sends it whole.
     */
    private var requestParams: MutableMap<String, Any?> = mutableMapOf()
    private var currentValue = ""

    // JPush alias result; on timeout (6002) the alias is set again through the handler after 60s
    private val aliasCallback = TagAliasCallback { code, alias, _ ->
        if (code != 0) {
            // Any non-zero code other than 6002 is only logged, and no retry is scheduled for it.
            if (code != 6002) {
                Log.e(TAG, "Failed with errorCode = $code")
            } else {
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.")
                // TAG and msgSetAlias are declared after this property, but the lambda reads them
                // only when JPush calls back, which happens after construction has finished.
                handler.sendMessageDelayed(handler.obtainMessage(msgSetAlias, alias), 60000L)
            }
        } else {
            Log.i(TAG, "Set tag and alias success")
        }
    }
    private val msgSetAlias = 1001
    private val TAG = HomePresenter::class.java.simpleName

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The retry ignores the alias carried in msg.obj and reads member_id again, so the
            // alias set is that of the user at retry time.
            if (msg.what == msgSetAlias) {
                Log.d(TAG, "Set alias in handler.")
                val tags: MutableSet<String> = HashSet()
                // When member_id is null, String.valueOf gives the text "null", which is not
                // empty, so the tag set then holds "null" and the alias is "null" as well.
                if (!TextUtils.isEmpty(java.lang.String.valueOf(UserHelper.userInfo?.member_id))) {
                    tags.add(java.lang.String.valueOf(UserHelper.userInfo?.member_id))
                }
                // The same aliasCallback is passed again, so each further timeout schedules
                // another retry 60 seconds later, with no limit on the number of attempts.
                JPushInterface.setAliasAndTags(
                    MyApplication.getContext(),
                    java.lang.String.valueOf(UserHelper.userInfo?.member_id),
                    tags,
                    aliasCallback
                )
            } else {
                Log.i(TAG, "Unhandled msg - " + msg.what)
            }
        }
    }

    /**
     * Opens the guide screen while the "is_glide_page" preference still reads 0, which is also the
     * default used here. The attached view must be an Activity, since it is cast directly.
     * handleMessage runs this for message 1.
     */
    private fun checkGlidePage() {
        if (SharedPrefs.getPreference(MyApplication.getContext(), "is_glide_page", 0) == 0) {
            HomeGlideOneActivity.start(view as Activity)
        }
    }

    /**
     * Builds the low-balance line for the pay popup. The clickable part is the chongzhizhongxin
     * string found inside the fixed sentence; that text must occur in the sentence, since indexOf
     * would otherwise return -1 and setSpan would get a negative start. Tapping the span calls
     * loadIntegral(1).
     */
    private fun buildRechargeTip(): SpannableStringBuilder {
        val builder = SpannableStringBuilder("您的余额已不足，前往充值中心去充值")
        val string = MyApplication.getContext().getString(R.string.chongzhizhongxin)
        val start = builder.indexOf(string)
        builder.setSpan(object : ClickSpan(MyApplication.getContext().getColor(R.color.main_color)) {
            override fun onClick(widget: View) {
                loadIntegral(1)
            }
        }, start, string.length + start, 33)
        return builder
    }

    /**
     * Called when the pay-password input reports a complete entry, with the orderSn stored by
     * showPayPasswordDialog. A failed request clears the input so the password can be typed again.
     * A success hides the keyboard, closes passwordDialog, posts event code 9 with the returned id
     * as text, and shows the success toast.
     */
    private fun payByPassword(orderSn: String, password: String) {
        val params = mutableMapOf<String, Any?>("order_sn" to orderSn)
        params["password"] = password
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).payOrder(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            protocolClass = OrderSnBean::class.java
            setLoader(this@HomePresenter)
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<OrderSnBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInput()?.setText("")
            }

            override fun onSuccess(t: OrderSnBean?) {
                KeyboardUtils.hideSoftInputFromView(getPayPsdInput(), view as BaseActivity)
                passwordDialog?.dismiss()
                // t?.data?.id.toString() yields the text "null" when the reply carries no id, and
                // subscribers then receive that text.
                EventBus.getDefault().post(ResultData(9, t?.data?.id.toString()))
                ToastUtils.show(MyApplication.getContext().getString(R.string.zhifuchenggong))
            }
        })
    }

    /**
     * Same flow as payByPassword, but against the withdraw-confirm endpoint. Its order number
     * comes from easemobStatus, which recharge stores. On success it posts event code 309 and also
     * closes any PresonIncomeTiXianActivity held by AppActivityStack.
     */
    private fun withdrawByPassword(orderSn: String, password: String) {
        val params = mutableMapOf<String, Any?>("order_sn" to orderSn)
        params["password"] = password
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).confirmWithdrawMoneyOrder(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            protocolClass = OrderSnBean::class.java
            setLoader(this@HomePresenter)
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<OrderSnBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInput()?.setText("")
            }

            override fun onSuccess(t: OrderSnBean?) {
                KeyboardUtils.hideSoftInputFromView(getPayPsdInput(), view as BaseActivity)
                passwordDialog?.dismiss()
                EventBus.getDefault().post(ResultData<Any>(309))
                ToastUtils.show(MyApplication.getContext().getString(R.string.tixianchenggong))
                AppActivityStack.finishActivityByClass(PresonIncomeTiXianActivity::class.java)
            }
        })
    }

    /**
     * Sends dynamic_id to the dynamicCancelPraise endpoint. On success the caller's type goes back
     * to showLikeState unchanged; failures change nothing on screen.
     */
    fun checkDynamic(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["dynamic_id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java)
            .dynamicCancelPraise(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setLoader(this@HomePresenter)
            protocolClass=HomeCircleDynamicBean ::class.java
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onSuccess(t: HomeCircleDynamicBean?) {
                view?.showLikeState(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }

    /**
     * Deletes through delDynamic with the given id, then passes type to showBadgeCount. The reply
     * body is not read beyond success or failure.
     */
    fun deleteComment(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).delDynamic(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setLoader(this@HomePresenter)
            protocolClass = GsonBaseProtocol::class.java
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(t: GsonBaseProtocol?) {
                view?.showBadgeCount(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }

        })
    }

    /**
     * Location comes from LocationCache, and uid is "0" when no one is logged in, so the request
     * is also sent for guests. The reply's data goes to showRedpacketDetail even when it is null.
     */
    fun loadRedpacketDetail(redPacketId: String) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = redPacketId
        params["longitude"] = LocationCache.getLongitude(MyApplication.getContext())
        params["latitude"] = LocationCache.getLatitude(MyApplication.getContext())
        params["uid"] = if (LoginManager.isLoggedIn()) UserHelper.userInfo?.member_id else "0"
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).redPacketDetail(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            protocolClass = RedpacketDetailBean::class.java
            setLoader(this@HomePresenter)
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<RedpacketDetailBean> {
            override fun onSuccess(t: RedpacketDetailBean?) {
                view?.showRedpacketDetail(t?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }

    /**
     * The first parameter is sent as dynamic_id to dynamicPraise. count is not sent; it is only
     * passed to showUnreadCount after success.
     */
    fun favoriteDynamic(type: Int, count: Int) {
        val params = mutableMapOf<String, Any?>()
        params["dynamic_id"] = type
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java)
            .dynamicPraise(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setLoader(this@HomePresenter)
            protocolClass=HomeCircleDynamicBean ::class.java
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onSuccess(t: HomeCircleDynamicBean?) {
                view?.showUnreadCount(count)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }

        })
    }


    /**
     * Removes through delJoinHelp using publish_id, then passes interval to showAddressCount on
     * success.
     */
    fun cancelPublish(id: Int, interval: Int) {
        val params = mutableMapOf<String, Any?>()
        params["publish_id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).delJoinHelp(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setLoader(this@HomePresenter)
            protocolClass = GsonBaseProtocol::class.java
            setApiService(observable)
        }

        request.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(t: GsonBaseProtocol?) {
                view?.showAddressCount(interval)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }

    /**
     * Joins the tags with commas and stores the result in SessionCache.channel. For ["a", "b",
     * "c"] the stored value is "a,b,c"; an empty list leaves "", because the channel is reset
     * before the loop. onUploadFinished calls this with the uploaded URLs.
     */
    fun joinAndSaveIds(mtags: List<String>) {
        var channelName = ""
        SessionCache.channel = channelName
        for (index in mtags.indices) {
            if (index == mtags.size - 1) {
                channelName += mtags[index]
            } else {
                channelName += mtags[index].toString() + ","
            }
        }
        if (view is KpAlumDetailActivity) {
            SessionCache.channel = channelName
        } else {
            SessionCache.channel = channelName

        }

    }


    /**
     * Same pattern as checkDynamic, but sends id to estimateCancelPraise and reports type to
     * showLikeState on success.
     */
    fun loadDynamicById(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).estimateCancelPraise(params)
        val request = ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setLoader(this@HomePresenter)
            protocolClass=HomeCircleDynamicBean ::class.java
            setApiService(observable)
        }
        request.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onSuccess(t: HomeCircleDynamicBean?) {
                view?.showLikeState(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }
    /**
     * Holds the picture-source popup from showSelectPicTypeDialog. getLoadingDialog returns it so
     * the popup's own three buttons can close it.
     */
    private var loadingDialog2: AppDialog? = null

    /**
     * 完成订单
     * 请求参数：   order_sn
     */
    fun finishOrder(orderSn: String, num:Int, conversationId:String) {
        // Shows the loading dialog, then posts order_sn to the delPublish endpoint. On success num
        // goes to showCommentCount. When a conversation id is given, chatHelper (created in
        // attachView) deletes that conversation and any GroupDetailActivity on the stack is
        // finished. Failures are silent.
        showLoading()
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["order_sn"] = orderSn
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HelpOrderBean::class.java)
        mApiRequest.setApiService(apiService.delPublish(requestParams))
        mApiRequest.requestData(object : ResponseCallback<HelpOrderBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
            }
            override fun onSuccess(mGsonBaseProtocol: HelpOrderBean?) {
                getView2()?.showCommentCount(num)
                if (EmptyCheckUtils.isNotEmpty(conversationId)){
                    // chatHelper is never set in this class. While it stays null, this delete
                    // call does nothing.
                    chatHelper?.deleteConversation(conversationId)
                    AppActivityStack.finishActivityByClass(GroupDetailActivity::class.java)

                }
            }
        })
    }

    /**
     * Runs after loadUserByToken has saved the user. A profile fragment refreshes in place.
     * Otherwise the login state decides: a guest on HomeActivity or PresonDetailActivity is sent
     * to BasicMessageSexActivity, and a logged-in user on HomeActivity gets HomeActivity started
     * again. Any other view gets nothing.
     */
    open fun openUserPage() {
        val tmp = getView2()
        if (tmp is HomePresonFragment) {
            tmp.refreshUserInfo()
        } else {
            if (!LoginManager.isLoggedIn()) {
                when (tmp) {
                    is HomeActivity -> {
                        BasicMessageSexActivity.launcher.start(tmp)
                    }
                    is PresonDetailActivity -> {
                        BasicMessageSexActivity.launcher.start(tmp)
                    }
                }
            } else {
                if (tmp is HomeActivity) {
                    HomeActivity.start(tmp)
                }
            }
        }
    }

    /**
     * 加载朋友圈动态列表
     * 请求参数：page、uid、longitude、latitude
     */
    fun loadDynamicList(page: Int, lable_type: Int, to_member_id: Int) {
        // uid falls back to "0" when member_id is empty, so lists also load for guests. No token
        // is added, and pageSize is always 10, sent as text.
        val requestParams: MutableMap<String, Any?> = mutableMapOf()
        requestParams["page"] = page
        requestParams["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        requestParams["pageSize"] = "10"
        // 添加朋友圈类型参数
        requestParams["lable_type"] = lable_type
        // 添加目标会员ID
        requestParams["to_member_id"] = to_member_id
        //地址参数
        requestParams["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        requestParams["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())


        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.estimateList(requestParams))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                // Failure is reported through showLoading2, as in most list loaders of this class.
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 搜索朋友
     * 请求参数：page、keyword、pageSize
     */
    fun searchFriends(page: Int, keyWord: String) {
        // No token is added here, unlike searchFriends2. The presenter's showLoading2 runs before
        // the request is sent, and a failure calls the view's showLoading2.
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["page"] = page
        requestParams["keyword"] = keyWord
        requestParams["pageSize"] = "10"


        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        showLoading2()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(KpFriendBean::class.java)
        mApiRequest.setApiService(apiService.searchAddressBook(requestParams))
        mApiRequest.requestData(object : ResponseCallback<KpFriendBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            // onSuccess takes a non-null KpFriendBean here, so its data is read without a null
            // check.
            override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
                getView2()?.showFriendInfo(mGsonBaseProtocol.data)
            }
        })
    }

    /**
     * Likes an estimate through estimatePraise with estimate_id and the token. unreadCount is not
     * sent; it is passed to showUnreadCount on success.
     */
    fun requestEstimate(estimateId: Int, unreadCount: Int) {
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["estimate_id"] = estimateId
        UserHelper.addTokenParam(requestParams)

        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.estimatePraise(requestParams))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {

                getView2()?.showUnreadCount(unreadCount)

            }
        })
    }

    /**
     * 按排序和类型加载朋友圈动态列表
     * 请求参数：page、uid、pageSize、longitude、latitude、order、type
     */
    fun loadDynamicsByOrder(page: Int, order: String, type: String) {
        // Sends the same paging and location keys as loadDynamicList plus order and type, against
        // circlesDynamic. The result goes to the same showCircleDynamicList callback.
        val requestParams: MutableMap<String, Any?> = mutableMapOf()
        requestParams["page"] = page
        requestParams["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        requestParams["pageSize"] = "10"
        //地址参数
        requestParams["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        requestParams["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        requestParams["order"] = order
        requestParams["type"] = type
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.circlesDynamic(requestParams))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 获取红包数据并跳转红包报告页面
     */
    fun loadRedPacketReport() {
        // Returns early with a toast when there is no network, so neither request is made.
        val context = AppContextProvider.getAppContext()
        //判断网络是否连接
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showResToast(R.string.meiyouwangluo)
            return
        }
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        UserHelper.addTokenParam(requestParams)
        // Collects the successful replies of both calls. The report screen opens only when the
        // second one lands, with the replies in arrival order, so index 0 is whichever endpoint
        // answered first.
        val bases = ArrayList<GsonBaseProtocol>()
        val apiService = retrofit.create(ApiService::class.java)
        // 使用merge操作符同时执行两个请求
        val requests = listOf(
            apiService.gotMoney(requestParams),
            apiService.sendRedPacketMoney(requestParams)
        )
        // 使用Observable.merge合并请求
        Observable.merge(requests)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ResponseBody> {
                override fun accept(mResponseBody: ResponseBody) {
                    // Both bodies are parsed as GetMoneyBean, whichever endpoint sent them.
                    // ResponseBody.string() consumes the stream, so each body is read only once
                    // here.
                    val protocol = JsonUtil.parseJsonToBean(mResponseBody.string(), GetMoneyBean::class.java) as GsonBaseProtocol
                    if (EmptyCheckUtils.isEmpty2(protocol)) {
                        //直接返回
                        return
                    } // 解析返回数据
                    if (protocol.code == "200") {
                        bases.add(protocol)
                        if (bases.size>=2) {
                            //跳转红包页面
                            when(val tmp = getView2()){
                                is HomeMapFragment ->{
                                    tmp?.activity?.let {
                                        RedPacketReportActivity.launcher.start(it,bases.get(0),bases.get(1))
                                    }
                                }
                                is HomePresonFragment ->{
                                    tmp?.activity?.let {
                                        RedPacketReportActivity.launcher.start(it,bases.get(0),bases.get(1))
                                    }
                                }
                                is HomeActivity ->{
                                    RedPacketReportActivity.launcher.start(tmp,bases.get(0),bases.get(1))
                                }
                            }
                        }
                    } else {
                        // 失败处理
                        ToastHelper.showTextToast(protocol.msg)
                    }
                }
            }, {
                // An error ends the merged stream, so the other reply is not delivered either.
                // This consumer then closes the loading dialog and shows a fixed toast.
                dismissDialog()
                ToastHelper.showTextToast("获取数据失败，请稍后重试")
            })
    }

    /**
     * 请求参数：order_sn
     */
    fun sendOrderAction(orderSn: String) {
        // Shows the loading dialog, then posts order_sn and the token to the finishOrder endpoint;
        // RefreshNotifier receives the reply.
        showLoading()
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["order_sn"] = orderSn
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        mApiRequest.setApiService(apiService.finishOrder(requestParams))
        mApiRequest.requestData(RefreshNotifier())
    }

    /**
     * 加载其他会员的朋友圈动态列表
     * 请求参数：page、uid、longitude、latitude、other_member_id
     */
    fun loadOtherMemberDynamics(page: Int, otherMemberId:Int) {
        // Same list request as loadDynamicList, but with other_member_id and against getDynamic.
        // No token is added, and the result goes to showCircleDynamicList.
        val requestParams: MutableMap<String, Any?> = mutableMapOf()
        requestParams["page"] = page
        requestParams["uid"] = if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        requestParams["pageSize"] = "10"
        //地址参数
        requestParams["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        requestParams["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        // 添加其他会员ID参数
        requestParams["other_member_id"] = otherMemberId

        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(HomeCircleDynamicBean::class.java)
        mApiRequest.setApiService(apiService.getDynamic(requestParams))
        mApiRequest.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: HomeCircleDynamicBean?) {
                // 传递动态列表给View
                getView2()?.showCircleDynamicList(mGsonBaseProtocol?.data?.data)
            }
        })
    }

    /**
     * 请求参数：order_sn
     */
    fun removeOrder(orderSn: String) {
        // Posts order_sn and the token to servicesToRemind under the loading dialog;
        // RefreshNotifierTwo receives the reply.
        showLoading()
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        requestParams["order_sn"] = orderSn
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        mApiRequest.setApiService(apiService.servicesToRemind(requestParams))
        mApiRequest.requestData(RefreshNotifierTwo())
    }

    /**
     * 加载签到数据
     * 请求参数：token
     */
    fun loadSignInData() {
        // Token-only request to integralTask. A reply passes its data list to showSignInList;
        // failures leave the view as it is.
        val requestParams: MutableMap<String, Any> = mutableMapOf()
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit.create(ApiService::class.java)
        val mApiRequest = ApiRequest.create()
        mApiRequest.setConverterFactory(retrofit)
        mApiRequest.setLoader(this)
        mApiRequest.setProtocolClass(QianDaoBean::class.java)
        mApiRequest.setApiService(apiService.integralTask(requestParams))
        mApiRequest.requestData(object : ResponseCallback<QianDaoBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, msg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: QianDaoBean?) {
                getView2()?.showSignInList(mGsonBaseProtocol?.data)
            }
        })
    }

    fun renameGroup(name:String?,groupId:String) {
        // Sends name and group_id without a token; name may be null. On success loadGroupDetail
        // fetches the group again, so the view gets the renamed group through showGroupDetail.
        showLoading()
        val apiService=retrofit.create(ApiService::class.java)
        val param= mutableMapOf<String,Any?>()
        param["name"]=name
        param["group_id"]=groupId
        val observable=apiService.editGroup(param)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                loadGroupDetail(groupId)
            }

        })
    }

    /**
     * Binds the JPush alias only when UserHelper already holds user info; with none cached it does
     * nothing.
     */
    open fun loadUserInfo(){
        val dataBean=UserHelper.getUserInfo()
        dataBean?.let {
            bindAlias(it)
        }
    }

    fun loadJifenPage(page:Int,type:Int){
        // Money detail list from PersonApi, ten rows a page, filtered by type. The onSuccess
        // parameter is non-null, and data.data goes straight to the view's showJifenList.
        val requestParams= mutableMapOf<String,Any?>("page" to page, "pageSize" to "10")
        requestParams["type"]=type
        UserHelper.addTokenParam(requestParams)
        val apiService=retrofit.create(PersonApi::class.java)
        val observable=apiService.getMoneyDetail(requestParams)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(JifenBean::class.java)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<JifenBean> {
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: JifenBean) {
                val list= mGsonBaseProtocol.data.data
                getView2()?.showJifenList(list)
            }

        })

    }

    /**
     * Shows the loading dialog and fetches one album's detail. What happens with the reply depends
     * on the passed activity and on the view, as traced below.
     */
    fun loadAlumDetail(activity: Activity?, id: Int) {
        showLoading()
        val requestParams= mutableMapOf<String,Any?>("id" to id)
        UserHelper.addTokenParam(requestParams)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.getAlbumDetail(requestParams)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(AlumDetailBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<AlumDetailBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(bean: AlumDetailBean?) {
                bean?.let {
                    // The elvis branch runs only when activity is null, because the inner if chain
                    // evaluates to Unit. A non-null activity that matches none of the checks opens
                    // nothing.
                    activity?.let {mActivity->
                        if(mActivity is KpHomeActivity||mActivity is ChaKanAlumActivity){
                            // When the passed activity is a KpHomeActivity or ChaKanAlumActivity,
                            // the album detail screen opens. Otherwise the view's own type picks
                            // the edit screen.
                            KpAlumDetailActivity.start(mActivity,id.toString(),bean.data.album_detail)
                        }else if(getView2() is KpHomeActivity){
                            XiugaiXiangceXinxiActivity.start((getView2() as KpHomeActivity),bean.data.album_detail)
                        }else if(getView2() is ChaKanAlumActivity) {
                                XiugaiXiangceXinxiActivity.start((getView2() as ChaKanAlumActivity), bean.data.album_detail)
                        }
                    }?:let{
                        getView2()?.showAlbumDetail(bean.data.album_detail)
                    }


                }
            }

        })

    }

    /**
     * Sends the chat background image for one Easemob user. A success triggers no view update, and
     * a failure calls showLoading2.
     */
    fun updateBackground(get: String, easemobUsername: String?) {
        val param= mutableMapOf<String,Any?>()
        param["easemob_username"]=easemobUsername
        param["background_img"]=get
        UserHelper.addTokenParam(param)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.setChatBackgroundImg(param)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
            }

        })
    }

    /**
     * Signs in through the signIn endpoint. The success path casts the view to
     * PresonQiandaoActivity, so the view must be that screen. integralBean is stored before the
     * popup is created because bindDialogView reads it, and loadSignIntegral(null) then refreshes
     * the screen's sign info.
     */
    fun loadIntegral() {
        val requestParams = mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(requestParams)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.signIn(requestParams)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(IntegralBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<IntegralBean> {
            override fun onSuccess(mGsonBaseProtocol: IntegralBean?) {
                val activity=getView2() as PresonQiandaoActivity
                integralBean = mGsonBaseProtocol as IntegralBean
                signDialog = PopupHelper.showCenterDialog(activity,R.layout.dialog_qiandao_success_layout,this@HomePresenter,Gravity.CENTER,R.style.AnimFade)

                loadSignIntegral(null)
            }

            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        })

    }

    /**
     * Replaces the shared filter. Earlier keys, including those loadMapHelp wrote, are cleared
     * first. id is put only when data is non-empty; for example setFilterParams(null, 5.0, "1")
     * leaves {radius=5.0, filtrate="1"}.
     */
    fun setFilterParams(data: HomeBean.Data?, radius: Double, order: String) {
        requestParams.clear()
        if(EmptyCheckUtils.isNotEmpty(data)){
            requestParams["id"]=data?.id
        }
        requestParams["radius"]=radius
        requestParams["filtrate"]=order

    }

    /**
     * Returns the album last passed to showAlbumMoreInfo, or null before that.
     */
    fun loadData() :HomeTwoHeaderBean.Data.Album? {
        return album
    }
    /**
     * Sends member_id and group_id without a token. On success the view is cast to
     * GroupDetailActivity, the Easemob group owner is changed too, using hx_group_id as text, and
     * the screen updates its state.
     */
    fun transferGroupOwner(stringExtra: String, data: GroupDetailBean.Data?) {
        showLoading()
        val apiService=retrofit.create(ApiService::class.java)
        val param= mutableMapOf<String,Any?>()
        param["member_id"]=stringExtra
        param["group_id"]=data?.group_detail?.group_id
        val observable=apiService.setGroupNewOwner(param)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {

            }

            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                val activity=getView2() as GroupDetailActivity
                val emGroup=EMClient.getInstance().groupManager()
                emGroup.changeOwner(data?.group_detail?.hx_group_id.toString(),stringExtra)
                activity.updateGroupState()
            }

        })
    }
    /**
     * Caches the sign-in rules in qianDaoList. A failure leaves the earlier value in place.
     */
    fun loadQianDao() {
        val requestParams = mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(requestParams)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.signInRule(requestParams)

        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(QianDaoBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<QianDaoBean> {
            override fun onSuccess(mGsonBaseProtocol: QianDaoBean?) {
                // The sign-rule popup binds whatever this stored. If that popup opens before a
                // reply arrives, it binds the earlier list or null.
                qianDaoList = mGsonBaseProtocol?.data?.toMutableList()
            }

            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            }
        })
    }

    fun checkEasemobStatus() {
        //检查后台环信账号是否有效
        val apiService=retrofit.create(ApiService::class.java)
        // Queries getAndroidVersion and reads the reply as CheckEasemobStatusBean;
        // EasemobStatusCallback then decides from it whether to log out of Easemob, keep the
        // status, or log in again.
        val observable=apiService.getAndroidVersion()
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(CheckEasemobStatusBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(EasemobStatusCallback())

    }

    /**
     * Any failure logs the Easemob client out if it is logged in. On success the data is first
     * stored in easemobStatus. Then is_auth -1 logs out, easemob_status 0 keeps the stored value,
     * and any other status logs in again with UserHelper's user id.
     */
    private inner class EasemobStatusCallback : ResponseCallback<CheckEasemobStatusBean>{
        override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
            if(ChatHelper.instance().logined()){
                ChatHelper.instance().logout(true,null)
            }
        }

        override fun onSuccess(mGsonBaseProtocol: CheckEasemobStatusBean?) {
            mGsonBaseProtocol?.let {
                easemobStatus=it.data
                easemobStatus?.let {
                    if(it.is_auth==-1){
                        if(ChatHelper.instance().logined()){
                            ChatHelper.instance().logout(true,null)
                        }
                    }else if(it.easemob_status==0){
                        this@HomePresenter.easemobStatus = it
                    }else{//环信账号正常的，则重新登录环信
                        ChatHelper.instance().login(UserHelper.getUserId(),false,null)
                    }
                }
            }
        }

    }
    fun startDelayedRefresh(baseAppActivity: BaseActivity) {
        // Posts message 1 after 2000 ms with this presenter as callback, so handleMessage runs the
        // guide check and the notification prompt. The activity argument is not read.
        UIHandler.sendEmptyMessageDelayed(1,2000,this) //发送延迟2秒的消息
    }

    /**
     * Returns the input of the most recently bound password popup, or null before one has been
     * bound.
     */
    fun getPayPsdInput(): PayPsdInputView? {
       return payPsdInputView
    }
    /**
     * Like searchFriends, but with a token and against getGroupList. The results still go to
     * showFriendInfo.
     */
    fun searchFriends2(page:Int,keyWord:String){
        val requestParams = mutableMapOf<String,Any?>()
        requestParams["page"]=page
        requestParams["keyword"]=keyWord
        requestParams["pageSize"]="10"
        UserHelper.addTokenParam(requestParams)
        val apiService=retrofit.create(ApiService::class.java)
        val observable=apiService.getGroupList(requestParams)
        showLoading2()
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(KpFriendBean::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<KpFriendBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
               getView2()?.showFriendInfo(mGsonBaseProtocol.data)
            }

        })
    }

    /**
     * Called directly and again after renameGroup and removeGroupMembers succeed. A reply with
     * null data gives no callback; a failure calls showLoading2.
     */
    fun loadGroupDetail(groupId: String) {
        val apiService=retrofit.create(ApiService::class.java)
        val map= mutableMapOf<String,Any?>()
        UserHelper.addTokenParam(map)
        map["group_id"]=groupId
        val observable=apiService.getGroupDetail(map)
        val apiRequest=ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GroupDetailBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)

        apiRequest.requestData(object : ResponseCallback<GroupDetailBean>{
            override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                getView2()?.showLoading2()
            }

            override fun onSuccess(bean: GroupDetailBean?) {
                bean?.let {
                    it.data?.let { data ->
                        getView2()?.showGroupDetail(data)
                    }
                }
            }

        })

    }

    /**
     * Uses user_id as both the alias and the only tag. The view is cast to Context, so it must be
     * one. aliasCallback handles the result, including the delayed retry.
     */
    fun bindAlias(loginBean: UserInfoBean.Data) {
        val set= HashSet<String>()
        if(!TextUtils.isEmpty(loginBean.user_id.toString())){
            set.add(loginBean.user_id.toString())
        }

        JPushInterface.setAliasAndTags(getView2() as Context,loginBean.user_id.toString(),set,aliasCallback)
    }

    /**
     * Order number stored by showPayPasswordDialog. The pay popup's input-complete handler sends
     * it with the typed password.
     */
    private var orderSn: String = ""

    fun loadIntegral(type: Int) {
        // Resets the cached balance to "0" before the request, so if the request fails the pay
        // popup compares against a zero balance.
        ScheduleCache.syncFlag = "0"
        val requestParams = mutableMapOf("token" to UserHelper.getToken())
        val call = retrofit.create(ApiService::class.java).getMoneyAndIntegral(requestParams)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(IntegralBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(call)
        apiRequest.requestData(object : ResponseCallback<IntegralBean> {
            override fun onSuccess(protocol: IntegralBean?) {
                // The reply is routed by the view's type. On the help, order detail and
                // money-packet screens, type chooses the action. Other views get nothing.
                when (getView2()) {
                    is PresonMyLingQianPacketActivity -> {
                        protocol?.data?.let {
                            val view = getView2()
                            view?.showIntegral(it)
                        }
                    }
                    is RedPacketReportActivity -> {
                        // The report and profile paths both go on to loadChartData with today's
                        // date as yyyy-MM-dd; only the profile path shows the loading dialog
                        // first.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        val currentTime = DateUtils2.formatDate(DateUtils2.now(), simpleDateFormat)
                        loadChartData(currentTime, protocol?.data)
                    }
                    is HomePresonFragment -> {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        val currentTime = DateUtils2.formatDate(DateUtils2.now(), simpleDateFormat)
                        showLoading()
                        loadChartData(currentTime, protocol?.data)
                    }
                    is PresonMyHelpActivity -> {
                        if (type == 1) {
                            val activity = getView2() as PresonMyHelpActivity
                            protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                        } else {
                            // With any type other than 1, the returned money becomes the balance
                            // that the pay-password popup compares against ScheduleCache.remark.
                            ScheduleCache.syncFlag = protocol?.data?.money
                        }
                    }
                    is HelpOrderDetailActivity -> {
                        if (type == 1) {
                            val activity = getView2() as HelpOrderDetailActivity
                            protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                        } else {
                            ScheduleCache.syncFlag = protocol?.data?.money
                        }
                    }
                    is PresonMyMoneyPacketActivity -> {
                        val activity = getView2() as PresonMyMoneyPacketActivity
                        // For example, type 0 opens PresonMyHelpBiActivity, 1 opens
                        // PresonMyLingQianPacketActivity, and 2 hands the data to the current
                        // screen's setData; any other type does nothing.
                        when (type) {
                            0 -> protocol?.data?.let { PresonMyHelpBiActivity.start(activity, it) }
                            1 -> PresonMyLingQianPacketActivity.start(activity, protocol?.data)
                            2 -> {
                                (getView2() as PresonMyMoneyPacketActivity?)?.setData(protocol?.data)
                            }
                        }
                    }
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }
        })
    }

    /**
     * 获取收入和支出的图表数据，两份都返回后打开钱包页面
     */
    fun loadChartData(date: String, data: IntegralBean.Data?) {
        val dataList = ArrayList<MutableList<ChartBean.Data>>()
        val observables = ArrayList<Observable<ResponseBody>>()
        // Both calls send the same date and the token; only type differs, "in" for the first and
        // "out" for the second.
        val params1 = mutableMapOf("type" to "in", "date" to date)
        UserHelper.addTokenParam(params1)
        val userApi = retrofit.create(UserApi::class.java)
        val call1 = userApi.getSevenDaysData(params1)
        observables.add(call1)
        val params2 = mutableMapOf("type" to "out", "date" to date)
        UserHelper.addTokenParam(params2)
        val call2 = userApi.getSevenDaysData(params2)
        observables.add(call2)
        // Two requests for the "in" and "out" series are merged, so replies arrive in whichever
        // order the server answers and each one lands on the main thread. A request that fails
        // closes the loading dialog and says so, and nothing opens.
        Observable.merge(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val responseBody = it.string()
                    val chartBean = JsonUtil.parseJsonToBean(responseBody, ChartBean::class.java)
                    if (EmptyCheckUtils.isEmpty(chartBean)) return@subscribe
                    if (chartBean.code == "200") {
                        dataList.add(chartBean.data.toMutableList())
                        // The wallet page opens only once both series have arrived. If either
                        // reply fails or is not code "200", the count never reaches 2, nothing
                        // opens, and a toast is shown for a non-200 reply or a failed request.
                        if (dataList.size == 2) {
                            // Only a profile fragment's host activity or a RedPacketReportActivity
                            // can open the page. Other views give null, and nothing starts.
                            val activity = when (getView2()) {
                                is HomePresonFragment -> {
                                    val mView = getView2() as HomePresonFragment
                                    mView.activity
                                }
                                is RedPacketReportActivity -> {
                                    val mView = getView2() as RedPacketReportActivity
                                    mView
                                }
                                else -> null

                            }
                            // data.list receives the two series in arrival order. When data is
                            // null the assignment is skipped and the page opens with null.
                            data?.list = dataList
                            activity?.let { it1 ->
                                PresonMyMoneyPacketActivity.start(it1, data)
                            }
                        }
                    } else {
                        ToastHelper.showTextToast(chartBean.msg)
                    }
                }, {
                    dismissDialog()
                    ToastHelper.showTextToast("获取数据失败，请稍后重试")
                })
    }

    /**
     * 弹出地图导航选择对话框
     */
    open fun showMapNavigationDialog(v: View, baseAppActivity: BaseAppActivity<V, HomePresenter<V>>, pointBean: PointBean.Data) {
        // Offers Baidu and Amap. The chosen label is compared with the Amap string, and every
        // other choice takes the Baidu branch.
        val baiduName = MyApplication.getContext().getString(R.string.baiduditu)
        val gaodeName = MyApplication.getContext().getString(R.string.gaodeditu)
        val items = arrayOf(baiduName, gaodeName)
        val builder = AlertDialog.Builder(baseAppActivity)
        builder.setTitle(R.string.xuanzetidu)
        builder.setCancelable(true)
        builder.setItems(items) { dialog, which ->
            dialog.dismiss()
            when (items[which]) {
                baseAppActivity.getString(R.string.gaodeditu) -> {
                    // Each branch checks for the installed package first; when it is missing, the
                    // branch only shows a toast and returns.
                    if (!isAppInstalled("com.autonavi.minimap")) {
                        ToastUtils.showToast(baseAppActivity, "请先安装高德地图客户端", Toast.LENGTH_LONG)
                        return@setItems
                    }
                    // 高德地图导航，坐标先经过转换
                    val latLng = bdToGcj02(LatLng(pointBean.latitude.toDouble(), pointBean.longitude.toDouble()))
                    // The Amap URI gets the coordinates after bdToGcj02, while the Baidu URI below
                    // gets the point's own latitude and longitude.
                    val gaodeUri = Uri.parse("androidamap://navi?sourceApplication=" + "amap" +
                            "&lat=" + latLng?.latitude +
                            "&lon=" + latLng?.longitude +
                            "&keywords=" + pointBean.area +
                            "&dev=" + 0 +
                            "&style=" + 2)
                    val intent = Intent(Intent.ACTION_VIEW, gaodeUri)
                    intent.setPackage("com.autonavi.minimap")
                    baseAppActivity.startActivity(intent)
                }

                else -> {
                    // 百度地图导航
                    if (!isAppInstalled("com.baidu.BaiduMap")) {
                        ToastUtils.showToast(baseAppActivity, "请先安装百度地图客户端", Toast.LENGTH_LONG)
                        return@setItems
                    }
                    // The Baidu intent sets no package, so the system resolves the baidumap scheme
                    // itself.
                    val intent = Intent()
                    intent.data = Uri.parse("baidumap://map/direction?destination=latlng:" + pointBean.latitude + "," + pointBean.longitude + "|name:" + pointBean.area + "&mode=driving&" + "src=" + baseAppActivity.packageName)
                    baseAppActivity.startActivity(intent)
                }
            }
        }
        builder.show()
    }

    fun getHomeTabs(): MutableList<String> {
        return homeTabTitles
    }

    /**
     * 延迟弹出支付密码输入框
     */
    fun showPayPasswordDialog(payMoney: String, orderSn: String) {
        // Stores the order number and the price. ScheduleCache.remark holds the price as text, and
        // it has to parse as a number when the popup binds on PresonMyHelpActivity. The view must
        // be a BaseAppActivity.
        this.orderSn = orderSn
        ScheduleCache.remark = payMoney
        val activity = getView2() as BaseAppActivity<*, *>
        // Here the callback is this lambda, not the presenter, so the popup appears after 500 ms
        // and handleMessage's message 1 branch does not run.
        UIHandler.sendEmptyMessageDelayed(1, 500L) {
            passwordDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_input_pay_password_layout, this, Gravity.TOP, R.style.dialogAnim, 0.5f, true)
            true
        }
    }

    fun getPublishTabs(): MutableList<String> {
        return publishTabTitles
    }

    /**
     * 延迟弹出提现密码输入框
     */
    fun showWithdrawPasswordDialog() {
        // Called from recharge after easemobStatus has been stored; the withdraw layout reads rmb
        // and order_sn from it.
        val activity = getView2() as BaseAppActivity<*, *>
        UIHandler.sendEmptyMessageDelayed(1, 500L) {
            passwordDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_tixian_input_pay_password_layout, this, Gravity.TOP, R.style.dialogAnim, 0.5f, true)
            true
        }
    }

    fun getFlowTabs(): MutableList<String> {
        return incomeTabTitles
    }

    fun showInvitationRuleDialog(baseAppActivity: BaseAppActivity<*, *>) {
        // bindDialogView has no case for this layout, so only the base binding applies to it.
        PopupHelper.showPopupAtLocation(baseAppActivity, R.layout.dialog_invitation_rule_layout, this, Gravity.CENTER, R.style.dialogAnim)
    }

    /**
     * Success hands the bean to bindMyData only when the view is a KpHomeFiveFragment; the failure
     * path passes null to bindMyData.
     */
    fun loadKpMyData(token: String) {
        val requestParams = mutableMapOf<String, Any?>()
        UserHelper.addTokenParam(requestParams)
        val call = retrofit.create(PersonApi::class.java).getMemberHome(requestParams)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(KpMyBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(call)
        apiRequest.requestData(object : ResponseCallback<KpMyBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                (getView2() as KpHomeFiveFragment).bindMyData(null)
            }

            override fun onSuccess(protocol: KpMyBean?) {
                if (getView2() is KpHomeFiveFragment) {
                    (getView2() as KpHomeFiveFragment).bindMyData(protocol)
                }
            }

        })
    }

    fun showAlbumMoreInfo(context1: BaseAppActivity<*, *>, item: HomeTwoHeaderBean.Data.Album) {
        // The album is stored before the popup is created, since bindDialogView reads it. The
        // popup handle goes to cancelDialog, which every option closes first.
        this.album = item
        cancelDialog = PopupHelper.showPopupAtLocation(context1, R.layout.dialog_alum_more_info_layout, this@HomePresenter, Gravity.BOTTOM, R.style.AnimBottom, 0.5f, true)
    }

    /**
     * 按 id 获取昵称和头像
     */
    fun deleteSelectedIds(eventData: UserNameBean) {
        val call = retrofit.create(ApiService::class.java)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each id becomes its own "ids[]" form part, so three ids give three parts. The token is
        // appended with + "", so a null token would be sent as the text "null".
        eventData.data.forEach { builder.addFormDataPart("ids[]", it) }
        builder.addFormDataPart("token", UserHelper.getToken() + "")
        val apiService = call.getNickNameAndHeaderPic(builder.build().parts())
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(NickNameAvatrBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        // The nicknames and avatars that come back are stored as local chat contacts and the
        // conversation list is told to show them. Failures are ignored.
        apiRequest.requestData(ContactSyncCallback())
    }
    fun showSelectPicTypeDialog(list: List<LocalMedia>) {
        // The popup is shown from the view cast to BaseAppActivity and kept in loadingDialog2, so
        // its buttons can dismiss it.
        loadingDialog2 = showPopupWindow(R.layout.dialog_select_pic_type_layout, Gravity.BOTTOM, R.style.AnimBottom, getView2() as BaseAppActivity<*, *>)
    }
    /**
     * Popup made by showPopup. handleEvent codes 9 and 259 and the R.id.view click dismiss it.
     */
    private var dialog: AppDialog? = null

    fun getLoadingDialog(): AppDialog? {
        return loadingDialog2
    }

    /***获取好友列表*/
    fun loadFriendList(page: Int) {
        // Friend list with ten rows a page and the token. hideLoading runs before the request is
        // sent, not when it returns.
        val map = mutableMapOf<String, Any>(
            "page" to page,
            "pageSize" to "10"
        )
        UserHelper.instance.addTokenParam(map)
        val observable = retrofit.create(ApiService::class.java).searchAddressBook(map)
        hideLoading()
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(KpFriendBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<KpFriendBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

                override fun onSuccess(mGsonBaseProtocol: KpFriendBean) {
                    getView()?.showFriendInfo(mGsonBaseProtocol.data)
                }
            })
    }

    /***获取任务详情*/
    fun loadOrderDetail(id: Int, orderType: Int) {
        // orderType 0 reads the detail of a published order and any other value the detail of a
        // joined one; both send the same id, location and token.
        val map = mutableMapOf<String, Any>(
            "id" to id,
            "longitude" to LocationCache.getLongitude(AppContextProvider.getContext()),
            "latitude" to LocationCache.getLatitude(AppContextProvider.getContext())
        )
        UserHelper.instance.addTokenParam(map);
        val service = if (orderType == 0) {
            //发布详情
            retrofit.create(ApiService::class.java).helpOrderDetail(map)
        } else {
            //加入详情
            retrofit.create(ApiService::class.java).joinHelpOrderDetail(map)
        };
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(OrderDetailBean::class.java)
            .setLoader(this)
            .setApiService(service)
            .requestData(object : ResponseCallback<OrderDetailBean> {
                override fun onFailure(protocol: GsonBaseProtocol?, errStatus: String?) {

                }

                override fun onSuccess(orderBean: OrderDetailBean?) {
                    orderBean?.let {
                        it.data?.let { data ->
                            getView()?.showOrderDetail(data);
                        }
                    }

                }
            })

    }

    fun loadHelpList(page: Int, orderType: String) {
        // No token is added. Guests send uid "0", and the list goes to showHelpList even when
        // null.
        val requestParams: MutableMap<String, Any?> =
            mutableMapOf(
                "page" to page,
                "order" to orderType,
                "uid" to if (EmptyCheckUtils.isEmpty2(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id,
                "pageSize" to "10",
                "longitude" to LocationCache.getLongitude(AppContextProvider.getContext()),
                "latitude" to LocationCache.getLatitude(AppContextProvider.getContext())
            )
        var observable = retrofit.create(ApiService::class.java).circlesHelp(requestParams);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(HelpBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<HelpBean> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

                override fun onSuccess(bean: HelpBean?) {
                    getView()?.showHelpList(bean?.data?.data)
                }
            });
    }

    /*****点赞****/
    fun toggleLike(uid: Int, publish_id: Int, operator: Int) {
        // operator 0 calls agreeApply and any other value calls refuseApply. Either success
        // reports showLikeState(1) and posts event code 290.
        val requestParams : MutableMap<String,Any> = mutableMapOf(
            "uid" to uid,
            "publish_id" to publish_id)
        UserHelper.instance.addTokenParam(requestParams);
        val service = retrofit.create(ApiService::class.java)
        var observable = if (operator == 0) {
            service.agreeApply(requestParams);
        } else {
            service.refuseApply(requestParams);
        };
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: GsonBaseProtocol?) {
                    getView()?.showLikeState(1);
                    EventBus.getDefault().post(ResultData<Any>(290))
                }
            });
    }

    /***查看用户信息*/
    fun loadUserInfoList(ids: String) {
        // ids is sent as one string without a token. Only a reply with code "200" and non-null
        // data reaches showUserInfoList.
        val p : MutableMap<String, Any> = mutableMapOf("ids" to ids);
        val observable = retrofit.create(PersonApi::class.java).getUserInfoById(p);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(UserInfoListBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<UserInfoListBean> {
                override fun onSuccess(bean: UserInfoListBean?) {
                    bean?.let {
                        if (it.code == "200") {
                            var lists = it.data;
                            lists?.let { temBeans ->
                                getView()?.showUserInfoList(temBeans)
                            }
                        }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

            })
    }

    /***获取我的分享信息*/
    fun loadShareInfo() {
        // Takes type and id from ShareManager's current shareBean, so a share bean needs to be set
        // first, as the album share action does. With none, both values are sent as null.
        var service = retrofit.create(ApiService::class.java);
        val requestParams  : MutableMap<String, Any?> = mutableMapOf();
        requestParams["type"] = ShareManager.instance?.shareBean?.shapeType;
        requestParams["id"] = ShareManager.instance?.shareBean?.id;
        var observable = service.addShare(requestParams);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(ShareEventCallback())
    }

    /**
     * Shows the loading dialog and sends ids and group_id to addGroupUser without a token, then
     * reloads the group detail on success.
     */
    fun removeGroupMembers(ids: String, groupId: String) {
        showLoading();
        val service = retrofit.create(ApiService::class.java)
        val requestParams  : MutableMap<String, Any> =
            mutableMapOf( "ids" to ids, "group_id" to groupId)
        val observable = service.addGroupUser(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: GsonBaseProtocol?) {
                    loadGroupDetail(groupId);
                }
            })
    }

    /**
     * Despite its name, this sends the request through the addFriend endpoint, using the friend's
     * member_id plus the reason and remark, with the user's token.
     */
    fun reportFriend(friendBean: KpFriendBean.Data.DataX, reason: String, remark: String) {
        showLoading();
        val service = retrofit.create(ApiService::class.java)
        val requestParams  : MutableMap<String, Any> =
            mutableMapOf(
                "band_member_id" to friendBean.member_id,
                "reason" to reason,
                "remark" to remark
            )
        UserHelper.addTokenParam(requestParams)
        val observable = service.addFriend(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(AddFriendSuccessCallback())
    }

    /***按 token 获取登录用户信息并保存*/
    fun loadUserByToken(token: String) {
        // The profile fragment refreshes in place and gets no loading dialog. This request uses
        // requestWithLoader instead of setting a converter factory and calling requestData.
        if (getView() !is PersonFragment) {
            showLoading()
        }
        val requestParams: MutableMap<String, Any> = mutableMapOf("token" to token)
        val observable = retrofit.create(UserApi::class.java).getMyInfo(requestParams)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(UserInfoBean::class.java)
            .setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<UserInfoBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

                override fun onSuccess(bean: UserInfoBean?) {
                    // The returned data is written both to UserHelper and to the session's user
                    // (LoginManager) before the update hook runs, which reads the login state.
                    UserHelper.instance.saveUserInfo(bean?.data)
                    LoginManager.setUserInfo(bean?.data)
                    openUserPage()
                }
            })
    }

    fun showPopup(
        with: Int,
        type: Int,
        gravity: Int,
        anchorView: androidx.appcompat.app.AppCompatActivity?,
        dimensionRatio: Float
    ) {
        // Keeps the popup in dialog so that handleEvent and the R.id.view click can close it. The
        // dim ratio passed on is always 0.5.
        dialog = showPopupWindowAlpha(with, type, gravity, anchorView, .5f, true);
    }

    /**显示个人详情*/
    fun loadUserDetail(uid: Int) {
        val requestParams  : MutableMap<String, Any> =
            mutableMapOf("member_id" to uid)
        UserHelper.instance.addTokenParam(requestParams)
        val observable = retrofit.create(UserApi::class.java).getMemberCenter(requestParams);
        // The publisher's page reads the member as a UserInfoBean; the chat as OtherUserInfoBean.
        val detailView = getView() as? PresonDetailActivity
        // The bean class is fixed before the call, so onSuccess tells the two apart by runtime
        // type. Any view other than PresonDetailActivity gets the data through showOtherUserInfo.
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(if (detailView != null) UserInfoBean::class.java else OtherUserInfoBean::class.java)
            .setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(response: GsonBaseProtocol?) {
                    if (response is UserInfoBean) {
                        detailView?.showUserDetail(response.data)
                    } else if (response is OtherUserInfoBean) {
                        response.data?.let { getView()?.showOtherUserInfo(it) }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showLoading2()
                }

            });

    }

    /*****获取个人详情 */
    fun openMemberDetail(context: Context, memberId: String) {
        // Inside a ChatDetailActivity the member is shown in place. From any other view, the
        // basic-info screen is started with the given context. A reply without member data does
        // nothing.
        showLoading()
        val data: MutableMap<String, Any> = mutableMapOf("member_id" to memberId);
        UserHelper.instance.addTokenParam(data);
        val api = retrofit.create(PersonApi::class.java).getMemberCenter(data)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(OtherUserInfoBean::class.java)
            .setLoader(this)
            .setApiService(api)
            .requestData(object : ResponseCallback<OtherUserInfoBean> {
                override fun onSuccess(bean: OtherUserInfoBean?) {
                    bean?.data?.let {
                        it.member?.let { member ->
                            if (getView() is ChatDetailActivity) {
                                (getView() as ChatDetailActivity).showMember(member)
                            } else {
                                KpPresonDetailActivity.start(context, member)
                            }
                        }
                    }
                }

                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }
            })
    }

    fun showSignRuleDialog(baseActivity: BaseActivity) {
        // The rule list shown comes from qianDaoList, so it holds data only once loadQianDao has
        // returned.
        PopupHelper.showPopupAtLocation(
            baseActivity,
            R.layout.dialog_preson_sign_rule_layout,
            this,
            Gravity.CENTER,
            R.style.dialogAnim
        )
    }

    /***获取积分明细 type 为 0 时与其他值时请求不同接口*/
    fun loadPointDetail(id: Int, type: Int) {
        // No token is added. type 0 reads points for a published item and any other value reads
        // them for a dynamic.
        val requestParams: MutableMap<String, Any> = mutableMapOf("id" to id)
        val service = retrofit.create(ApiService::class.java)
        val observable = if (type == 0) service.getPublishPoint(requestParams) else service.getDynamicPoint(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(PointBean::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<PointBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(bean: PointBean?) {
                    bean?.data?.let { data ->
                        getView()?.showPoints(data)
                    }
                }
            })
    }

    /*****上传相册图片*/
    fun uploadAlbumPhoto(mutableMapOf: MutableMap<String, Any>, id: Int) {
        // Adds the token into the caller's own map, so the map passed in is changed too.
        UserHelper.instance.addTokenParam(mutableMapOf)
        var service = retrofit.create(ApiService::class.java);
        var observable = service.upPhotos(mutableMapOf);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(obj: GsonBaseProtocol?) {
                    ToastUtils.showSuccessToast("上传成功")
                    // An album detail screen loads the album again; the album lists reload on 323.
                    if (getView() is KpAlumDetailActivity) {
                        (getView() as KpAlumDetailActivity).deleteAlbum(id)
                    } else {
                        EventBus.getDefault().post(ResultData<Any>(323))
                    }
                }

            });

    }

    fun confirmHelpOrder(publishId: Int) {
        showLoading()
        // Sends the id to the toTop endpoint under the loading dialog. The album popup's top icon
        // calls this with the album id.
        val requestParams  : MutableMap<String, Any> = mutableMapOf("id" to publishId)
        UserHelper.instance.addTokenParam(requestParams);
        val service = retrofit.create(ApiService::class.java).toTop(requestParams);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(service)
            .requestData(ReloadNotifierTwo())
    }

    //坐标偏移
    open fun randomOffsetPoint(point: LatLng, offsetRadius: Double): LatLng {

        val lat = point.latitude
        val lng = point.longitude
        // Taking the square root of a uniform random value spreads points evenly over the disc
        // instead of bunching them near the centre. For example, offsetRadius 3000 gives a shift
        // of at most 0.01 degrees.
        val radius = offsetRadius / 300000 * Math.sqrt(Math.random())
        // The angle lies in [0, 360) in steps of 0.0001 and goes to sin and cos, which read it as
        // radians.
        val angle = Random.nextInt(3600000) * 0.0001

        val offsetLat = radius * sin(angle)
        val offsetLng = radius * cos(angle)

// 加上偏移量即可得到糊化后的坐标
        val newLat = lat + offsetLat
        val newLng = lng + offsetLng

        return LatLng(newLat, newLng)
    }

    //获取积分
    fun loadSignIntegral(activity: Activity?) {
        // Reads the running-day count through getRunningDays. A PresonQiandaoActivity view
        // refreshes in place. Otherwise a non-null activity opens that screen with the data, while
        // a null activity, as loadIntegral() passes, opens nothing.
        val mapParams: MutableMap<String, Any> = mutableMapOf()
        UserHelper.instance.addTokenParam(mapParams);
        var service = retrofit.create(ApiService::class.java).getRunningDays(mapParams);
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(IntegralBean::class.java)
            .setApiService(service)
            .requestData(object : ResponseCallback<IntegralBean?> {
                override fun onFailure(mProtocol: GsonBaseProtocol?, msg: String?) {

                }

                override fun onSuccess(observable: IntegralBean?) {
                    if (getView() is PresonQiandaoActivity) {
                        (getView()as PresonQiandaoActivity).refreshSignInfo(observable?.data);
                    } else {
                        activity?.let { act ->
                            observable?.data?.let { data ->
                                PresonQiandaoActivity.start(act,data);
                            }
                        }
                    }


                }

            })

    }

    override fun attachView(view: V) {
        // chatHelper is created here, before the base attach, so the chatHelper?. calls act only
        // once a view has been attached.
        chatHelper = ChatHelper(BaseApplication.getInstance())
        super.attachView(view)
    }

    override fun handleEvent(resultData: ResultData<*>?) {
        // Both codes close the popup kept in dialog; payByPassword posts code 9 after a successful
        // payment. Null and all other codes are ignored.
        when {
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
        slidingScaleTabLayout.setTitle(homeTabTitles.toTypedArray())
        // Tab taps go through TabPageChangeListener to the pager, and pager movement is fed back
        // into the tab layout.
        slidingScaleTabLayout.setOnTabSelectListener(TabPageChangeListener(viewPager))

        viewPager.addOnPageChangeListener(object : TabWidget.PageChangeCallback, ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Example: with three titles, page 4 maps to tab 1, since 4 rem 3 is 1.
                slidingScaleTabLayout.onPageScrolled(position.rem(getHomeTabs()!!.size), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                slidingScaleTabLayout.onPageSelected(position.rem(getHomeTabs()!!.size))
            }

            override fun onPageScrollStateChanged(state: Int) {
                slidingScaleTabLayout.onPageScrollStateChanged(state)
            }
        })
    }

    fun setupTabs(activity: HomeActivity, slidingScaleTabLayout: SlidingScaleTabLayout, viewPager: ViewPager) {
        bindTabsWithPager(activity, slidingScaleTabLayout, viewPager)
    }

    /** The titles that setupWhiteIndicator's tabs show (getFlowTabs), as the screen names them. */
    fun showJifenList(titles: List<String>) { incomeTabTitles = titles.toMutableList() }

    open fun setupWhiteIndicator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager
    ) {
        // Builds an adjust-mode navigator on a white background. Its titles come from getFlowTabs
        // on every getCount and getTitleView call, so the adapter sees incomeTabTitles as it is at
        // that moment. Tapping a title moves the pager, and ViewPagerHelper.bind keeps the
        // indicator and the pager in step.
        magicIndicator.setBackgroundColor(MyApplication.getContext().getColor(R.color.white))
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.5f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return getFlowTabs()!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView = ColorFlipPagerTitleView(context)
                commonPagerTitleView.text = getFlowTabs()!![index]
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

    open fun setupGrayIndicator(
        activity: BaseActivity,
        magicIndicator: MagicIndicator,
        viewPager: ViewPager
    ) {
        // Same navigator as setupWhiteIndicator, on a gray background, with its titles taken from
        // publishTabTitles.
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

    override fun handleMessage(msg: Message): Boolean {
        // Reached through UIHandler with this presenter as callback. Message 0 is sent 500 ms
        // after a password popup binds, and message 1 by startDelayedRefresh.
        when {
            msg.what == 0 -> {
                // Opens the keyboard for the password input; the view must be a BaseActivity.
                KeyboardUtils.showKeyboard(payPsdInputView, getView2() as BaseActivity)
            }
            msg.what == 1 -> {
                checkGlidePage()
                val manager = NotificationManagerCompat.from(BaseApplication.getInstance())
                // The prompt appears only when the view is a BaseActivity and app notifications
                // are off; NotificationSettingsListener handles its buttons.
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
     * A reply reaches showBaomingList only when result, data and the inner list are all non-null.
     * Failures are silent here.
     */
    fun loadSignUps(page: Int) {
        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["page"] = page
        requestParams["pageSize"] = "10"
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyMessageList(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(BaomingInfoBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<BaomingInfoBean?> {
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
     * Lists the sign-ups for one published item and one applicant, with the same null checks as
     * loadSignUps. A failure calls showLoading2.
     */
    fun loadRegistrations(page: Int, publishId: Int, applyMemberId: Int) {
        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["publish_id"] = publishId
        requestParams["apply_member_id"] = applyMemberId
        requestParams["page"] = page
        requestParams["pageSize"] = "10"
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyList(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(BaomingInfoBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<BaomingInfoBean?> {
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
     * Sends publish_id to cancelApply and passes type to showRefreshState on success.
     */
    fun updateDynamicState(publishId: Int, type: Int) {
        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["publish_id"] = publishId
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).cancelApply(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(result: GsonBaseProtocol?) {
                    getView2()?.showRefreshState(type)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {


                }
            })

    }

    /**
     * Scans the installed package list for an exact name match; an empty list gives false.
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
     * Posts order_sn to cancelOrderRefund under the loading dialog; CancelOrderCallback receives
     * the reply. The two-argument cancelOrder below calls a different endpoint.
     */
    fun cancelOrder(orderSn: String) {
        showLoading()

        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["order_sn"] = orderSn
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).cancelOrderRefund(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(CancelOrderCallback())


    }

    /**
     * Sends order_sn to applyPlatformIn without a loading dialog; RefreshNotifierThree handles the
     * reply.
     */
    fun queryOrder(orderSn: String) {
        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["order_sn"] = orderSn
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(
                ApiService::class.java
            ).applyPlatformIn(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(RefreshNotifierThree())
    }

    /**
     * No token is added. The reply's data goes to showDynamicDetail even when it is null.
     */
    fun loadDynamics(page: Int, memberId: String) {

        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["page"] = page
        requestParams["member_id"] = memberId
        val observable =
            retrofit!!.create(ApiService::class.java).getUserDynamicList(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(KpDynamicList::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<KpDynamicList?> {
                override fun onSuccess(result: KpDynamicList?) {


                    getView2()?.showDynamicDetail(result?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView2()?.showLoading2()

                }
            })
    }

    /**
     * type 0 follows through attention and any other value unfollows through cancelAttention.
     * Success passes type to showFollowState.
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
                ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(result: GsonBaseProtocol?) {
                    getView2()?.showFollowState(type)

                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

                }
            })


    }

    /**
     * Always requests the first page with eight rows, then passes result.data to showInvitation.
     */
    fun loadInvitations() {
        val requestParams: MutableMap<String, Any> = LinkedHashMap()

        requestParams["page"] = 1
        requestParams["pageSize"] = "8"
        UserHelper.addTokenParam(requestParams)
        val observable =
            retrofit!!.create(PersonApi::class.java).invitationOrder(requestParams)
        ApiRequest.create()
            .setConverterFactory(retrofit!!)
            .setLoader(this)
            .setProtocolClass(InvitationBean::class.java)
            .setApiService(observable)
            .requestData(object :
                ResponseCallback<InvitationBean> {
                override fun onSuccess(result: InvitationBean) {

                    val balanceBean = result.data

                    getView2()?.showInvitation(balanceBean)


                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView2()?.showLoading2()

                }
            })
    }

    /**
     * Sign-in success popup from loadIntegral(); its close icon dismisses it.
     */
    private var signDialog: AppDialog? = null
    /**
     * Album options popup from showAlbumMoreInfo; each option closes it before acting.
     */
    private var cancelDialog: AppDialog? = null

    /**
     * 加载报名清单
     */
    fun loadPage(page: Int) {
        val requestParams = hashMapOf<String, Any>(Pair("page", page), Pair("pageSize", "10"))
        // The token is added to this local map, not to the `requestParams` field, which keeps its own
        // contents.
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit.create(ApiService::class.java)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = BaomingInfoBean::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService.myApplyList(requestParams))
        apiRequest.requestData(object : ResponseCallback<BaomingInfoBean> {
            override fun onSuccess(t: BaomingInfoBean?) {
                t?.data?.data?.let {
                    view?.showBaomingList(it)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

            }

        })
    }

    @SuppressLint("CutPasteId", "SetTextI18n")
    override fun bindDialogView(view: View, layoutResId: Int) {
        super.bindDialogView(view, layoutResId)
        when (layoutResId) {
            R.layout.dialog_qiandao_success_layout -> {
                view.findViewById<ImageView>(R.id.imageView113).setOnClickListener {
                    signDialog?.dismiss()
                }
                val tv = view.findViewById<TextView>(R.id.textView391)
                // Reads integralBean at bind time; if it was never stored, the text reads
                // "+null积分".
                tv.text = "+" + integralBean?.data?.integral + "积分"
                val tv2 = view.findViewById<TextView>(R.id.textView389)
                tv2.text = "您已连续签到" + integralBean?.data?.running_days + "天"

            }
            R.layout.dialog_preson_sign_rule_layout -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView7)
                rv.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                // The adapter shows qianDaoList as it is at bind time. A null list is passed
                // straight to BaseQuickAdapter.
                rv.adapter = object : BaseQuickAdapter<QianDaoBean.Data, BaseViewHolder>(
                    R.layout.item_sign_rule_layout,
                    qianDaoList
                ) {
                    override fun convert(viewHolder: BaseViewHolder, message: QianDaoBean.Data) {
                        viewHolder.setText(R.id.textView324, message.desc)
                        viewHolder.setText(R.id.textView325, message.integral.toString() + "积分")
                    }
                }
            }
            R.layout.dialog_alum_more_info_layout -> {
                val zhiding = view.findViewById<ImageView>(R.id.zhiding_iv)
                // isTop 1 shows the on icon; any other value, or no album, shows the off icon.
                if (album?.isTop == 1) {
                    zhiding.setImageResource(R.mipmap.kp_on)
                } else {
                    zhiding.setImageResource(R.mipmap.kp_off)
                }
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearlayout1)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            loadData()?.let {
                                // Sharing needs a title, a detail URL and an image URL; if any is
                                // null, the click only closes the popup. The share bean, with type
                                // 2, is set after the share dialog has been shown.
                                if (it.share_title == null || it.share_detail_url == null || it.share_img_url == null) return
                                val manager = ShareManager.create(view.context as BaseActivity)
                                manager?.showDialog()
                                ShareManager.instance?.shareBean = (
                                    ShareBean(
                                        loadData()!!.id.toString(),
                                        loadData()!!.share_title,
                                        loadData()!!.share_img_url,
                                        loadData()!!.share_detail_url,
                                        loadData()!!.share_desc,
                                        2
                                    )
                                )
                            }

                        }
                    })
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            showSelectPicTypeDialog(arrayListOf())
                        }
                    })
                view.findViewById<ImageView>(R.id.zhiding_iv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        cancelDialog?.dismiss()
                        //置顶
                        loadData()?.let {
                            confirmHelpOrder(it.id)
                        }

                    }
                })  //置顶
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout4)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            loadData()?.let {
                                loadAlumDetail(Activity(), it.id)
                            }
                        }
                    }) //查看
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout5)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            DialogUtils.showConfirmDialog(
                                this@HomePresenter.view as BaseActivity,
                                AppContextProvider.getAppContext().getString(R.string.wenxingtishi),
                                "删除相册后相册内的所以照片无法 恢复，是否继续删除？",
                                AppContextProvider.getAppContext().getString(R.string.quxiao),
                                AppContextProvider.getAppContext().getString(R.string.queding),
                                object : DialogUtils.DialogClickListener {
                                    override fun onConfirm() {

                                    }

                                    override fun onCancel() {
                                        collect(loadData()?.id)
                                    }

                                }
                            )

                        }

                    }) //删除
            }
            R.layout.dialog_input_pay_password_layout -> {
                val payDelete = view.findViewById<ImageView>(R.id.pay_delete_iv)
                val freeCallPriceTv = view.findViewById<TextView>(R.id.textView129)
                val chongzhiTv = view.findViewById<TextView>(R.id.chongzhi_tv)
                // Each password popup bind replaces this reference, so it always points at the
                // newest input.
                payPsdInputView = view.findViewById(R.id.pop_editext_pwd)
                var blance = 0.0
                // On PresonMyHelpActivity the balance comes from ScheduleCache.syncFlag and the
                // price from remark. For example, balance "5" and price "8" give 5.0 < 8.0, so the
                // recharge link shows. On other screens both are 0, the check fails and the link
                // stays hidden. Null or non-numeric text in either would throw.
                val moneyText = if (this.view is PresonMyHelpActivity) {
                    blance = ScheduleCache.syncFlag?.toDouble()!!
                    ScheduleCache.remark?.toDouble()!!
                } else {
                    0.00
                }
                if (blance < moneyText) {
                    chongzhiTv.visibility = View.VISIBLE
                    chongzhiTv.text = buildRechargeTip()
                    chongzhiTv.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    chongzhiTv.visibility = View.GONE
                }
                payPsdInputView?.requestFocus()
                freeCallPriceTv?.text = moneyText.toString()
                payDelete?.setOnClickListener(this)
                payPsdInputView?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onPasswordMismatch(psdOne: String?, psdTwo: String?) {

                    }

                    override fun onPasswordMatch(content: String?) {
                    }

                    // Finishing the input pays at once with the orderSn stored by
                    // showPayPasswordDialog; there is no separate confirm step.
                    override fun onInputComplete(psd: String?) {
                        psd?.let {
                            payByPassword(orderSn, it)
                        }
                    }

                })
                // Message 0 after 500 ms raises the keyboard through handleMessage once the popup
                // is on screen.
                UIHandler.sendEmptyMessageDelayed(0, 500, this@HomePresenter)
            }
            R.layout.dialog_tixian_input_pay_password_layout -> {
                //提现的弹窗
                val payDelete = view.findViewById<ImageView>(R.id.pay_delete_iv)
                val freeCallPriceTv = view.findViewById<TextView>(R.id.textView129)
                payPsdInputView = view.findViewById(R.id.pop_editext_pwd)
                payPsdInputView?.requestFocus()
                val tv_forget_pas = view.findViewById<TextView>(R.id.forget_password_tv)
                tv_forget_pas.setOnClickListener(AccountSafeClickListener)
                // Shows the withdraw amount from easemobStatus.rmb, which recharge stored; with no
                // stored status the text contains "null".
                freeCallPriceTv.text = "提现金额" + easemobStatus?.rmb + "元"
                payDelete.setOnClickListener(this)
                payPsdInputView?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onPasswordMismatch(psdOne: String?, psdTwo: String?) {

                    }

                    override fun onPasswordMatch(content: String?) {
                    }

                    override fun onInputComplete(psd: String?) {
                        psd?.let {
                            // A missing order number is sent as an empty string.
                            withdrawByPassword(easemobStatus?.order_sn ?: "", it)
                        }
                    }

                })
                UIHandler.sendEmptyMessageDelayed(0, 500, this@HomePresenter)

            }
            R.layout.dialog_select_pic_type_layout -> {
                view.findViewById<TextView>(com.kp5000.Main.R.id.textView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        PictureSelectHelper.openCamera(this@HomePresenter.view as BaseActivity, false)
                        getLoadingDialog()?.dismiss()
                    }
                })
                view.findViewById<View>(com.kp5000.Main.R.id.textView1).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Album detail screens pass 9 and PictureMimeType.ofAll() to the gallery;
                        // other screens pass 3 and no mime type.
                        if (this@HomePresenter.view is KpAlumDetailActivity) {
                            PictureSelectHelper
                                .openGallery(this@HomePresenter.view as BaseActivity, 9, false, 2, PictureMimeType.ofAll())
                        } else {
                            PictureSelectHelper.openGallery(this@HomePresenter.view as BaseActivity, 3, false, 2)
                        }
                        getLoadingDialog()?.dismiss()
                    }
                })
                view.findViewById<View>(com.kp5000.Main.R.id.textView2).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        getLoadingDialog()?.dismiss()
                    }
                })

            }
            R.layout.home_map_send_data_layout -> {
                // Wires all four targets of the send menu to onClick: the three rows open the
                // matching send screen, and the R.id.view area closes dialog.
                val sendRedPacketRl = view.findViewById<RelativeLayout>(R.id.send_red_packet_rl)
                val sendHelpRl = view.findViewById<RelativeLayout>(R.id.send_help_rl)
                val sendDynamicRl = view.findViewById<RelativeLayout>(R.id.send_dynamic_rl)
                view.findViewById<View>(R.id.view).setOnClickListener(this)
                sendRedPacketRl.setOnClickListener(this)
                sendHelpRl.setOnClickListener(this)
                sendDynamicRl.setOnClickListener(this)
            }
        }
    }

    fun loadMapHelp(page: Int, themeKey: Int = 0) {
        // This writes into the shared requestParams field, not a fresh map. Every call overwrites the
        // same six keys, but any other key put into requestParams elsewhere stays and is sent too.
        requestParams!!["page"] = page
        requestParams!!["uid"] = if (LoginManager.isLoggedIn()) UserHelper.getUserInfo()?.member_id else "0"
        requestParams!!["pageSize"] = "10"
        requestParams!!["theme_key"] = themeKey
        requestParams!!["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        requestParams!!["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        val service: ApiService = retrofit.create(ApiService::class.java)

        // Besides these keys, the request carries id, radius and filtrate from the last
        // setFilterParams, if one ran.
        val observable =
            service!!.myMapDetail(requestParams!!)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(MapHelpBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<MapHelpBean?> {
            override fun onSuccess(bean: MapHelpBean?) {
                view?.showMapHelpList(bean?.data?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }
        })
    }

    /**
     * 按半径加载附近的数据
     */
    fun loadNearbyUsers(Radius: Double, type: String) {
        // 经度为空、不是数字或不大于 0 时不请求
        if (EmptyCheckUtils.isEmpty(
                LocationCache.getLongitude(
                    AppContextProvider.getAppContext()
                )
            )
        ) {

            return
        }
        if (!StringUtils2.isNumber(LocationCache.getLongitude(AppContextProvider.getAppContext())) || LocationCache.getLongitude(AppContextProvider.getAppContext()).toDouble() <= 0) {

            return
        }
        // Unlike loadMapHelp, this builds a fresh map, so radius and filtrate come from the
        // arguments and not from setFilterParams.
        val map = LinkedHashMap<String, Any?>()
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        map["radius"] = Radius
        map["uid"] =
            if (LoginManager.isLoggedIn()) UserHelper.getUserInfo()?.member_id else "0"
        map["filtrate"] = type
        val service = retrofit.create(ApiService::class.java)
        val observable = service.myMap(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(HomeBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<HomeBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

            }


            override fun onSuccess(bean: HomeBean?) {
                view?.showHomeList(bean?.data)
            }

        })
    }

    /**
     * 加载我发布的帮、我参与的帮列表
     *
     * @param preloadPage 页码
     * @param position    0 为我发布的帮，其他为我参与的帮
     */
    fun loadOrderList(preloadPage: Int, position: Int) {
        // Both lists use HelpOrderBean and the showHelpOrderList callback, with ten rows a page
        // and the token.
        val map: MutableMap<String,Any?> = LinkedHashMap()
        map["page"] = preloadPage
        map["pageSize"] ="10"
        UserHelper.addTokenParam(map)
        val service = retrofit.create(ApiService::class.java)
        val observable =
            if (position == 0) service.myHelp(map) else service.myJoinHelp(
                map
            )
        val request: ApiRequest = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(HelpOrderBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<HelpOrderBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: HelpOrderBean?) {
                view?.showHelpOrderList(bean?.data?.data)
            }
        })
    }

    override fun onClick(v: View) {
        // Clicks from the send menu and from the pay-password delete icon land here. The send rows
        // cast the view to HomeActivity. The delete icon hides the keyboard and closes the
        // password popup without paying.
        when (v.id) {
            R.id.send_help_rl ->
                SendHelpActivity.LAUNCHER.start((view as HomeActivity))
            R.id.send_dynamic_rl -> SendDynamicActivity.start(view as HomeActivity)
            R.id.send_red_packet_rl -> SendRedPacketActivity.launcher.start(view as HomeActivity)
            R.id.pay_delete_iv -> {
                KeyboardUtils.hideSoftInputFromView(payPsdInputView, view as BaseActivity)
                passwordDialog?.dismiss()
            }
            R.id.view ->
                dialog?.dismiss()
        }
    }

    fun markRead(id: Int, position: Int, type: Int) {
        val params2: MutableMap<String, Any?> = LinkedHashMap()
        // type 1 targets a notice, using notice_id and noticeCancelPraise; any other type sends id
        // to cancelPraise. position goes to showTotalCount on success.
        if (type == 1) {
            params2["notice_id"] = id
        } else {
            params2["id"] = id
        }


        UserHelper.addTokenParam(params2)
        val service = retrofit.create(ApiService::class.java)
        val observable =
            if (type == 1) service.noticeCancelPraise(params2) else service.cancelPraise(
                params2
            )
        val apiRequest: ApiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                view?.showTotalCount(position)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    /**
     * 取消发布订单
     */
    fun cancelOrder(orderSn: String,preloadPage: Int) {
        // Cancels a published order through cancelPublish with an empty reason and desc.
        // preloadPage is passed to showPageCount on success.
        showLoading()
        val map: MutableMap<String,Any> = LinkedHashMap()
        map["order_sn"] = orderSn
        map["reason"] = ""
        map["desc"] = ""
        UserHelper.addTokenParam(map)
        val service: ApiService = retrofit.create(ApiService::class.java)
        val observable = service.cancelPublish(map)
        val request: ApiRequest? = ApiRequest.create()
        request?.setConverterFactory(retrofit)
        request?.setLoader(this)
        request?.setProtocolClass(GsonBaseProtocol::class.java)
        request?.setApiService(observable)
        request?.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                view?.showPageCount(preloadPage)
            }
        })
    }

    fun loadJifenList(page: Int, type: Int) {
        // Points detail list from getIntegralDetail. It has the same shape and view callback as
        // loadJifenPage but uses another endpoint.
        val map = mutableMapOf<String, Any>("page" to page, "pageSize" to "10")
        map["type"] = type
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(PersonApi::class.java).getIntegralDetail(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(JifenBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<JifenBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(mGsonBaseProtocol: JifenBean) {
                val data = mGsonBaseProtocol.data.data
                view?.showJifenList(data)
            }
        })
    }

    fun completeOrder(orderSn: String) {
        // Sends order_sn and the token to confirmRefund under the loading dialog;
        // RefreshNotifierFive receives the reply.
        showLoading()
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["order_sn"] = orderSn
        UserHelper.addTokenParam(map)
        val service: ApiService = retrofit.create(ApiService::class.java)
        val observable = service.confirmRefund(map)
        val request: ApiRequest? = ApiRequest.create()
        request?.setConverterFactory(retrofit)
        request?.setProtocolClass(GsonBaseProtocol::class.java)
        request?.setLoader(this)
        request?.setApiService(observable)
        request?.requestData(RefreshNotifierFive())
    }

    private var currentOrderSn: String = ""

    /**
     * 一键登录
     */
    fun loginWithVerifyResult(verifyResult: VerifyResult) {
        // Sends token, opToken and operator from the verify result to oneKeyLogin. The returned
        // token is passed straight into loadUserByToken, so that fetch does not depend on
        // saveToken, which runs right after it.
        showLoading()
        val requestParams: MutableMap<String, Any> = LinkedHashMap()
        requestParams["token"] = verifyResult.token
        requestParams["opToken"] = verifyResult.opToken
        requestParams["operator"] = verifyResult.operator
        val service: UserApi =
            retrofit.create(UserApi::class.java)
        val observable = service.oneKeyLogin(requestParams)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(HelpLoginBean::class.java)
        request.setApiService(observable)
        request.requestWithLoader(this, object : ResponseCallback<HelpLoginBean?> {
            override fun onSuccess(bean: HelpLoginBean?) {
                bean?.data?.token?.let { loadUserByToken(it) }
                UserHelper.saveToken(bean?.data?.token)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    fun dealFriendRequest(dealFlag: Int, item: KpFriendBean.Data.DataX) {
        // Sends member_id, type 3 and deal_flag to confirmFriend. Success posts event code 326 and
        // reloads page 1 of the friend list.
        showLoading()
        val service = retrofit.create(ApiService::class.java)
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["member_id"] = item.member_id
        map["type"] = 3
        map["deal_flag"] = dealFlag
        UserHelper.addTokenParam(map)
        val observable = service.confirmFriend(map)
        val apiRequest: ApiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                EventBus.getDefault().post(ResultData<Any>(326))
                loadFriendList(1)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    /**
     * Loads the other member's follow list with paging, location and the token; uid falls back to
     * "0" when empty. The list and the reply message go to showRecommendUserList. loadMemberFans
     * below differs only in calling otherFans.
     */
    fun loadMemberFollows(page: Int, otherMemberId: Int) {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["page"] = page
        map["other_member_id"] = otherMemberId
        map["uid"] = if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        map["pageSize"] = "10"
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(ApiService::class.java).otherAttention(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(RecommandUserBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<RecommandUserBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: RecommandUserBean?) {
                view?.showRecommendUserList(bean?.data?.data, bean?.msg)
            }
        })
    }

    fun loadMemberFans(page: Int, otherMemberId: Int) {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["page"] = page
        map["other_member_id"] = otherMemberId
        map["uid"] = if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        map["pageSize"] = "10"
        map["longitude"] = LocationCache.getLongitude(AppContextProvider.getAppContext())
        map["latitude"] = LocationCache.getLatitude(AppContextProvider.getAppContext())
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(ApiService::class.java).otherFans(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(RecommandUserBean::class.java)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<RecommandUserBean?> {
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                view?.showLoading2()
            }

            override fun onSuccess(bean: RecommandUserBean?) {
                view?.showRecommendUserList(bean?.data?.data, bean?.msg)
            }
        })
    }

    fun loadIntegralInfo() {
        // Returns at once while retrofit is null. Otherwise it asks countNoRead and passes the
        // data to showIntegral; a failure calls onLoadFailed.
        if (retrofit == null) {
            return
        }
        val requestParams = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(requestParams)
        val api = retrofit!!.create(PersonApi::class.java)
        val apiObservable = api.countNoRead(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(IntegralBean::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<IntegralBean> {
                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()
                }

                override fun onSuccess(t: IntegralBean?) {
                    t?.data?.let { id -> attachedView?.showIntegral(id) }

                }

            })
    }

    fun createGroup(hx_chatids: String?) {
        // ids is sent without a token. Success opens ChatActivity for the new hx_groupid with 2,
        // and the view must be a KpHomeActivity for that cast.
        showLoading()
        val requestParams = LinkedHashMap<String, Any?>()
        requestParams["ids"] = hx_chatids
        val apiService = retrofit!!.create(ApiService::class.java)
        val apiObservable = apiService.createGroup(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setProtocolClass(GroupCreateBean::class.java)
            .setLoader(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GroupCreateBean> {
                override fun onSuccess(mGsonBaseProtocol: GroupCreateBean) {
                    // 启动对话页面
                    ChatActivity.Companion.start(
                        attachedView as KpHomeActivity, mGsonBaseProtocol.data.hx_groupid.toString(),
                        2
                    )
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()

                }

            })
    }

    /**
     * Runs when the upload base reports the uploaded URLs. A chat screen shows the first URL
     * through showToast, if there is one. The two album screens receive the list, and it is also
     * stored comma-joined in SessionCache.channel. The base method runs afterwards.
     */
    override fun onUploadFinished(lists: List<String>) {
        if (attachedView is ChatActivity) {
            if (EmptyCheckUtils.isNotEmpty(lists)) {
                attachedView?.showToast(lists[0])
            }
        } else if (attachedView is KpHomeActivity) {
            Log.e("url", lists.size.toString())
            (attachedView as KpHomeActivity).onUploadSuccess(lists)

            this.joinAndSaveIds(lists)
        } else if (attachedView is ChaKanAlumActivity) {
            Log.e("url", lists.size.toString())
            (attachedView as ChaKanAlumActivity).onUploadSuccess(lists)

            this.joinAndSaveIds(lists)
        }
        super.onUploadFinished(lists)
    }

    fun recharge(type: Int, money: String, name: String?) {
        // Creates a withdraw order through createWithdrawMoneyOrder with type, money and rmb. The
        // reply replaces easemobStatus, and the withdraw password popup then reads rmb and
        // order_sn from it. A failure shows no popup.
        showLoading()
        val requestParams = mutableMapOf<String, Any?>("type" to type, "money" to money, "rmb" to name)
        UserHelper.addTokenParam(requestParams)
        val apiObservable = retrofit!!.create(ApiService::class.java)
            .createWithdrawMoneyOrder(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setProtocolClass(CheckEasemobStatusBean::class.java)
            .setLoader(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<CheckEasemobStatusBean> {
                override fun onSuccess(bean: CheckEasemobStatusBean?) {
                    easemobStatus = bean?.data
                    showWithdrawPasswordDialog()
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    fun deletePost(id: Int, position: Int, type: Int) {
        val requestParams = LinkedHashMap<String, Any?>()
        // type 1 sends notice_id to noticePraise; any other value sends publish_id to praise.
        // position goes to showDistance on success.
        if (type == 1) {
            requestParams["notice_id"] = id
        } else {
            requestParams["publish_id"] = id
        }
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit!!.create(ApiService::class.java)
        val apiObservable = if (type == 1)
            apiService.noticePraise(requestParams)
        else
            apiService.praise(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    attachedView?.showDistance(position)
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    fun blockUser(users: Int, id: String? = null) {
        // Sends defriend 1 with the given uid and the token under the loading dialog.
        showLoading()
        val requestParams = LinkedHashMap<String, Any?>()
        requestParams["defriend"] = 1
        requestParams["uid"] = users
        UserHelper.addTokenParam(requestParams)
        val apiService = retrofit!!.create(ApiService::class.java)
        val apiObservable = apiService.defriend(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    ToastUtils.showSuccessToast("屏蔽成功，可在黑名单中移除")
                    // The local conversation is only removed when an id was given. If chatHelper
                    // was never set, the server-side block still happens, but no local chat is
                    // removed.
                    if (EmptyCheckUtils.isNotEmpty(id)) {
                        chatHelper?.removeChat(id!!)
                    }
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    /** Sends the text as a chat message to the conversation. */
    fun sendText(text: String, conversationId: String?) {
        if (conversationId == null) return
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, conversationId))
    }

    fun quitGroup(groupModel: GroupDetailBean.Data?) {
        showLoading()
        // group_id is sent without a token. After success the local chat is removed; with a null
        // group or hx_group_id, toString passes the text "null".
        val apiService = retrofit!!.create(ApiService::class.java)
        val requestParams = LinkedHashMap<String, Any?>()
        requestParams["group_id"] = groupModel?.group_detail?.group_id
        val apiObservable = apiService.quitGroup(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                override fun onSuccess(mGsonBaseProtocol: GsonBaseProtocol?) {
                    chatHelper?.removeChat(groupModel?.group_detail?.hx_group_id.toString())
                    ToastUtils.showTextToast("已退出群聊")
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {

                }

            })
    }

    // Converts a BD-09 coordinate to GCJ-02.
    open fun bdToGcj02(bd: LatLng): LatLng? {
        val PI = 3.14159265358979324
        // Subtracts two fixed offsets, then applies small corrections to the radius and the angle
        // in polar form and converts back to latitude and longitude. The result is never null.
        val x = bd.longitude - 0.0065
        val y = bd.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI)
        val theta = kotlin.math.atan2(y, x) - 0.000003 * cos(x * PI)
        val gg_lng = z * cos(theta)
        val gg_lat = z * sin(theta)
        return LatLng(gg_lat, gg_lng)
    }

    override fun isStickyRegistration(): Boolean {
        return true

    }

    fun collect(id: Int?) {
        // Sends the album id and the token to delAlbum under the loading dialog; ReloadNotifier
        // receives the reply. A null id is sent as null.
        showLoading()
        val requestParams = mutableMapOf<String, Any?>("id" to id)
        UserHelper.addTokenParam(requestParams)
        val api = retrofit!!.create(PersonApi::class.java)
        val apiObservable = api.delAlbum(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(apiObservable)
            .requestData(ReloadNotifier())
    }

    fun loadRecommendUsers(page: Int, order: String) {
        // No token is added. Guests send uid "0", and order is passed through as given. The list
        // and the reply message go to showRecommendUserList, and a failure goes to onLoadFailed.
        val requestParams = LinkedHashMap<String, Any?>()
        requestParams["page"] = page
        requestParams["uid"] =
            if (EmptyCheckUtils.isEmpty(UserHelper.getUserInfo()?.member_id)) "0" else UserHelper.getUserInfo()?.member_id
        requestParams["pageSize"] = "10"
        requestParams["longitude"] =
            LocationCache.getLongitude(AppContextProvider.getAppContext())
        requestParams["latitude"] =
            LocationCache.getLatitude(AppContextProvider.getAppContext())
        requestParams["order"] = order
        val apiObservable = retrofit!!.create(ApiService::class.java)
            .recommendUser(requestParams)
        ApiRequest.create()!!
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(RecommandUserBean::class.java)
            .setApiService(apiObservable)
            .requestData(object : ResponseCallback<RecommandUserBean> {
                override fun onSuccess(t: RecommandUserBean?) {
                    attachedView?.showRecommendUserList(t?.data?.data, t?.msg)
                }

                override fun onFailure(mGsonBaseProtocol: GsonBaseProtocol?, message: String?) {
                    attachedView?.onLoadFailed()

                }
            })
    }
}
