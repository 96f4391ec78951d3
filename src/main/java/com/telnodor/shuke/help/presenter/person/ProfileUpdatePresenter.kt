/*
 * Saves one profile field through ApiService.modifyBaseInfo and, on success, echoes the key and
 * value to the view, so it can update just that field. For example, updateField("sex", "1") sends
 * sex=1 plus the token. Failures leave the view untouched.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract2.SaveResultView
import com.telnodor.shuke.help.util.UserHelper
import java.util.LinkedHashMap

class ProfileUpdatePresenter : BasePresenter<SaveResultView?>() {

    fun updateField(key: String, value: String) {
        // Holds exactly one field (and the token), so each call updates only one field.
        var params = LinkedHashMap<String, Any>()
        params[key] = value
        // The token is added after the field, so a key of "token" would have its value replaced by
        // the token.
        UserHelper.addTokenParam(params)
        var apiService =
            retrofit.create(ApiService::class.java).modifyBaseInfo(params)
        ApiRequest.create().setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(KpNullBean::class.java)
            .setApiService(apiService).requestData(object :
            ResponseCallback<KpNullBean?> {
            override fun onSuccess(protocol: KpNullBean?) {
                // The original key and value are passed back, not anything from the response.
                view!!.showSaveResult(key, value)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
        })
    }

    override fun handleEvent(event: ResultData<*>?) {}
}
