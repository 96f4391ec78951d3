/*
 * Manages linking and unlinking of Alipay and WeChat accounts for the logged-in user. Every
 * request carries the token and uses this presenter as its loader. Alipay binding takes two steps:
 * requestPayUrl gets a URL that AlipayHelper opens, and bindByAuthCode then sends the resulting
 * auth code. Alipay success handlers act only when the view is a ThirdAppBindActivity; they
 * refresh its state and reload the user through loadUserByToken when a token exists. WeChat bind
 * and unbind toast, update a count on the view and post an event with code 1.
 */
package com.telnodor.shuke.help.presenter.person

import cn.sharesdk.framework.PlatformDb
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.PayBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.contract2.ThirdAppBindView
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.map.AlipayHelper
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.person.ThirdAppBindActivity
import de.greenrobot.event.EventBus

/**
 * 第三方账号绑定管理
 *
 */
class ThirdAppBindPresenter : HomePresenter<ThirdAppBindView>() {
    /**
     * 支付宝授权码
     * */
    fun requestPayUrl() {
        showLoading()
        val params = mutableMapOf<String, Any?>()
        UserHelper.instance.addTokenParam(params)
        // The request has only the token, and the response carries the URL in data.url.
        val observable = retrofit.create(UserApi::class.java).aliAccredit(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(PayBean::class.java).setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<PayBean?> {

                override fun onSuccess(payBean: PayBean?) {
                    if (view != null && view is ThirdAppBindActivity) {
                        // Only an activity can start the Alipay flow, so a view of any other type
                        // gets nothing; a null URL is passed on as it is.
                        AlipayHelper.instance.pay((view as ThirdAppBindActivity), payBean?.data?.url)
                    }
                }

                override fun onFailure(baseProtocol: GsonBaseProtocol?, errorMsg: String?) {

                }
            })
    }

    /**
     * Binds Alipay with the given auth code; once the server has taken it, marks the user bound and
     * reloads the user when a token exists.
     */
    fun bindByAuthCode(authCode: String) {
        val params = mutableMapOf<String, Any?>()
        params["auth_code"] = authCode
        UserHelper.instance.addTokenParam(params)
        val observable = retrofit.create(UserApi::class.java).bindAlipay(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(PayBean::class.java).setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<PayBean?> {
                override fun onSuccess(payBean: PayBean?) {
                    if (view != null && view is ThirdAppBindActivity) {
                        // Marks the cached current user as bound before the view refreshes, so
                        // refreshAlipayState can read the new flag.
                        LoginManager.getCurrentUser()?.is_bind_alipay = 1
                        (view as ThirdAppBindActivity).refreshAlipayState()
                        // The user is reloaded only when a token exists; without one, only the
                        // local flag changes.
                        val token = UserHelper.getToken()
                        if (token != null) {
                            loadUserByToken(token)
                        }
                    }
                }

                override fun onFailure(baseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                }
            })
    }

    fun bindWithPlatform(db: PlatformDb?) {
        showLoading()

        val params = mutableMapOf<String, Any?>()
        // With a null db, both unionid and openid are sent as null values.
        params["unionid"] = db?.get("unionid")
        params["openid"] = db?.get("openid")
        UserHelper.instance.addTokenParam(params)

        val observable = retrofit.create(UserApi::class.java).bindWechat(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(UserInfoBean::class.java).setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<UserInfoBean?> {
                override fun onSuccess(userInfoBean: UserInfoBean?) {
                    ToastUtils.showSuccessToast("绑定成功")

                    // Passes 1 for bound; unbindAccount passes 0.
                    view!!.showCount(1)
                    EventBus.getDefault().post(ResultData<Any>(1))
                }

                override fun onFailure(baseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                }
            })
    }

    /**
     * 解绑第三方应用
     */
    fun unbindThirdApp(){
        showLoading()
        val params = mutableMapOf<String, Any?>()
        UserHelper.instance.addTokenParam(params)

        // Calls cancelBindAlipay, so this unbinds only the Alipay account.
        val observable = retrofit.create(UserApi::class.java).cancelBindAlipay(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(PayBean::class.java).setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<PayBean?> {
                override fun onSuccess(bean: PayBean?) {
                    if (view != null && view is ThirdAppBindActivity) {
                        // The reload starts before the activity resets its Alipay display.
                        val token = UserHelper.getToken()
                        if (token != null) {
                            loadUserByToken(token)
                        }
                        (view as ThirdAppBindActivity).resetAlipayBind()
                    }
                }
                override fun onFailure(baseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                }
            })
    }

    /**
     * Unbinds the WeChat account with cancelBindWechat, mirroring bindWithPlatform.
     */
    fun unbindAccount() {
        showLoading()

        val params = mutableMapOf<String, Any?>()
        UserHelper.instance.addTokenParam(params)

        val observable = retrofit.create(UserApi::class.java).cancelBindWechat(params)
        ApiRequest.create()
            .setLoader(this)
            .setProtocolClass(UserInfoBean::class.java).setApiService(observable)
            .requestWithLoader(this, object : ResponseCallback<UserInfoBean?> {
                override fun onSuccess(userInfoBean: UserInfoBean?) {
                    ToastUtils.showSuccessToast("解除绑定成功")

                    view!!.showCount(0)
                    EventBus.getDefault().post(ResultData<Any>(1))
                }

                override fun onFailure(baseProtocol: GsonBaseProtocol?, errorMsg: String?) {
                }
            })
    }

    override fun handleEvent(event: ResultData<*>?) {}
}
