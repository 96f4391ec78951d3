package com.telnodor.shuke.help.chat.manager

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

/**
 * The member's conversation settings and read state: whether new chat messages notify (kept in
 * the "em_model" preferences with the other chat settings) and marking a conversation read.
 */
class ConversationManager(context: Context) {

    private val prefs = context.getSharedPreferences("em_model", Context.MODE_PRIVATE)

    fun setMessageNotification(enabled: Boolean) {
        prefs.edit().putBoolean("message_notification", enabled).apply()
    }

    /** Marks every message of the conversation read; a conversation the client lacks is created when create is true. */
    fun markConversationRead(conversationId: String?, type: EMConversation.EMConversationType, create: Boolean) {
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, create)
        conversation?.markAllMessagesAsRead()
    }
}
