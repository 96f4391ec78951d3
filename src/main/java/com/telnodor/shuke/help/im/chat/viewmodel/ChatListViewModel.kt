package com.telnodor.shuke.help.im.chat.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

/** The conversations of the message tab, newest last message first. */
class ChatListViewModel : ViewModel() {

    val conversations = MutableLiveData<List<EMConversation>>()

    fun loadConversations() {
        conversations.value = EMClient.getInstance().chatManager().allConversations.values
            .sortedByDescending { it.lastMessage?.msgTime ?: 0L }
    }
}
