package com.telnodor.shuke.help.easeui.chat.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.hyphenate.exceptions.HyphenateException
import com.telnodor.shuke.help.common.base.net.Resource
import com.telnodor.shuke.help.common.event.bus.RxBus

/**
 * One chat group for the group detail screen: loading it, muting its pushes, deleting its
 * conversation, and the chat changes that concern it.
 */
class GroupViewModel : ViewModel() {

    val groupResult = MutableLiveData<Resource<EMGroup>>()
    val deleteResult = MutableLiveData<Resource<Boolean>>()
    private val memberChanged = MutableLiveData<Boolean>()

    val messageChange: RxBus
        get() = RxBus.get()

    fun getMemberChanged(): LiveData<Boolean> = memberChanged

    /** The group as the chat client holds it. */
    fun loadGroup(groupId: String) {
        val group = EMClient.getInstance().groupManager().getGroup(groupId)
        groupResult.value = if (group != null) Resource.success(group)
        else Resource.error(600, "group $groupId not found")
    }

    /** Mutes (true) or unmutes the group's pushes, then reloads the group for the screen. */
    fun setGroupNotDisturb(groupId: String, noPush: Boolean) {
        Thread {
            try {
                EMClient.getInstance().pushManager().updatePushServiceForGroup(listOf(groupId), noPush)
                Handler(Looper.getMainLooper()).post { loadGroup(groupId) }
            } catch (e: HyphenateException) {
                groupResult.postValue(Resource.error(e.errorCode, e.description))
            }
        }.start()
    }

    /** Deletes the group's conversation with its messages; the screen tells the others. */
    fun deleteGroup(groupId: String) {
        val deleted = EMClient.getInstance().chatManager().deleteConversation(groupId, true)
        deleteResult.value = Resource.success(deleted)
    }
}
