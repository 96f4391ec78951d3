/*
 * On a successful review submission, shows a success toast, posts event code 291 with no payload
 * and finishes the review screen. Failure callbacks do nothing.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.person.HelpPingjiaActivity
import de.greenrobot.event.EventBus

class ReviewSubmitCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        ToastUtils.showSuccessToast("评价成功")
        // Code 291 is also posted by ApplyRefundCallback and RefundCallback.
        EventBus.getDefault().post(ResultData<String>(291))
        AppActivityStack.finishActivityByClass(HelpPingjiaActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
