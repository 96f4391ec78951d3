package com.telnodor.shuke.help.common.account.cache

import com.telnodor.shuke.help.bean.login.UserInfoBean

/** The signed-in member's profile as last loaded from the server, kept for the session. */
object UserInfoCache {

    var current: UserInfoBean.Data? = null
        private set

    fun update(data: UserInfoBean.Data?) {
        current = data
    }
}
