/*
 * After a successful report, shows a success toast with duration argument 1 and closes
 * KpJubaoActivity, which is imported here under the alias JubaoActivity. Failures are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity as JubaoActivity

class ReportSuccessCallback : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        ToastUtils.showSuccessToastDuration("举报成功，我们会尽快核实",1)
        AppActivityStack.finishActivityByClass(JubaoActivity::class.java)
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
