/*
 * Submits base-info fields to modifyBaseInfo with the token added, and on success tells the view
 * through showNoNetwork. The class is open, so subclasses inherit submitParams. Failures end
 * silently.
 */
package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.NoNetworkView

open class ParamSubmitPresenter : BasePresenter<NoNetworkView>() {
    override fun handleEvent(event: ResultData<*>?) {}

    fun submitParams(params: Map<String, Any>) {
        // The token goes into a new map, so a "token" entry in params is replaced and the caller's
        // map is left unchanged.
        val apiService = retrofit.create(MainApi::class.java)
            .modifyBaseInfo(params + ("token" to UserHelper.getToken()))
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java).setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpNullBean?> {
                override fun onSuccess(protocol: KpNullBean?) {
                    view!!.showNoNetwork()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
            })
    }
}
