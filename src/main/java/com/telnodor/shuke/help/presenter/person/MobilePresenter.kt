/*
 * Sends two requests for the ControlView screen through MainApi, and both expect a KpNullBean.
 * submitForm forwards a map built by the caller unchanged to modifyBankcard and adds no token
 * itself. sendVerifyCode builds its own map with the mobile and a fixed type, and its result is
 * discarded.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.ControlView
import com.telnodor.shuke.help.contract2.MainApi

class MobilePresenter : BasePresenter<ControlView>() {

    /**
     * Submits the given form parameters.
     */
    fun submitForm(param: Map<String, Any?>) {
        // The map is passed straight through; no parameter is added or checked here.
        val apiService = retrofit.create(MainApi::class.java).modifyBankcard(param)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(protocol: KpNullBean?) {
                    // Success is reported through the view's onAddCardSuccess, which the caller relies on to
                    // finish the form.
                    view.onAddCardSuccess()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    /**
     * Sends a verification code to the given mobile number.
     */
    fun sendVerifyCode(mobile: String) {
        val params = mutableMapOf<String, Any?>()
        params["mobile"] = mobile
        // The type value 5 is sent as a number alongside the mobile, and no token is added to this
        // request.
        params["type"] = 5
        val apiService = retrofit.create(MainApi::class.java).sendCode(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(NoOpCallback())
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    /**
     * Drops both outcomes, so the result of sendVerifyCode never reaches the view.
     */
    private class NoOpCallback : ResponseCallback<KpNullBean> {
        override fun onSuccess(protocol: KpNullBean?) {
        }

        override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
        }
    }
}
