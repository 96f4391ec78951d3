/*
 * On a successful refund request, posts event code 291 and closes the refund screen.
 * ApplyRefundCallback and ReviewSubmitCallback post the same code. Failures are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.view.activity.person.HelpOrderRefundTuikuanActivity
import de.greenrobot.event.EventBus

class RefundCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        EventBus.getDefault().post(ResultData<String>(291))
        AppActivityStack.finishActivityByClass(HelpOrderRefundTuikuanActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
