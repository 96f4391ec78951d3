package com.telnodor.shuke.help.common.base.utils

import com.hyphenate.chat.EMClient

/** Display names of conversations. */
object ConversationNames {
    /** The group's name as the chat client knows it, else the group id itself. */
    @JvmStatic
    fun getGroupName(groupId: String?): String? {
        val group = EMClient.getInstance().groupManager().getGroup(groupId) ?: return groupId
        return if (group.groupName.isNullOrEmpty()) groupId else group.groupName
    }
}
