/*
 * Logs a user in through a third-party platform. ShareSDK authorizes the platform. The platform's
 * stored profile fields, plus a phone number and verification code, are posted to an OAuth login
 * endpoint. On success the returned token is saved and used to fetch the user's profile before the
 * next screen opens. authorize keeps the phone and code on the manager for bindPlatformAccount to
 * read, and the nested PlatformActionCallback turns ShareSDK results into that bind call. Both
 * network calls run on the io scheduler and deliver on the main thread, and the companion reuses
 * one manager per activity.
 */
package com.telnodor.shuke.help.util

import android.app.Activity
import android.widget.Toast
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import com.base.library.net.ApiClient
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils
import com.base.library.util.LogUtils
import com.mob.MobSDK
import com.telnodor.shuke.help.bean.kpBean.KpLoginBean as LoginBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.BindPhoneActivity
import com.telnodor.shuke.help.view.activity.login.OtherAccountLoginCodeActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.HashMap

/**
 * 三方登陆管理
 */
class PlatformAuthBindManager(val activity: Activity) {
    /**
     * One listener is shared by every authorize call. Being an inner class, it reads this
     * manager's phone, verifyCode and activity when a result arrives.
     */
    private var callback: PlatformActionCallback? = PlatformActionCallback()
    private var phone: String? = null
    private var verifyCode: String? = null

    /**
     * With a still-valid authorization, binding starts at once on the calling thread through
     * onAuthorized. Otherwise showUser(null) starts the SDK flow, and the result comes back later
     * through the callback. A null platform does nothing at all, not even storing phone and code.
     */
    fun authorize(paramPlatform: Platform?, phone: String, verifyCode: String) {
        paramPlatform?.let {
            // Stored before either branch runs, because bindPlatformAccount puts them into the
            // login request as cellphone and code.
            this.phone = phone
            this.verifyCode = verifyCode
            it.platformActionListener = callback
            if (it.isAuthValid) {
                callback?.onAuthorized(it)
            } else {
                ShareSDK.setActivity(activity)
                it.showUser(null)
            }
        }
    }

    /**
     * The target screen depends only on LoginManager.isLoggedIn: BasicMessageSexActivity when it
     * is false, HomeActivity otherwise.
     */
    fun navigateAfterLogin() {
        if (!LoginManager.isLoggedIn()) {
            BasicMessageSexActivity.start(this@PlatformAuthBindManager.activity)
        } else {
            HomeActivity.start(this@PlatformAuthBindManager.activity)
        }
    }

