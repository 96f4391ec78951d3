package com.telnodor.shuke.help.common.router

import android.app.Activity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager

/** Opens screens by what they show, for the screens that only know the person. */
object ARouterHelper {

    /**
     * The one-to-one chat with the member the bean describes, opened as the other chat buttons
     * open it (LoginManager.openChat: login first when signed out, the partner kept for the chat).
     */
    @JvmStatic
    fun goMessageDetail(activity: Activity, member: MyBean) {
        LoginManager.openChat(activity, member)
    }
}
