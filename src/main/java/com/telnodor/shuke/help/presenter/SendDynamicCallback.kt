/*
 * After a post is published, shows a success toast, broadcasts event code 321 with no payload and
 * closes the sending screen. Failures are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import de.greenrobot.event.EventBus

class SendDynamicCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        ToastUtils.showSuccessToast("发布成功")
        // Code 321 differs from the 323 posted by CreateAlumCallback, so the two publish flows
        // reach subscribers under separate codes.
        EventBus.getDefault().post(ResultData<String>(321))
        AppActivityStack.finishActivityByClass(SendDynamicActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}

}
