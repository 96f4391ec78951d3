/*
 * Sends phone, password and code in one request once the phone is non-empty and passes
 * PhoneValidator. On success it calls the view's showLoading. Failures and events are ignored.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.mvp.LoadingView
import com.telnodor.shuke.help.mvp.UserApi

/**
 * 描述：Register
 */
class RegisterPresenter : BasePresenter<LoadingView?>() {
    fun register2(phone: String, password: String, code: String) {
        // An empty or invalid phone returns at once, so neither loading nor a request occurs.
        // Password and code are not checked.
        if (EmptyCheckUtils.isNotEmpty(phone)
            && PhoneValidator.isValid(phone)
        ) {
            showLoading()
            val observable = retrofit.create(
                UserApi::class.java
            ).forgotPassword(mapOf("phone" to phone, "password" to password, "code" to code))
            val request = ApiRequest.create()
            request.setConverterFactory(retrofit)
            request.setLoader(this)
            request.setProtocolClass(GsonBaseProtocol::class.java)
            request.setApiService(observable)
            request.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol?> {
                // The view type is nullable here, so the ?. call does nothing when no view is
                // returned.
                override fun onSuccess(protocol: GsonBaseProtocol?) {
                    getView()?.showLoading()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
            })
        }
    }

    public override fun handleEvent(event: ResultData<*>?) {}
}
