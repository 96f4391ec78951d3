/*
 * Runs the phone-number login: sendPhoneCode asks for an SMS code, loginWithCode exchanges the
 * code for a token, and openUserPage routes on to the next screen. Both requests go through an
 * ApiRequest that uses this presenter as loader and parses into the protocol class set on it. Once
 * the code is sent, the HomeListView is told to refreshData. On login the token is handed to the
 * inherited loadUserByToken and saved through UserHelper.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.mvp.HomeListView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.PhoneLoginActivity
import com.telnodor.shuke.help.view.activity.login.PhoneLoginCodeActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity

class PhoneLoginPresenter : HomePresenter<HomeListView>() {



    override fun handleEvent(event: ResultData<*>?) {

    }


    /**
     * An empty or invalid number returns before showLoading, so neither loader nor request
     * follows. The number is sent under the key phone with a fixed type 2.
     */
    fun sendPhoneCode(phone: String) {
        if (!EmptyCheckUtils.isNotEmpty(phone)) {
            return
        }
        // 验证手机号
        if (!PhoneValidator.isValidPhone(phone)) {
            return
        }
        showLoading()
        val apiService = retrofit.create(UserApi::class.java)
            .sendSmsCode(mapOf("phone" to phone,"type" to 2))

        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.setProtocolClass(GsonBaseProtocol::class.java)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                // Success only asks the view to refreshData; the response body is not read.
                getView().refreshData()
            }
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

            }
        })


    }

    /**
     * No empty or format check is made on phone or code here, unlike in sendPhoneCode.
     */
    fun loginWithCode(phone: String, code: String) {
        showLoading()

        val apiService = retrofit.create(UserApi::class.java)
            .loginByPhone(mapOf("phone" to phone,"code" to code))

        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.setProtocolClass(HelpLoginBean::class.java)
        apiRequest.setLoader(this)
        apiRequest.setApiService(apiService)
        apiRequest.requestWithLoader(this, object : ResponseCallback<HelpLoginBean> {
            override fun onSuccess(bean: HelpLoginBean?) {
                // loadUserByToken is started only for a non-null token, but saveToken runs either
                // way, so a response without a token passes null to it.
                val token = bean?.data?.token
                token?.let {
                    loadUserByToken(it)
                }
                UserHelper.saveToken(token)

            }

            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {

            }

        })
    }

    /**
     * Routes the same way as CodeLoginPresenter but casts the view to PhoneLoginCodeActivity and
     * closes only the two phone-login screens and WelcomeActivity; no SecVerify page is closed.
     */
    override fun openUserPage() {
        if (!LoginManager.isLoggedIn()) {
            BasicMessageSexActivity.start(getView() as PhoneLoginCodeActivity)
        }else {
            HomeActivity.start(getView() as PhoneLoginCodeActivity)
        }
        AppActivityStack.finishActivityByClass(PhoneLoginActivity::class.java)
        AppActivityStack.finishActivityByClass(PhoneLoginCodeActivity::class.java)
        AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)
    }

}
