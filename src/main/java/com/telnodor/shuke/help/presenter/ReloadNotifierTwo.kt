/*
 * Posts a ResultData with code 323 on the default EventBus after a successful request. Failures
 * are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import de.greenrobot.event.EventBus

class ReloadNotifierTwo : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        // The List type argument is erased at runtime, so subscribers receive the same ResultData
        // class as with any other type argument.
        EventBus.getDefault().post(ResultData<List<*>>(323))
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
