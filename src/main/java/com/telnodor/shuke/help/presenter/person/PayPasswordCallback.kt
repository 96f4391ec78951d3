/*
 * Handles a successful pay-password save. It shows one of two success messages, marks the cached
 * user as having a pay password and saves that user. It then posts an event and closes
 * UpdatePayPasswordActivity. Failures do nothing.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import de.greenrobot.event.EventBus

class PayPasswordCallback internal constructor() : ResponseCallback<GsonBaseProtocol?> {
    override fun onSuccess(protocol: GsonBaseProtocol?) {
        val userInfo = UserHelper.getUserInfo()
        // set_pay_pass is read before being changed, so 0 picks the first message; a null user or
        // any other value picks the second.
        if (userInfo != null && userInfo.set_pay_pass == 0) {
            ToastUtils.showSuccessToast(
                AppContextProvider.getAppContext().getString(R.string.shezhizhifumimachenggon)
            )
        } else {
            ToastUtils.showSuccessToast(
                AppContextProvider.getAppContext().getString(R.string.xiugaizhifumimachenggong)
            )
        }
        // Set only after the message is chosen, so the next save shows the second message.
        userInfo?.set_pay_pass = 1
        UserHelper.instance.saveUserInfo(userInfo)
        // Tells EventBus subscribers, with event code 256, that the pay password changed.
        EventBus.getDefault().post(ResultData<Any>(256))
        AppActivityStack.finishActivityByClass(UpdatePayPasswordActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
}
