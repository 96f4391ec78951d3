/*
 * Runs the SMS-code account flows: sending a code, checking a code, resetting a password,
 * registering and logging in by phone code. Each public method shows the loader and builds a
 * UserApi call from the inherited retrofit. It wraps that call in an ApiRequest that uses this
 * presenter as loader and parses the response into the protocol class set on it, then hands the
 * result to a callback. A checked code opens KpReigsterTwoActivity. The reset and register
 * callbacks close that screen and the one before it. The login callback stores the token and user,
 * then opens KpHomeActivity.
 */
package com.telnodor.shuke.help.presenter.login

import android.app.Activity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.mob.secverify.SecVerify
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.kpBean.KpLoginBean
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpForgetPasswordActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpReigsterActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpReigsterTwoActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.OtherAccountLoginActivity
import com.telnodor.shuke.help.view.activity.login.OtherAccountLoginCodeActivity
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity

/**
 * Works against a DetailView, yet openUserPage casts that view to OtherAccountLoginCodeActivity,
 * so it only works when attached to that screen.
 */
class CodeLoginPresenter : HomePresenter<DetailView>() {

    /**
     * Requests an SMS code under the key mobile, passing type as given (2 by default) even when it
     * is null. An empty or invalid number returns before showLoading, so no loader appears and no
     * request is sent.
     */
    fun sendCode(phone: String, type: Int? = 2) {
        if (!EmptyCheckUtils.isNotEmpty(phone)) {
            return
        }
        // 验证手机号
        if (!PhoneValidator.isValidPhone(phone)) {
            return
        }
        showLoading()

        val apiService = retrofit.create(UserApi::class.java)
            .sendSmsCode(mapOf("mobile" to phone, "type" to type))
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(protocol: GsonBaseProtocol?) {
                view?.showFailure()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

            }
        })
    }


    /**
     * Checks code against phone through checkCode with no local validation. The activity is kept
     * by HelpLoginCallback both to start the next screen from it and to choose the flow from its
     * class.
     */
    fun loginByCode(activity: Activity, phone: String, code: String, type: Int?) {
        showLoading()
        val apiService = retrofit.create(UserApi::class.java)
            .checkCode(hashMapOf("mobile" to phone, "code" to code, "type" to type))
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(HelpLoginBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, HelpLoginCallback(activity,code,phone))
    }

    /**
     * Both passwords go to the server unchanged: nothing here compares them or checks them for
     * empty. A null phone or code is put into the map as null.
     */
    fun resetPassword(code: String?, phone: String?, password1: String, password2: String) {
        showLoading()


        val apiService = retrofit.create(UserApi::class.java)
            .findPassword(
                hashMapOf(
                    "mobile" to phone,
                    "code" to code,
                    "password" to password1,
                    "password2" to password2
                )
            )
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(KpLoginBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, ResetPasswordCallback())
    }

    /**
     * Has the same request shape as resetPassword but targets register. On success
     * RegisterCallback saves the returned user info, but it neither stores a token nor marks the
     * user logged in.
     */
    fun register3(code: String?, phone: String?, password1: String, password2: String) {
        showLoading()
        val apiService = retrofit.create(UserApi::class.java)
            .register(
                hashMapOf(
                    "mobile" to phone,
                    "code" to code,
                    "password" to password1,
                    "password2" to password2
                )
            )
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(KpLoginBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, RegisterCallback())
    }

    /**
     * Logs in with a fixed type 2. Unlike loginByCode it needs no activity, because LoginCallback
     * starts the home screen from the application context.
     */
    fun loginByPhoneCode(phone: String, code: String) {
        showLoading()
        val apiService = retrofit.create(UserApi::class.java)
            .mobileSmsLogin(mapOf("mobile" to phone, "type" to 2, "code" to code))
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(KpLoginBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, LoginCallback())
    }

    override fun handleEvent(event: ResultData<*>?) {

    }

    /**
     * Users who are not logged in go to BasicMessageSexActivity, others to HomeActivity. The cast
     * throws ClassCastException if the attached view is any other class. The next screen is
     * started first, then the four login screens and the SecVerify auth page are closed behind it.
     */
    override fun openUserPage() {
        if (!LoginManager.isLoggedIn()) {
            BasicMessageSexActivity.start(getView() as OtherAccountLoginCodeActivity)
        } else {
            HomeActivity.start(getView() as OtherAccountLoginCodeActivity)
        }
        AppActivityStack.finishActivityByClass(OtherAccountLoginCodeActivity::class.java)
        AppActivityStack.finishActivityByClass(OtherAccountLoginActivity::class.java)
        AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)
        AppActivityStack.finishActivityByClass(SplashLoginActivity::class.java)
        SecVerify.finishOAuthPage()
    }


    /**
     * 验证码校验回调
     */
    class HelpLoginCallback(private val activity: Activity,private val code: String, private val phone: String) : ResponseCallback<HelpLoginBean> {
        /**
         * The flow type comes from the calling screen: 1 for KpForgetPasswordActivity, 2 for
         * KpReigsterActivity, otherwise 0. For example, a code checked from KpReigsterActivity
         * opens KpReigsterTwoActivity with type 2 and the same code and phone. The response bean
         * is not read.
         */
        override fun onSuccess(bean: HelpLoginBean?) {
            val type =
                if (activity is KpForgetPasswordActivity) 1 else if (activity is KpReigsterActivity) 2 else 0
            KpReigsterTwoActivity.launcher.start(
                activity,
                code,
                phone,
                type
            )
        }

        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

        }

    }

    /**
     * This is a nested, not inner, class, so like the other callbacks here it holds no reference
     * to the presenter or its view. It can only act through static helpers.
     */
    class ResetPasswordCallback : ResponseCallback<KpLoginBean> {
        /**
         * Closes the second step and the forgot-password screen; the response body is ignored.
         */
        override fun onSuccess(bean: KpLoginBean?) {
            AppActivityStack.finishActivityByClass(KpReigsterTwoActivity::class.java)
            AppActivityStack.finishActivityByClass(KpForgetPasswordActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
        }

    }

    class RegisterCallback : ResponseCallback<KpLoginBean> {
        override fun onSuccess(bean: KpLoginBean?) {
            // If data or user_info is missing, the safe calls pass null on to saveUserInfo.
            UserHelper.saveUserInfo(bean?.data?.user_info)
            AppActivityStack.finishActivityByClass(KpReigsterTwoActivity::class.java)
            AppActivityStack.finishActivityByClass(KpReigsterActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
        }

    }

    class LoginCallback : ResponseCallback<KpLoginBean> {
        override fun onSuccess(bean: KpLoginBean?) {
            // The token, the stored user, LoginManager's current user and the logged-in flag are
            // all set before KpHomeActivity starts. A missing user_info passes null to each of
            // them. No login screen is finished here.
            val token = bean?.data?.user_info?.token
            UserHelper.saveToken(token)
            UserHelper.saveUserInfo(bean?.data?.user_info)
            LoginManager.setCurrentUserSilently(bean?.data?.user_info)
            LoginManager.setLoggedIn(true)
            KpHomeActivity.start(BaseApplication.getContext())
        }

        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
        }
    }
}
