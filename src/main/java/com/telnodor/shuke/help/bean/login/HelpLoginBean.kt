/*
 * Models a GsonBaseProtocol response whose nested data carries the account's profile, location and
 * token.
 */
package com.telnodor.shuke.help.bean.login

import com.base.library.net.GsonBaseProtocol

data class HelpLoginBean(
    val data: Data
) : GsonBaseProtocol() {
    /**
     * The property names stay snake_case, and invitation_code is the only var, so it alone can be
     * reassigned after construction.
     */
    data class Data(
        val header_pic: String,
        var invitation_code: String,
        val latitude: String,
        val longitude: String,
        val mobile: String,
        val nick_name: String,
        val accounts: String,
        val sex: Int,
        val token: String,
        val uid: String
    )
}
