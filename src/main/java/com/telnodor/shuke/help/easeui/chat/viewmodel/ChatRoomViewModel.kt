package com.telnodor.shuke.help.easeui.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.telnodor.shuke.help.common.base.net.Resource

/** A chat room's details for the chat screen, and the result of deleting its conversation. */
class ChatRoomViewModel : ViewModel() {

    private val chatRoomObservable = MutableLiveData<Resource<EMChatRoom>>()
    private val deleteObservable = MutableLiveData<Resource<Boolean>>()

    fun getChatRoomObservable(): LiveData<Resource<EMChatRoom>> = chatRoomObservable

    fun getDeleteObservable(): LiveData<Resource<Boolean>> = deleteObservable

    /** Fetches the room from the chat server off the main thread; the result arrives as a Resource. */
    fun loadChatRoom(roomId: String?) {
        chatRoomObservable.value = Resource.loading(null)
        Thread {
            try {
                val room = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(roomId)
                chatRoomObservable.postValue(Resource.success(room))
            } catch (e: HyphenateException) {
                chatRoomObservable.postValue(Resource.error(e.errorCode, e.description))
            }
        }.start()
    }
}
