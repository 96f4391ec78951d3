/*
 * Sets or changes the pay password. setPayPassword sends the new password with the token to
 * changePayPassword, and PayPasswordCallback handles success. changePayPassword first checks the
 * old password with checkPayPassword and calls setPayPassword only when that check succeeds. A
 * failed check ends the chain with no further call.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.telnodor.shuke.help.contract2.KpDetailView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.UserHelper

class PayPasswordPresenter : HomePresenter<KpDetailView>() {
    fun setPayPassword(password: String) {
        showLoading()
        val params = mutableMapOf<String, Any?>("password" to password)
        // Adds the token to the map in place before the map is passed to the API.
        UserHelper.instance.addTokenParam(params)
        val observable = retrofit.create(
            PersonApi::class.java
        ).changePayPassword(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java).setLoader(this)
            .setApiService(observable).requestData(PayPasswordCallback())
    }

    /**
     * Makes two requests in sequence, and the loading indicator is shown again when the second one
     * starts.
     */
    fun changePayPassword(oldPassword: String, newPassword: String) {
        showLoading()
        val params = mutableMapOf<String, Any?>("password" to oldPassword)
        UserHelper.instance.addTokenParam(params)
        val observable = retrofit.create(
            PersonApi::class.java
        ).checkPayPassword(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(protocol: GsonBaseProtocol?) {
                    // The new password is sent only after the old one has been accepted.
                    setPayPassword(newPassword)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
            })
    }

    override fun handleEvent(event: ResultData<*>?) {}
}
