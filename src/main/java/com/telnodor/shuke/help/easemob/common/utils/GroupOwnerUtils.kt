package com.telnodor.shuke.help.easemob.common.utils

import android.text.TextUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup

/** Owner checks of chat groups. */
object GroupOwnerUtils {
    /** True when the signed-in chat user owns the group. */
    @JvmStatic
    fun isOwner(group: EMGroup?): Boolean {
        if (group == null) return false
        return TextUtils.equals(group.owner, EMClient.getInstance().currentUser)
    }
}
