package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.util.ToastUtils
import de.greenrobot.event.EventBus

/**
 * After a cancelled refund request: says so and posts code 291, on which the order screens reload
 * the order.
 */
class CancelOrderCallback : ResponseCallback<GsonBaseProtocol> {

    override fun onSuccess(protocol: GsonBaseProtocol?) {
        ToastUtils.show("已取消")
        EventBus.getDefault().post(ResultData<String>(291))
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
