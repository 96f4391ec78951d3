package com.telnodor.shuke.help.easeui.chat.viewmodel

import androidx.lifecycle.ViewModel
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.common.event.bus.RxBus

/** One conversation's chat: the bus of chat changes and clearing its history. */
class ChatViewModel : ViewModel() {

    fun getMessageBus(): RxBus = RxBus.get()

    /** Deletes the conversation's messages and tells the message screens to refresh. */
    fun clearChatHistory(conversationId: String?) {
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
        RxBus.get().with("message_change").post(EaseEvent.create("message_change", EaseEvent.TYPE.MESSAGE))
    }
}
