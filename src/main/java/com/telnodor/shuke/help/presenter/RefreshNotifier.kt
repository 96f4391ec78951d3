/*
 * When a request succeeds, posts a ResultData with code 291 on the default EventBus.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import de.greenrobot.event.EventBus

class RefreshNotifier : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        EventBus.getDefault().post(ResultData<Any>(291))
    }

    /**
     * Failures post nothing, so subscribers hear only about successful requests.
     */
    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
