/*
 * Drives the server calls for the address-picking screen. Each method builds a parameter map, adds
 * the user token through UserHelper, creates the matching MainApi call and hands it to ApiRequest
 * with a response class and this presenter as loader. Deleting an address and marking one as
 * default both call the view's hideAddressList on success. Loading sends the nested address list
 * to showAddressList. The three requests are independent, so the caller decides their order, and
 * nothing is kept between calls.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.AddressPickView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper

class AddressPresenter : BasePresenter<AddressPickView>() {

    /**
     * Deletes an address.
     */
    fun deleteAddress(id: String) {
        // LinkedHashMap keeps the parameters in insertion order.
        val params = LinkedHashMap<String, Any?>()
        // The id is sent as given, and the token is added after it, so the token comes second in
        // the map.
        params["id"] = id
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(MainApi::class.java).delAddress(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(protocol: KpNullBean?) {
                    // Nothing is read from the KpNullBean body; a success response only triggers
                    // hideAddressList.
                    view.hideAddressList()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    /**
     * Loads the address list.
     */
    fun loadAddresses() {
        val params = mutableMapOf<String, Any?>()
        // The map starts empty, so the token is the only parameter of this request.
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(MainApi::class.java).getAddressList(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpAddressBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpAddressBean> {
                override fun onSuccess(protocol: KpAddressBean?) {
                    // The list sits two data levels deep; if the body or either level is null,
                    // null is passed to showAddressList.
                    view.showAddressList(protocol?.data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    /**
     * Marks an address as default.
     */
    fun setDefaultAddress(toString: String) {
        val params = LinkedHashMap<String, Any?>()
        // The parameter named toString holds the address id and goes under the same id key that
        // deleteAddress uses.
        params["id"] = toString
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(MainApi::class.java).setDefaultAddress(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(protocol: KpNullBean?) {
                    // The same success path as deleteAddress: the body is ignored and
                    // hideAddressList is called.
                    view.hideAddressList()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    override fun handleEvent(event: ResultData<*>?) {
    }
}
