/*
 * Presenter that submits reports. submitReport builds a token-bearing request from a MyBean and
 * passes success to ReportSuccessCallback. submitForm sends a map built by the caller to one of
 * two MainApi endpoints and tells the view that refreshing is complete on success.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpExtendedView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.UserHelper
import java.util.LinkedHashMap

class ReportRepository : PaymentPresenter<KpExtendedView>() {

    override fun handleEvent(m: ResultData<*>?) {

    }

    fun submitReport(myBean: MyBean, content: String, inform: Int) {
        showLoading()
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["to_member_id"] = myBean.member_id
        params["desc"] = content
        // The images field comes from SessionCache.channel, not from the method's arguments.
        params["images"] = SessionCache.channel
        params["iid"] = myBean.id
        params["inform"] = inform
        // nick_name selects the report type. For example, "evaluate" gives 4, and any value not
        // listed gives 1.
        val type = when (myBean.nick_name) {
            "dynamic" -> 3
            "preson" -> 5
            "evaluate" -> 4
            "redpacket" -> 2
            else -> 1
        }
        params["type"] = type
        UserHelper.addTokenParam(params)
        val observable = retrofit.create(ApiService::class.java).inform(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(ReportSuccessCallback())
    }

    fun submitForm(type: Int, param: Map<String, Any>) {
        val api: MainApi = retrofit.create(MainApi::class.java)
        // A type of 0 selects jubao and any other value selects jubaoUser. No token is added here,
        // so param is sent exactly as passed.
        val observable = if (type == 0) api.jubao(param) else api.jubaoUser(param)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<KpNullBean> {
                // Failures leave the view untouched.
                override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {

                }

                override fun onSuccess(bean: KpNullBean?) {
                    view.showRefreshComplete()
                }
            })
    }
}
