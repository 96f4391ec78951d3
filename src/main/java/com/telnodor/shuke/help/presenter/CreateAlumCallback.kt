/*
 * After a successful publish request, shows a success toast, posts event code 323 with no payload
 * and closes the create screen. Errors are left alone.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.kpHome.CreateAlumActivity
import de.greenrobot.event.EventBus

class CreateAlumCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        ToastUtils.showSuccessToast("发布成功")
        // The event goes out before the finish call, so listeners on the posting thread are
        // notified first.
        EventBus.getDefault().post(ResultData<String>(323))
        AppActivityStack.finishActivityByClass(CreateAlumActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
