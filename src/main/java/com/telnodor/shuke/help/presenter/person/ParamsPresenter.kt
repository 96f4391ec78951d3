package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper

/**
 * Reuses the city-picker presenter and adds submission of the edited fields.
 */
class ParamsPresenter : CityPickerPresenter() {
    /**
     * 提交參數
     */
    fun submitParams(params: Map<String, Any>) {
        // The params map is sent as the caller built it, with the user's token, so the caller owns
        // the key names and values.
        val observable = retrofit.create(MainApi::class.java).modifyUserLifeplace(
            params + ("token" to UserHelper.getToken())
        )
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        // On success the view is told the save is done (hideDialog). Failure is ignored.
        request.requestData(object : ResponseCallback<KpNullBean?> {
            override fun onSuccess(bean: KpNullBean?) {
                view2.hideDialog()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
            }
        })
    }
}
