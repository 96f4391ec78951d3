/*
 * Handles the response to a posted comment. It shows a success toast and broadcasts the returned
 * data under an event code chosen by the constructor's type. It then closes the comment screen.
 * Failures do nothing.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity
import de.greenrobot.event.EventBus

class CommentCallback(private val type: Int) : ResponseCallback<CommentItemBean> {

    override fun onSuccess(protocol: CommentItemBean?) {
        ToastUtils.showSuccessToast("评论成功")
        // data is null when protocol is null, and it is still posted as the payload.
        val data = protocol?.data
        // The type picks which event code the new comment is posted with
        when (type) {
            // Example: type 0 posts code 264 and type 1 posts 272. Any other value, such as 2 or
            // -1, falls through to 292.
            0 -> EventBus.getDefault().post(ResultData(264, data))
            1 -> EventBus.getDefault().post(ResultData(272, data))
            else -> EventBus.getDefault().post(ResultData(292, data))
        }
        AppActivityStack.finishActivityByClass(HelpCommentActivity::class.java)
    }

    override fun onFailure(protocol: GsonBaseProtocol?, errorMessage: String?) {}
}
