package com.telnodor.shuke.help.common.router

import android.app.Activity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity

/** Opens screens by what they show, for the screens that only know the person. */
object ARouterHelper {

    /** The one-to-one chat with the member the bean describes (chat type 1, as the contacts list opens it). */
    @JvmStatic
    fun goMessageDetail(activity: Activity, member: MyBean) {
        ChatActivity.start(activity, member.member_id.toString(), 1)
    }
}
