package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.RefreshView
import com.telnodor.shuke.help.util.UserHelper

/**
 * Sends address parameters and stops the refresh indicator on success; a failure only closes the
 * loader, so the screen stays open. The response body is
 * not used.
 */
class AddressQueryPresenter : BasePresenter<RefreshView>() {
    override fun handleEvent(event: ResultData<*>) {

    }
    fun queryAddresses(params:Map<String,Any?>){
        // The caller's parameters, with the user's token.
        val observable = retrofit.create(MainApi::class.java).modifyAddress(params + ("token" to UserHelper.getToken()))
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = KpAddressBean::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<KpAddressBean>{
            override fun onSuccess(response: KpAddressBean?) {
                view.hideRefresh()
            }

            // A failure only closes the loader; the screen stays open with the address entered.
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                dismissDialog()
            }

        })
    }
}
