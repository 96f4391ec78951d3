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
import com.telnodor.shuke.help.data.base.im.ChatHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.HomeGlideOneActivity
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonIncomeTiXianActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import de.greenrobot.event.EventBus

open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    private var album: HomeTwoHeaderBean.Data.Album? = null
    private var chatHelper: ChatHelper? = null
    private var payPsdInputView: PayPsdInputView? = null
    private var confirmDialog: AppDialog? = null
    private var promptDialog: AppDialog? = null
    private var passwordDialog: AppDialog? = null
    private var noticeDialog: AppDialog? = null
    private var integralBean: IntegralBean? = null
    private var qianDaoList: List<QianDaoBean.Data>? = null
    private var easemobStatus: CheckEasemobStatusBean.Data? = null
    private var optionDialog: AppDialog? = null
    private var homeTabTitles: List<String> = mutableListOf("help", "动态", "动态")
    private var publishTabTitles: List<String> = mutableListOf("我发布的", "我参与的")
    private var incomeTabTitles: List<String> = mutableListOf("我的收入", "我的支出")
    /**
     * Shared mutable map; callers that fill it for one request see entries left from earlier
     * requests unless they clear it.
     */
    private var requestParams: MutableMap<String, Any> = mutableMapOf()
    private var currentValue = ""

    // JPush alias result; on timeout (6002) the alias is set again through the handler after 60s
    private val aliasCallback = TagAliasCallback { code, alias, _ ->
        if (code != 0) {
            if (code != 6002) {
                Log.e(TAG, "Failed with errorCode = $code")
            } else {
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.")
                // The alias that timed out travels as msg.obj, but handleMessage ignores it and
                // rebuilds the alias from the current member_id, so a user change during the 60s
                // wait sets the newer id.
                handler.sendMessageDelayed(handler.obtainMessage(msgSetAlias, alias), 60000L)
            }
        } else {
            Log.i(TAG, "Set tag and alias success")
        }
    }
    /**
     * Declared after aliasCallback, but the callback only reads it when JPush calls back, long
     * after construction, so the order of these fields is harmless.
     */
    private val msgSetAlias = 1001
    private val TAG = HomePresenter::class.java.simpleName

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == msgSetAlias) {
                Log.d(TAG, "Set alias in handler.")
                val tags: MutableSet<String> = HashSet()
                // String.valueOf on a null member_id gives the text "null", which is never empty,
                // so this check always passes and the tag set is never empty.
                if (!TextUtils.isEmpty(java.lang.String.valueOf(UserHelper.userInfo?.member_id))) {
                    tags.add(java.lang.String.valueOf(UserHelper.userInfo?.member_id))
                }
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

    private fun checkGlidePage() {
        // The guide screen opens only while the stored flag is still 0 (the default); view must be
        // an Activity or the cast throws.
        if (SharedPrefs.get(MyApplication.getContext(), "is_glide_page", 0) == 0) {
            HomeGlideOneActivity.start(view as Activity)
        }
    }

    private fun buildRechargeTip(): SpannableStringBuilder {
        val builder = SpannableStringBuilder("您的余额已不足，前往充值中心去充值")
        val string = MyApplication.getContext().getString(R.string.chongzhizhongxin)
        // indexOf returns -1 when the resource text is not a substring of the literal above;
        // setSpan then throws, so the two strings must stay in step.
        val start = builder.indexOf(string)
        builder.setSpan(object : ClickSpan(MyApplication.getContext().getColor(R.color.main_color)) {
            override fun onClick(widget: View) {
                // Tapping the span asks for balance and points with argument 1; the meaning of 1
                // is defined by getMoneyAndIntegral.
                getMoneyAndIntegral(1)
            }
        }, start, string.length + start, 33)
        return builder
    }

    private fun payByPassword(orderSn: String, password: String) {
        val params = mutableMapOf<String, Any?>("order_sn" to orderSn)
        params["password"] = password
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).payOrder(params)
        val request = ApiRequest.create<OrderSnBean>().apply {
            converterFactory = retrofit
            protocolClass = OrderSnBean::class.java
            loader = this@HomePresenter
            apiService = observable
        }
        request.requestData(object : ResponseCallback<OrderSnBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                // On any failure the password box is cleared so the user re-enters the full
                // password; the dialog stays open.
                getPayPsdInputView()?.setText("")
            }

            override fun onSuccess(t: OrderSnBean?) {
                // The keyboard is hidden before the dialog is dismissed, while the input view is
                // still attached; the view must be a BaseActivity or the cast throws.
                KeyboardUtils.hideKeyboard(getPayPsdInputView(), view as BaseActivity)
                passwordDialog?.dismiss()
                // Event code 9 carries the paid order id as text; a missing id is posted as the
                // string "null".
                EventBus.getDefault().post(ResultData(9, t?.data?.id.toString()))
                ToastUtils.show(MyApplication.getContext().getString(R.string.zhifuchenggong))
            }
        })
    }

    private fun withdrawByPassword(orderSn: String, password: String) {
        val params = mutableMapOf<String, Any?>("order_sn" to orderSn)
        params["password"] = password
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).withdrawOrder(params)
        val request = ApiRequest.create<OrderSnBean>().apply {
            converterFactory = retrofit
            protocolClass = OrderSnBean::class.java
            loader = this@HomePresenter
            apiService = observable
        }
        request.requestData(object : ResponseCallback<OrderSnBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInputView()?.setText("")
            }

            override fun onSuccess(t: OrderSnBean?) {
                KeyboardUtils.hideKeyboard(getPayPsdInputView(), view as BaseActivity)
                passwordDialog?.dismiss()
                // Event code 309 has no payload; listeners only need to know a withdrawal
                // finished.
                EventBus.getDefault().post(ResultData<Any>(309))
                ToastUtils.show(MyApplication.getContext().getString(R.string.tixianchenggong))
                // Closes the withdrawal screen from the stack, so this must run after the dialog
                // and keyboard work on that activity.
                AppActivityStack.finishActivity(PresonIncomeTiXianActivity::class.java)
            }
        })
    }

    /**
     * Sends a dynamic_id to the cancel-praise endpoint; type is only echoed back to the view on
     * success, and failures are ignored silently.
     */
    fun checkDynamic(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["dynamic_id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java)
            .dynamicCancelPraise(params)
        val request = ApiRequest.create<HomeCircleDynamicBean>().apply {
            converterFactory = retrofit
            loader = this@HomePresenter
            protocolClass=HomeCircleDynamicBean ::class.java
            apiService = observable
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
     * Deletes by id; the view gets type back only on success, so a failed delete leaves the view
     * unchanged.
     */
    fun deleteComment(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).delDynamic(params)
        val request = ApiRequest.create<GsonBaseProtocol>().apply {
            converterFactory = retrofit
            loader = this@HomePresenter
            protocolClass = GsonBaseProtocol::class.java
            apiService = observable
        }
        request.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(t: GsonBaseProtocol?) {
                view?.showBadgeCount(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }

        })
    }

    fun loadRedpacketDetail(redPacketId: String) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = redPacketId
        // Coordinates come from the last cached location, not a fresh fix, so they may be stale.
        params["longitude"] = LocationCache.getLongitude(MyApplication.getContext())
        params["latitude"] = LocationCache.getLatitude(MyApplication.getContext())
        // A guest sends uid "0" as a string while a logged-in user sends member_id, which may
        // itself be null if user info was not loaded.
        params["uid"] = if (LoginManager.isLoggedIn()) UserHelper.userInfo?.member_id else "0"
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).redPacketDetail(params)
        val request = ApiRequest.create<RedpacketDetailBean>().apply {
            converterFactory = retrofit
            protocolClass = RedpacketDetailBean::class.java
            loader = this@HomePresenter
            apiService = observable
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
     * The type argument is what is sent as dynamic_id; count is passed through to the view
     * unchanged after success.
     */
    fun favoriteDynamic(type: Int, count: Int) {
        val params = mutableMapOf<String, Any?>()
        params["dynamic_id"] = type
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java)
            .dynamicPraise(params)
        val request = ApiRequest.create<HomeCircleDynamicBean>().apply {
            converterFactory = retrofit
            loader = this@HomePresenter
            protocolClass=HomeCircleDynamicBean ::class.java
            apiService = observable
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
     * interval is not sent to the server; it only goes to the view once the publish is removed.
     */
    fun cancelPublish(id: Int, interval: Int) {
        val params = mutableMapOf<String, Any?>()
        params["publish_id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).delJoinHelp(params)
        val request = ApiRequest.create<GsonBaseProtocol>().apply {
            converterFactory = retrofit
            loader = this@HomePresenter
            protocolClass = GsonBaseProtocol::class.java
            apiService = observable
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
     * Joins tags with commas and no trailing comma: ["a","b","c"] gives "a,b,c"; an empty list
     * gives "".
     */
    fun joinAndSaveIds(mtags: MutableList<String>) {
        var channelName = ""
        // The channel is first reset to empty, so a reader sees "" rather than the previous
        // channel while the new value is built.
        SessionCache.setChannel(channelName)
        for (index in mtags.indices) {
            if (index == mtags.size - 1) {
                channelName += mtags[index]
            } else {
                channelName += mtags[index].toString() + ","
            }
        }
        // Both branches store the same value, so the view type does not change the result.
        if (view is KpAlumDetailActivity) {
            SessionCache.setChannel(channelName)
        } else {
            SessionCache.setChannel(channelName)

        }

    }


    /**
     * Despite the name, this calls the estimate cancel-praise endpoint with id and reports type to
     * the view on success.
     */
    fun loadDynamicById(id: Int, type: Int) {
        val params = mutableMapOf<String, Any?>()
        params["id"] = id
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).estimateCancelPraise(params)
        val request = ApiRequest.create<HomeCircleDynamicBean>().apply {
            converterFactory = retrofit
            loader = this@HomePresenter
            protocolClass=HomeCircleDynamicBean ::class.java
            apiService = observable
        }
        request.requestData(object : ResponseCallback<HomeCircleDynamicBean> {
            override fun onSuccess(t: HomeCircleDynamicBean?) {
                view?.showLikeState(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }
}
