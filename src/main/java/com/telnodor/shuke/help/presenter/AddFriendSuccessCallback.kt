/*
 * Handles a successful add-friend request by showing a success toast and closing both add-friend
 * screens. Failures are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.home.KpAddFriendActivity
import com.telnodor.shuke.help.view.activity.home.KpAddFriendTwoActivity

class AddFriendSuccessCallback : ResponseCallback<GsonBaseProtocol> {
    override fun onSuccess(response: GsonBaseProtocol?) {
        ToastUtils.showSuccessToast("添加成功")
        // The second-step screen is closed before the first, so one success removes both screens
        // from the activity stack.
        AppActivityStack.finishActivityByClass(KpAddFriendTwoActivity::class.java)
        AppActivityStack.finishActivityByClass(KpAddFriendActivity::class.java)
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
