/*
 * On a successful sign-up, shows a success toast and posts event code 260 carrying the helpId
 * given at construction. It then closes the sign-up screen.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.HelpSignUpActivity
import de.greenrobot.event.EventBus

class SignUpCallback(private val helpId: Int) : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        ToastUtils.showSuccessToast("报名成功")
        // The payload is the constructor's helpId, not anything from the response, so each
        // instance serves one id.
        EventBus.getDefault().post(ResultData(260, helpId))
        AppActivityStack.finishActivityByClass(HelpSignUpActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
