/*
 * Sends the user's feedback text and reports the outcome. submitFeedback shows loading, posts the
 * text under "feedback" with the token through PersonApi.feedback, and parses the reply only as
 * the base protocol. On success it shows a success toast from a string resource and then notifies
 * the view. handleEvent ignores every event.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.contract2.SuccessView

class FeedbackPresenter : BasePresenter<SuccessView>() {
    override fun handleEvent(event: ResultData<*>) {}
    fun submitFeedback(trim:String){
        showLoading()
        // The text is sent as given; no trimming or length check happens here.
        val map = mutableMapOf<String, Any?>("feedback" to trim)
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(PersonApi::class.java).feedback(map)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = GsonBaseProtocol::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onSuccess(response: GsonBaseProtocol?) {
                ToastUtils.showSuccessToast(AppContextProvider.getAppContext().getString(R.string.fankuichengogn))
                // showSuccess is called only after the toast and only on success. A failure closes
                // the loader and shows the message, and the screen stays for another try.
                view.showSuccess()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                dismissDialog()
                // This is the library's ToastUtils, named in full because the app's ToastUtils is
                // imported; a null message is shown as an empty string.
                com.base.library.util.ToastUtils.showTextToast(msg.orEmpty())
            }


        })
    }
}
