package com.telnodor.shuke.help.im.chat.helper

import android.content.Context
import com.base.library.net.AppContextProvider
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.login.LoginManager

/**
 * The chat actions the help screens take: sign the member in and out of the chat, keep the
 * nickname and avatar of chat partners, and drop a conversation (a blocked user, a group left).
 */
class ChatHelper(context: Context) {

    private val context: Context = context.applicationContext

    fun logined(): Boolean = DemoHelper.getInstance().loggedIn

    /**
     * Signs the member in to the chat through the app's login flow, which reports the outcome to
     * the screens itself (event 306 and "message_change").
     */
    @Suppress("UNUSED_PARAMETER")
    fun login(userId: String?, tokenLogin: Boolean, callback: EMCallBack?) {
        if (!userId.isNullOrEmpty()) {
            LoginManager.loginAsync(userId)
        }
    }

    fun logout(unbindDeviceToken: Boolean, callback: EMCallBack?) {
        EMClient.getInstance().logout(unbindDeviceToken, object : EMCallBack {
            override fun onSuccess() {
                DemoHelper.getInstance().onLogoutSuccess()
                callback?.onSuccess()
            }

            override fun onError(code: Int, error: String) {
                callback?.onError(code, error)
            }

            override fun onProgress(progress: Int, status: String) {
                callback?.onProgress(progress, status)
            }
        })
    }

    /** Deletes a conversation and its messages and tells the conversation list to drop it. */
    fun removeChat(conversationId: String) {
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
        RxBus.getDefault().channel("conversation_delete").post(conversationId)
    }

    fun deleteConversation(conversationId: String) {
        removeChat(conversationId)
    }

    companion object {
        private val helper by lazy { ChatHelper(AppContextProvider.getAppContext()) }

        @JvmStatic
        fun instance(): ChatHelper = helper

        @JvmStatic
        fun getInstance(): ChatHelper = helper
    }
}
