/*
 * Handles identity card data for an AddCardView. saveCardInfo posts the holder's name, number and
 * two image values. loadCardInfo fetches the saved card details. onUploadFinished passes uploaded
 * image results from OssUploadPresenter to the view. Every request goes through an ApiRequest
 * built on the inherited retrofit, with this presenter as loader. Every view call is guarded by a
 * null check, so a detached view is skipped.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.AddCardBean
import com.telnodor.shuke.help.contract2.AddCardView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.util.UserHelper

class BankCardPresenter : OssUploadPresenter<AddCardView>() {
    override fun handleEvent(event: ResultData<*>) {}
    /**
     * zheng and fan are sent as "zhengmian" and "fanmian", the two uploaded image values, with the
     * user's token.
     */
    fun saveCardInfo(name: String, num: String, zheng: String, fan: String) {
        // Loading is shown only here, before the map is built; loadCardInfo does not call
        // showLoading.
        showLoading()
        val paramsMap = LinkedHashMap<String, Any?>()
        paramsMap["username"] = name
        paramsMap["idcard"] = num
        paramsMap["zhengmian"] = zheng
        paramsMap["fanmian"] = fan
        UserHelper.addTokenParam(paramsMap)
        val observable = retrofit.create(PersonApi::class.java).attestation(paramsMap)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        // The reply is parsed only as the base protocol, since success alone triggers saveSuccess
        // and no field of the body is read.
        apiRequest.protocolClass = GsonBaseProtocol::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(response: GsonBaseProtocol?) {
                if (view != null) {
                    view!!.saveSuccess()
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }

    /**
     * The list size is logged at error level under the tag "url" before the whole list goes to
     * showPictures.
     */
    override fun onUploadFinished(lists: List<String>) {
        Log.e("url", lists.size.toString())
        if (view != null) {
            view!!.showPictures(lists)
        }
    }

    /**
     * Sends the user's token only. The response data, possibly null, goes straight to the view.
     */
    fun loadCardInfo() { //获取认证的银行卡信息
        // The map is built inline, and also adds the token to it before it is passed to checkAuth.
        val observable = retrofit.create(PersonApi::class.java).checkAuth(mutableMapOf<String, Any?>().also { UserHelper.addTokenParam(it) })
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = AddCardBean::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<AddCardBean?> {
            override fun onSuccess(response: AddCardBean?) {
                if (view != null) {
                    view!!.showCardInfo(response?.data)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {}
        })
    }
}
