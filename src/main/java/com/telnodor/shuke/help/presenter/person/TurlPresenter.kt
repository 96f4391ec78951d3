/*
 * Fetches an intro link and shows it as a notice: requestTurl sends getIntroUrl from MainApi
 * through ApiRequest, parses the reply into KpMaBean with this presenter as loader, and passes the
 * turl field to the view's showNotice.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.event.ResponseCallback
import com.telnodor.shuke.help.bean.kpBean.KpMaBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.NoticeView
import java.util.LinkedHashMap

class TurlPresenter :BasePresenter<NoticeView>(){
    fun requestTurl(){
        val  params =LinkedHashMap<String,Any>()
        // No token is added here, so the request goes out with an empty map.
        val observable = retrofit.create(MainApi::class.java).getIntroUrl(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(KpMaBean::class.java)
            .setLoader(this@TurlPresenter)
            .setApiService(observable)
            .requestData(object :ResponseCallback<KpMaBean?>{
                override fun onSuccess(bean: KpMaBean?) {
                    // A missing bean or data yields null for showNotice.
                    getView2().showNotice(bean?.data?.turl)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

                }

            })

    }
    override fun handleEvent(event: ResultData<*>) {

    }
}
