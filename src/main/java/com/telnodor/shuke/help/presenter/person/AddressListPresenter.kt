/*
 * Loads the user's address list and sends an address id to the server, reporting results to an
 * AddressView. Both requests follow the same steps: build a LinkedHashMap, add the user's token,
 * create the MainApi call from the inherited retrofit, and hand it to an ApiRequest that uses this
 * presenter as loader and names the bean class to parse into. handleEvent ignores every event.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.AddressView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper

class AddressListPresenter : BasePresenter<AddressView>() {
    override fun handleEvent(event: ResultData<*>) {

    }
    fun loadAddressList(){
        val paramsMap = LinkedHashMap<String,Any?>()
        // The token is the only parameter sent for the list request.
        UserHelper.addTokenParam(paramsMap)
        val observable = retrofit.create(MainApi::class.java).getAddressList(paramsMap)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = KpAddressBean::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<KpAddressBean>{
            override fun onSuccess(response: KpAddressBean?) {
                // The view gets the inner list through two nullable levels, so showAddresses
                // receives null if the response or either data level is null.
                view.showAddresses(response?.data?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    /**
     * Sends the given string as "id", plus the token, through MainApi.setDefaultAddress. On
     * success it calls showEmptyAddress; the reply is parsed as KpNullBean and never read.
     */
    fun deleteAddress(toString:String) {
        val map = LinkedHashMap<String,Any?>()
        map["id"] = toString
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(MainApi::class.java).setDefaultAddress(map)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = KpNullBean::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<KpNullBean>{
            override fun onSuccess(response: KpNullBean?) {
                view.showEmptyAddress()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }
}