    // 获取用户信息
    fun fetchUserInfo(token: String) {
        val map = mapOf(Pair("token", token))
        ApiClient.getInstance().create(UserApi::class.java)
                .getMyInfo(map)
                .compose(UserInfoScheduler)
                .subscribe(object : Observer<ResponseBody> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: ResponseBody) {
                        // When parsing yields an empty bean, only a toast is shown and no screen
                        // opens, unlike the onError path below.
                        val bean = JsonUtils.fromJson(response.string(), UserInfoBean::class.java)
                        if (EmptyCheckUtils.isNotEmpty(bean)) {
                            // The profile is written to UserHelper and LoginManager before
                            // navigateAfterLogin runs its isLoggedIn check.
                            UserHelper.saveUserInfo(bean.data)
                            LoginManager.setUserInfo(bean.data)
                            navigateAfterLogin()
                        } else ToastUtils.showTextToast("解析失败")


                    }

                    // On a request error a toast is shown and the next screen is still opened.
                    override fun onError(e: Throwable) {
                        ToastUtils.showTextToast("获取用户信息失败")
                        navigateAfterLogin()
                    }
                })
    }

    /**
     * Receives ShareSDK authorization results for platforms passed to authorize and forwards
     * successful ones to bindPlatformAccount.
     */
    inner class PlatformActionCallback : PlatformActionListener {
        override fun onComplete(paramPlatform: Platform, paramInt: Int,
                                paramHashMap: HashMap<String, Any>) {
            // Binding is posted to the UI thread. Any exception it throws is caught and printed,
            // so the ShortMessage check below still runs.
            activity.runOnUiThread {
                try {
                    bindPlatformAccount(paramPlatform.db)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only the ShortMessage platform shows its returned info map as a long toast.
                if (paramPlatform.name == "ShortMessage" && paramHashMap != null) {
                    Toast.makeText(MobSDK.getContext(), "ShoreMessage Login Info:" + paramHashMap.toString(), Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * The stack trace is printed on the SDK's thread, while clearing the account and showing
         * the toast happen on the UI thread.
         */
        override fun onError(paramPlatform: Platform, p1: Int, paramThrowable: Throwable) {
            paramThrowable.printStackTrace()
            activity.runOnUiThread(ErrorToastRunnable(paramPlatform, paramThrowable))
        }

        override fun onCancel(paramPlatform: Platform, p1: Int) {
            // If the first toast throws, the same toast is tried once more from the catch block.
            try {
                Toast.makeText(MobSDK.getContext(), "Cancel Authorize", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(MobSDK.getContext(), "Cancel Authorize", Toast.LENGTH_LONG).show()
            }

        }

        /**
         * Used for authorizations that are already valid. It logs the PlatformDb contents and
         * binds with no thread switch and no try/catch, so an exception reaches authorize's
         * caller.
         */
        fun onAuthorized(paramPlatform: Platform) {
            val db = paramPlatform.db
            LogUtils.logHelpError(db.toString())
            bindPlatformAccount(db)
        }

        /**
         * removeAccount(true) drops the stored authorization, so the next authorize goes through
         * the SDK flow again. The failure toast is shown even if that call throws.
         */
        internal inner class ErrorToastRunnable(private val platform: Platform,
                                                private val throwable: Throwable) : Runnable {

            override fun run() {
                try {
                    platform.removeAccount(true)
                    Toast.makeText(MobSDK.getContext(), "Authorize Failure" + throwable.message, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(MobSDK.getContext(), "Authorize Failure" + throwable.message, Toast.LENGTH_LONG).show()
                }

            }
        }
    }

    companion object {
        private var instance: PlatformAuthBindManager? = null

        /**
         * Synchronized, so concurrent callers compare and replace the single instance one at a
         * time.
         */
        @Synchronized
        fun obtain(activity: Activity): PlatformAuthBindManager {
            // A new manager is created when none exists or when a different activity is passed,
            // so the instance is always bound to the latest caller's activity.
            if (instance == null || instance?.activity !== activity) {
                instance = PlatformAuthBindManager(activity)

            }
            return instance ?: throw NullPointerException("null cannot be cast to non-null type com.telnodor.shuke.help.helper.utils.PlatformAuthorizeUserInfoBindManager")
        }
    }

    /**
     * 绑定平台数据然后再去进行登陆
     */
    private fun bindPlatformAccount(db: PlatformDb) {
        run {
            // The request holds unionid, openid, icon and nickname read from the platform's
            // PlatformDb, plus the phone and code kept by authorize. Any value may be null.
            val map: HashMap<String, Any?> = hashMapOf(
                    "unionid" to (db.get("unionid")),
                    "openid" to (db.get("openid")),
                    "cellphone" to (phone),
                    "code" to (verifyCode),
                    "icon" to (db.get("icon")),
                    "nickname" to (db.get("nickname"))
            )
            ApiClient.getInstance().create(UserApi::class.java)
                    .oauthLogin(map)
                    .compose(LoginScheduler)
                    .subscribe(object : Observer<ResponseBody> {
                        override fun onComplete() {


                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(response: ResponseBody) {
                            // The activity must be an OtherAccountLoginCodeActivity whose
                            // presenter is a CodeLoginPresenter, or this cast throws. The dialog
                            // is dismissed before parsing, so it closes whatever the response
                            // holds.
                            val otherAccountLoginCodeActivity = (activity as OtherAccountLoginCodeActivity).presenter as CodeLoginPresenter
                            otherAccountLoginCodeActivity.dismissDialog()

                            val bean = JsonUtils.fromJson(response.string(), LoginBean::class.java)
                            if (EmptyCheckUtils.isNotEmpty(bean)) {
                                // Only the code "200" counts as success. Any other code shows the
                                // server's msg and leaves the current screens open.
                                when (bean.code) {
                                    "200" -> {
                                        // 移除绑定的页面
                                        AppActivityStack.finishActivityByClass(BindPhoneActivity::class.java)
                                        AppActivityStack.finishActivityByClass(OtherAccountLoginCodeActivity::class.java)
                                        // The token is saved first. Then the login-flow screens
                                        // are finished, and the same token starts fetchUserInfo,
                                        // which leads to navigateAfterLogin.
                                        UserHelper.saveToken(bean.data?.user_info?.token)

                                        // WelcomeActivity is closed as well, so the whole login
                                        // flow is off the back stack before the next screen opens.
                                        AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)

                                        val token = bean.data.user_info.token
                                        fetchUserInfo(token)
                                    }
                                    else -> {
                                        ToastUtils.showTextToast(bean.msg)
                                    }
                                }
                            } else ToastUtils.showTextToast("解析失败")
                        }

                        // On a network error the loading dialog is dismissed and a message is
                        // shown.
                        override fun onError(e: Throwable) {
                            // Same cast and dismissal as onNext, so the loading dialog never stays
                            // up after a failed request.
                            val otherAccountLoginCodeActivity = (activity as OtherAccountLoginCodeActivity).presenter as CodeLoginPresenter
                            otherAccountLoginCodeActivity.dismissDialog()
                            ToastUtils.showTextToast("登录失败")
                        }
                    })


        }
    }

    /**
     * Runs the profile request on the io scheduler and delivers its result on the Android main
     * thread, so onNext can show toasts and start activities.
     */
    object UserInfoScheduler : ObservableTransformer<ResponseBody, ResponseBody> {
        override fun apply(upstream: Observable<ResponseBody>): ObservableSource<ResponseBody> {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    }

    /**
     * Same threading as UserInfoScheduler, applied to the OAuth login request whose observer
     * dismisses the dialog and finishes activities.
     */
    object LoginScheduler : ObservableTransformer<ResponseBody, ResponseBody> {
        override fun apply(upstream: Observable<ResponseBody>): ObservableSource<ResponseBody> {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

    }
}
