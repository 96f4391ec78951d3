/*
 * Runs a third-party login through ShareSDK and turns the platform's account data into an app
 * session. authorize either reuses a still-valid authorization or starts the platform's own flow,
 * and AuthListener receives the result. Success leads to postUserInfo, which sends the platform
 * fields to oauthLogin on an IO thread and, on the main thread, stores the token and user and
 * opens the home screen when the server answers code "200". Cancel, error and each server outcome
 * close the login presenter's dialog when the host is a KpLoginActivity. The companion keeps one
 * instance, tied to the most recent activity.
 */
package com.telnodor.shuke.help.map

import android.app.Activity
import android.widget.Toast
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import com.base.library.net.ApiClient
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils
import com.base.library.util.LogUtils
import com.mob.MobSDK
import com.telnodor.shuke.help.bean.kpBean.KpLoginBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.login.LoginPresenter
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpLoginActivity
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
 * 授权操作
 */
class PlatformAuthManager(val activity: Activity) {

    /**
     * A single listener per manager, registered on each platform handed to authorize. It is an
     * inner class so its callbacks can reach activity.
     */
    private var listener: AuthListener? = AuthListener()

    /**
     * 授权登录
     */
    fun authorize(platform: Platform?) {
        // A null platform makes authorize do nothing.
        platform?.let {
            it.setPlatformActionListener(listener)
            // With a valid stored authorization the platform UI is skipped, and handleAuthorized
            // posts the stored data straight away on the caller's thread.
            if (it.isAuthValid) {
                listener?.handleAuthorized(it)
            } else {
                // The SDK gets the current activity before showUser(null) starts the
                // authorization. The result comes back through AuthListener.
                ShareSDK.setActivity(activity)
                it.showUser(null)
            }
        }

    }

    inner class AuthListener : PlatformActionListener {
        /**
         * Shortcut for an already-authorized platform: logs its name and sends its stored
         * PlatformDb to the server.
         */
        fun handleAuthorized(platform: Platform) {
            val db = platform.db
            LogUtils.logHelpError("platform：${db.platformNname}")
            postUserInfo(db)
        }

        override fun onCancel(platform: Platform, i: Int) {
            // The dialog and the toast are UI work, so they are posted to the UI thread. The catch
            // still shows the cancel toast if closing the dialog throws.
            activity.runOnUiThread {
            try {
                if (activity is KpLoginActivity) {
                    val presenter = (activity as KpLoginActivity).presenter as LoginPresenter?
                    if (presenter != null) {
                        presenter.dismissDialog()
                    }
                }
                Toast.makeText(MobSDK.getContext(), "Cancel Authorize", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(MobSDK.getContext(), "Cancel Authorize", Toast.LENGTH_LONG).show()
            }
            }
        }

        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            activity.runOnUiThread {
                try {
                    // Wrapped so an exception while building or starting the request does not stop
                    // the ShortMessage toast below.
                    postUserInfo(platform.db)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //用platform.name来判定是哪个平台
                if (platform.name == "ShortMessage" && null != hashMap) {
                    Toast.makeText(
                        MobSDK.getContext(),
                        "ShoreMessage Login Info:" + hashMap.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            throwable.printStackTrace()
            activity.runOnUiThread {
                try {
                    if (activity is KpLoginActivity) {
                        val presenter = (activity as KpLoginActivity).presenter as LoginPresenter?
                        if (presenter != null) {
                            presenter.dismissDialog()
                        }
                    }
                    // Removes the platform's stored account before the failure toast, so a later
                    // authorize does not take the isAuthValid shortcut with it.
                    platform.removeAccount(true);
                    Toast.makeText(
                        MobSDK.getContext(),
                        "Authorize Failure" + throwable.message,
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        MobSDK.getContext(),
                        "Authorize Failure" + throwable.message,
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }
    }

    companion object {
        /**
         * Guarded by the synchronized getOrCreate rather than by volatile.
         */
        private var INSTANCE: PlatformAuthManager? = null

        /**
         * One instance is kept per activity; a call with another activity replaces the instance
         * with one bound to the new activity.
         */
        @Synchronized
        fun getOrCreate(activity: Activity): PlatformAuthManager {
            // The comparison is by identity. Calling with activity A, then B, then A again builds
            // three managers, and the last one is bound to A.
            if (null == INSTANCE || INSTANCE?.activity !== activity) {
                INSTANCE = PlatformAuthManager(activity)
            }

            // INSTANCE was just set when needed, so the elvis branch only serves the non-null
            // return type.
            return INSTANCE
                ?: throw NullPointerException("null cannot be cast to non-null type com.telnodor.shuke.help.helper.PlatformAuthorizeUserInfoManager")
        }

    }

    /**
     * The request runs on the IO scheduler and results return on the main thread, so onNext can
     * show toasts and start an activity.
     */
    private object UserInfoTransformer : ObservableTransformer<ResponseBody, ResponseBody> {
        override fun apply(upstream: Observable<ResponseBody>): ObservableSource<ResponseBody> {
            return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Maps PlatformDb values to the server's parameter names: icon becomes head_img_url, nickname
     * becomes nick_name, gender becomes sex, token becomes access_token, and expiresIn becomes
     * expire_time.
     */
    private fun postUserInfo(db: PlatformDb) {

        val map = HashMap<String, Any>()

        map["unionid"] = db.get("unionid")
        map["openid"] = db.get("openid")
        map["head_img_url"] = db.get("icon") //头像
        map["nick_name"] = db.get("nickname") //昵称
        map["plat_name"] = db.platformNname
        map["sex"] = db.get("gender")
        map["access_token"] = db.get("token")
        map["expire_time"] = db.expiresIn
        ApiClient.getInstance().create(UserApi::class.java).oauthLogin(map)
            .compose(UserInfoTransformer)
            .subscribe( object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    if (activity is KpLoginActivity) {
                        val presenter = (activity as KpLoginActivity).presenter as LoginPresenter?
                        if (presenter != null) {
                            presenter.dismissDialog()
                        }
                    }
                    // The body is read once here. A null parsed bean falls to the 解析失败 toast
                    // below.
                    val toJson = t.string()
                    val bean = JsonUtils.fromJson(
                        toJson,
                        KpLoginBean::class.java
                    )
                    if (EmptyCheckUtils.isNotEmpty(bean)) {
                        // The code is compared as the string "200". Any other code shows the
                        // server's msg instead.
                        if (bean.code == "200") {
                            // token保存
                            UserHelper.saveToken(bean.data.user_info.token)
                            // 用户信息保存
                            LoginManager.setCurrentUserSilently(bean.data?.user_info)
                            // 将 登录状态 缓存
                            LoginManager.setLoggedIn(true)
                            // The token, current user, login flag and stored user are all saved
                            // before KpHomeActivity starts, so the home screen begins with a
                            // complete session.
                            UserHelper.saveUserInfo(bean.data.user_info)
                            KpHomeActivity.start(activity)
                        } else {
                            ToastUtils.showTextToast(bean.msg)
                        }
                    } else {
                        ToastUtils.showTextToast("解析失败")
                    }
                }

                // Network failures close the progress dialog and show a message.
                override fun onError(e: Throwable) {
                    if (activity is KpLoginActivity) {
                        val presenter = (activity as KpLoginActivity).presenter as LoginPresenter?
                        if (presenter != null) {
                            presenter.dismissDialog()
                        }
                    }
                    ToastUtils.showTextToast("登录失败")
                }

                override fun onComplete() {

                }

            })

    }

}
