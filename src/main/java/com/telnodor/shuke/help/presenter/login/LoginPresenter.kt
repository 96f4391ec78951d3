/*
 * Drives account-and-password sign-in. login builds and sends the request, and LoginCallback
 * stores the returned user and opens the home screen. openUserPage routes the user from the login
 * screen according to LoginManager's logged-in flag. Both paths close the login and welcome
 * activities, and handleEvent ignores events.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.mob.secverify.SecVerify
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.kpBean.KpLoginBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.HomeView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.login.AccountPasswordLoginActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity
import de.greenrobot.event.EventBus

class LoginPresenter : HomePresenter<HomeView>() {
    override fun openUserPage() {
        // Precondition: the attached view must be an AccountPasswordLoginActivity, or the casts
        // throw. A user who is not logged in goes to BasicMessageSexActivity; a logged-in user
        // goes to HomeActivity.
        if (!LoginManager.isLoggedIn()) {
            BasicMessageSexActivity.start(getView() as AccountPasswordLoginActivity)
        } else {
            HomeActivity.start(getView() as AccountPasswordLoginActivity)
        }
        // The next screen is started from the login activity before that activity and the welcome
        // screen are closed.
        AppActivityStack.finishActivityByClass(AccountPasswordLoginActivity::class.java)
        AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)
        // Also asks SecVerify to close its authorization page.
        SecVerify.finishOAuthPage()
    }

    fun login(account: String, password: String) {
        showLoading()
        // The parameters go as one map, and the type entry is always the Int 1.
        val params = mapOf("mobile" to account, "password" to password, "type" to 1)
        val observable = retrofit.create(UserApi::class.java).mobileSmsLogin(params)
        val request: ApiRequest = ApiRequest.create()
        request.setConverterFactory(retrofit)
        // Responses are parsed as KpLoginBean, the type LoginCallback receives.
        request.setProtocolClass(KpLoginBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        // showLoading ran first. This presenter is both the request's loader and its owner.
        request.requestWithLoader(this, LoginPresenter.LoginCallback())
    }

    public override fun handleEvent(event: ResultData<*>?) {}

    class LoginCallback : ResponseCallback<KpLoginBean?> {

        override fun onSuccess(protocol: KpLoginBean?) {
            // The token and user info are saved before the logged-in flag is set. A null protocol
            // or data passes null to each of these calls.
            UserHelper.saveToken(protocol?.data?.user_info?.token)
            UserHelper.saveUserInfo(protocol?.data?.user_info)
            LoginManager.setLoggedIn(true)
            LoginManager.setCurrentUserSilently(protocol?.data?.user_info)
            // Event 789 with an empty-string payload is posted only after the session state is
            // stored.
            EventBus.getDefault().post(ResultData<String>(789, ""))
            // Started from the application instance, since this nested callback holds no activity
            // reference.
            KpHomeActivity.start(BaseApplication.getInstance())
            // The sign-in's screens close, so no welcome screen is left under the home.
            AppActivityStack.finishActivityByClass(AccountPasswordLoginActivity::class.java)
            AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
    }

}
