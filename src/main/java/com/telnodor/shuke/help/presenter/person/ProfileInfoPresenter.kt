/*
 * Sends new profile text to MainApi.doPost under the key info, without adding a token. Once the
 * request succeeds, it calls onRetry on the RetryView2 held in view2.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.RetryView2

class ProfileInfoPresenter : BasePresenter<RetryView2>() {
    /**
     * 修改简介
     */
    fun updateInfo(content: String) {
        val map = mutableMapOf<String, Any>(
            "info" to content
        )
        val observable = retrofit.create(MainApi::class.java).doPost(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        request.requestData(object : ResponseCallback<KpNullBean> {
            // A failed update is dropped, so the view gets no call; the parsed KpNullBean is not
            // read on success either.
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }

            override fun onSuccess(bean: KpNullBean?) {
                view2.onRetry()
            }
        })
    }

    override fun handleEvent(resultData: ResultData<*>) {
    }
}
