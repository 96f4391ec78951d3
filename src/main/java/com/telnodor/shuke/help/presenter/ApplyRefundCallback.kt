/*
 * On a successful refund application, broadcasts event code 291 with no payload and then closes
 * the refund application screen. Failure callbacks do nothing.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.view.activity.person.PresonApplyRefundActivity
import de.greenrobot.event.EventBus

class ApplyRefundCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        // Subscribers on the posting thread run before the finish call below.
        EventBus.getDefault().post(ResultData<String>(291))
        AppActivityStack.finishActivityByClass(PresonApplyRefundActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
