/*
 * Posts a ResultData with code 323 on the default EventBus when a request succeeds.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import de.greenrobot.event.EventBus

class ReloadNotifier : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        EventBus.getDefault().post(ResultData<Any>(323))
    }

    /**
     * Failures post nothing, so subscribers learn only about successful requests.
     */
    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
