/*
 * Runs a one-tap phone-number login through the SecVerify SDK. preVerify starts an SDK pre-check,
 * and its result sets the shared verifyEnabled flag. startOneKeyLogin reads that flag to choose
 * between the SDK's authorization page and WelcomeActivity. Login outcomes come back through
 * LoginVerifyCallback, which routes them by the concrete activity type: a HomeActivity or
 * SplashLoginActivity presenter, or an EventBus event for any other activity. Because the flag
 * starts false, calling startOneKeyLogin before a pre-check succeeds always falls back to
 * WelcomeActivity.
 */
package com.telnodor.shuke.help.util

import android.app.Activity
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.LogUtils
import com.mob.MobSDK
import com.mob.secverify.OAuthPageEventCallback
import com.mob.secverify.OAuthPageEventCallback.*
import com.mob.secverify.OperationCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.VerifyCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.telnodor.shuke.help.adapter.OneKeyLoginAdapter
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.presenter.login.WelcomeDialogPresenter
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity
import de.greenrobot.event.EventBus

object OneKeyLoginHelper {
    /**
     * Stays false until PreVerifyCallback.onComplete sets it, and goes back to false on a failed
     * pre-check.
     */
    private var verifyEnabled = false

    //调用一键登录
    @JvmStatic
    fun startOneKeyLogin(activity: Activity) {
        // A logged-in user gets no login UI at all, whatever the flag says.
        if (!LoginManager.isLoggedIn()) {
            //判断是否支持sim卡一键登录
            if (verifyEnabled) {//需要登录
                // The page listener and adapter are registered before verify is called, so they
                // are in place when the authorization page opens.
                configureOAuthPage(activity)
                verifyOneKey(activity)
            } else {
                WelcomeActivity.start(activity)
            }
        }

    }

    class LoginVerifyCallback(private val activity: Activity) : VerifyCallback() {

        override fun onOtherLogin() {}

        override fun onUserCanceled() {}

        override fun onFailure(e: VerifyException) {
            LogUtils.logHelpError(e.message)

            // Only HomeActivity and SplashLoginActivity react to a failure; from any other
            // activity the error is only logged.
            if (activity is HomeActivity) {
                WelcomeActivity.start(activity)
            } else if (activity is SplashLoginActivity) {
                activity.sendSplashMessage()
            }

        }

        /**
         * A HomeActivity or SplashLoginActivity hands the result to its own presenter, so
         * getPresenter() must return the matching presenter type or the cast throws.
         */
        override fun onComplete(verifyResult: VerifyResult) {
            //开始授权登录

            if (activity is HomeActivity) {
                (activity.getPresenter() as HomePresenter).loginWithVerifyResult(verifyResult)
            } else if (activity is SplashLoginActivity) {

                (activity.getPresenter() as WelcomeDialogPresenter).loginWithVerifyResult(verifyResult)
            } else {
                // 其他页面通过事件传递一键登录结果
                EventBus.getDefault().post(ResultData(280, verifyResult))
            }
        }
    }

    private fun verifyOneKey(activity: Activity) {
        SecVerify.verify(LoginVerifyCallback(activity))
    }

    //1、发起预取号
    fun preVerify(activity: BaseActivity) {
        //预取号前，建议先合规
        MobSDK.submitPolicyGrantResult(true, null)
        SecVerify.setTimeOut(5000)
        // The policy grant and timeout are applied on every call, but the pre-check only runs for
        // a user who is not logged in.
        if (!LoginManager.isLoggedIn()) {
            // The page is not closed automatically after login; on the splash screen it is closed
            // through the page-close callback below.
            SecVerify.autoFinishOAuthPage(false)
            SecVerify.preVerify(PreVerifyCallback(activity))
        }


    }


    class PreVerifyCallback(private val activity: BaseActivity) : OperationCallback<Any>() {

        override fun onComplete(data: Any?) {
            // On the splash screen a successful pre-check goes straight on to the login page; on
            // other screens it only enables later calls to startOneKeyLogin.
            setVerifyEnabled(true)
            if (activity is SplashLoginActivity)
                startOneKeyLogin(activity)

        }

        override fun onFailure(e: VerifyException) {
            setVerifyEnabled(false)
            if (activity is SplashLoginActivity)
                activity.sendSplashMessage()
        }
    }


    /**
     * 配置授权页面的事件回调与自定义适配器。
     */
    fun configureOAuthPage(activity: Activity) {

        SecVerify.OtherOAuthPageCallBack(OAuthPageEventListener(activity))
        SecVerify.setDebugMode(true)

        SecVerify.setAdapterFullName("com.telnodor.shuke.help.adapter.MyLoginAdapter")

        SecVerify.setAdapterClass(OneKeyLoginAdapter::class.java)
    }

    //授权页面事件回调
    private class OAuthPageEventListener(private val activity: Activity) : OAuthPageEventCallback {


        override fun initCallback(cb: OAuthPageEventResultCallback) {
            //授权页面显示成功的回调
            cb.pageOpenCallback(object : PageOpenedCallback {
                override fun handle() {
                }
            })
            //授权页面一键登录按钮的点击事件回调
            cb.loginBtnClickedCallback(object : LoginBtnClickedCallback {


                override fun handle() {
                }
            })

            //授权页面隐私协议页面关闭时回调
            cb.agreementPageClosedCallback(object : AgreementPageClosedCallback {
                override fun handle() {
                }
            })

            //授权页面隐私协议页面显示时回调
            cb.agreementPageOpenedCallback(object : AgreementClickedCallback {
                override fun handle() {
                }
            })

            //授权页面自定义协议1点击时回调
            cb.cusAgreement1ClickedCallback(object : CusAgreement1ClickedCallback {
                override fun handle() {
                }
            })

            //授权页面自定义协议2点击时回调
            cb.cusAgreement2ClickedCallback(object : CusAgreement2ClickedCallback {
                override fun handle() {
                }
            })

            // Only the close event has behaviour here; closing the page also finishes a
            // SplashLoginActivity.
            cb.pageCloseCallback(object : PageClosedCallback {
                override fun handle() {


                    if (activity is SplashLoginActivity)
                        activity.finish()
                }
            })
        }
    }

    fun setVerifyEnabled(verifyEnabled: Boolean) {
        this.verifyEnabled = verifyEnabled
    }


}
