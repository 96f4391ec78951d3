/*
 * Runs the welcome screen: it logs in through the fast-login API by phone number and then sends
 * the user to the next screen. loginByPhone shows the loader, builds an ApiRequest around
 * UserApi.fastLogin with HelpLoginBean as the protocol class, and passes the result to a callback.
 * That callback either forwards to the phone login page or keeps the returned token. openUserPage
 * picks the page by login state and finishes WelcomeActivity.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.mvp.ItemListener
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.PhoneLoginActivity
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity

class WelcomePresenter : HomePresenter<ItemListener>() {
    override fun handleEvent(result: ResultData<*>?) {
    }
    /**
     * Not logged in leads to BasicMessageSexActivity and logged in leads to HomeActivity;
     * WelcomeActivity is finished either way.
     */
    override fun openUserPage() {
        if (!LoginManager.isLoggedIn()) {
            BasicMessageSexActivity.start(getView2() as WelcomeActivity)
        } else {
            HomeActivity.start(getView2() as WelcomeActivity)
        }
        AppActivityStack.finishActivityByClass(WelcomeActivity::class.java)
    }

    fun loginByPhone(phone:String){
        showLoading()
        val request = ApiRequest.create()
        val apiService = retrofit.create(UserApi::class.java).fastLogin(mapOf("cellphone" to (phone)))
        request.setConverterFactory(retrofit)
        request.setLoader(this)
        request.setProtocolClass(HelpLoginBean::class.java)
        request.setApiService(apiService)
        request.requestWithLoader(this,object : ResponseCallback<HelpLoginBean>{
            override fun onFailure(protocol: GsonBaseProtocol?, code: String?) {}

            override fun onSuccess(bean: HelpLoginBean?) {
                // Code "207" forwards the same phone number to PhoneLoginActivity. Any other
                // response loads the user only when a token is present, then saves the token even
                // when it is null.
                if(bean?.code=="207"){
                    PhoneLoginActivity.start(getView2() as WelcomeActivity,phone)
                }else{
                    bean?.data?.token?.apply {
                        loadUserByToken(this)
                    }
                    UserHelper.saveToken(bean?.data?.token)
                }
            }


        })
    }
}
