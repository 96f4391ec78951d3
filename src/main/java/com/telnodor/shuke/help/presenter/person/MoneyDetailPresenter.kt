/*
 * Loads the current user's wallet and shows its detail on the view. requestMoneyDetail builds a
 * parameter map carrying the token and gets the myWallet observable from ApiService. It runs that
 * observable through ApiRequest, with MoneyBean as the protocol class and this presenter as
 * loader. A successful response reaches the view through getView2().
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.event.ResponseCallback
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.person.MoneyBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract2.MoneyDetailView
import com.telnodor.shuke.help.util.UserHelper
import java.util.LinkedHashMap

class MoneyDetailPresenter :BasePresenter<MoneyDetailView>(){
    fun requestMoneyDetail(){
        val  params =LinkedHashMap<String,Any>()
        UserHelper.addTokenParam(params);
        val observable = retrofit.create(ApiService::class.java).myWallet(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(MoneyBean::class.java)
            .setLoader(this@MoneyDetailPresenter)
            .setApiService(observable)
            .requestData(object :ResponseCallback<MoneyBean?>{
                override fun onSuccess(bean: MoneyBean?) {
                    // Any null along bean, data or detial makes the view receive null rather than
                    // throwing.
                    getView2().showMoneyDetail(bean?.data?.detial)
                }
                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

                }
            })
    }
    override fun handleEvent(event: ResultData<*>) {

    }
}
