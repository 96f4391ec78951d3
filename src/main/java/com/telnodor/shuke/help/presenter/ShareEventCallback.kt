/*
 * After a successful request, posts a ResultData with code 336 and the current share bean's id on
 * EventBus. This happens only when a share bean exists and its shapeType is 1.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.util.ShareManager
import de.greenrobot.event.EventBus

class ShareEventCallback : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        val shareBean = ShareManager.instance?.shareBean
        if (shareBean != null && shareBean.shapeType == 1) {
            EventBus.getDefault().post(
                ResultData(
                    336,
                    ShareManager.instance!!.shareBean?.id ?: "-1"
                )
            )
        }
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
