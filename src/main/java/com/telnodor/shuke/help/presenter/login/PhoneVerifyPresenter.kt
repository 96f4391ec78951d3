/*
 * Sends two phone-code requests without a login: requestVerifyCode asks for an SMS code, and
 * verifyPhone checks a code against a phone. Both show loading, build an ApiRequest with this
 * presenter as loader and parse GsonBaseProtocol. On success each calls one ContentView method.
 * Failures and events are ignored.
 */
package com.telnodor.shuke.help.presenter.login

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.mvp.ContentView
import com.telnodor.shuke.help.mvp.UserApi

/**
 * 描述：Phone code check
 */
class PhoneVerifyPresenter : BasePresenter<ContentView>() {
    fun verifyPhone(phone: String, code: String) {
        // Only the phone is checked for emptiness, and the code is sent as given, even if empty.
        // An empty phone returns without loading or a request.
        if (EmptyCheckUtils.isNotEmpty(phone)) {
            showLoading()
            val observable = retrofit.create(UserApi::class.java)
                .checkCodeNotLogin(mapOf("phone" to phone, "code" to code))
            val request = ApiRequest.create()
            request.setConverterFactory(retrofit)
            request.setLoader(this)
            request.setProtocolClass(GsonBaseProtocol::class.java)
            request.setApiService(observable)
            request.requestWithLoader(this, object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(protocol: GsonBaseProtocol?) {
                    // On a passed check the view is told to show its empty state. The ?. call
                    // skips this when getView returns null.
                    getView()?.showEmpty()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
            })
        }
    }

    fun requestVerifyCode(phone: String) {
        // Unlike verifyPhone, the phone must also pass PhoneValidator. An invalid number sends
        // nothing and shows no loading.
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
                    // A sent code makes the view show its retry state.
                    getView()?.showRetry()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
            })
        }
    }

    public override fun handleEvent(event: ResultData<*>?) {}
}
