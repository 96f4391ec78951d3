/*
 * Handles check-in for a SignView: checkIn posts a date to MainApi.doSign, and loadSignRecord
 * fetches a KpSignBean for a date from MainApi.getHomeData. Both add the user token to a
 * LinkedHashMap and run the call through ApiRequest with this presenter as loader. Neither method
 * shows loading itself.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.bean.kpBean.KpSignBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.SignView
import com.telnodor.shuke.help.util.UserHelper

class SignPresenter : BasePresenter<SignView>() {
    override fun handleEvent(event: ResultData<*>?) {
    }

    fun checkIn(date : String) {
        val params = LinkedHashMap<String, Any>()
        params["date"] = date
        UserHelper.addTokenParam(params)
        val request = retrofit.create(MainApi::class.java).doSign(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(bean: KpNullBean?) {
                    getView().onSignSuccess()
                }

                // A failed check-in calls onSignSuccess just like a successful one, so the view
                // gets the same call either way.
                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView().onSignSuccess()
                }
            })
    }

    fun loadSignRecord(date: String) {
        val params = LinkedHashMap<String, Any>()
        params["date"] = date
        UserHelper.addTokenParam(params)
        val request = retrofit.create(MainApi::class.java).getHomeData(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpSignBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpSignBean?> {
                override fun onSuccess(bean: KpSignBean?) {
                    // A null bean passes null on to showSignInfo. On failure the view gets no
                    // call.
                    getView().showSignInfo(bean?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                }
            })
    }
}
