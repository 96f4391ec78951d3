/*
 * Requests an SMS code for a phone number. Once the phone passes the emptiness and PhoneValidator
 * checks, it shows loading, sends the request and hands the response to a callback that acts only
 * on success. Events are ignored.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.mvp.NetworkErrorView
import com.telnodor.shuke.help.mvp.UserApi

/**
 * 描述：Send the code
 */
class SendCodePresenter : BasePresenter<NetworkErrorView>() {
    fun sendSmsCode(phone: String) {
        // Example: an empty string stops at the first check, and a non-empty number that
        // PhoneValidator rejects stops at the second. Either way no loading is shown.
        if (EmptyCheckUtils.isNotEmpty(phone)
            && PhoneValidator.isValid(phone)
        ) {
            showLoading()
            val observable = retrofit.create(
                UserApi::class.java
            ).sendSmsCode(mapOf("phone" to phone))
            val request = ApiRequest.create()
            request.setConverterFactory(retrofit)
            request.setLoader(this)
            request.setProtocolClass(GsonBaseProtocol::class.java)
            request.setApiService(observable)
            request.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(protocol: GsonBaseProtocol?) {
                    getView()?.showNetworkError()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
            })
        }
    }

    public override fun handleEvent(event: ResultData<*>?) {}
}
