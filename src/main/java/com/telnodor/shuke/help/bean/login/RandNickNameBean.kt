/*
 * Parsed response type extending GsonBaseProtocol, whose nested data object carries one nick_name
 * string.
 */
package com.telnodor.shuke.help.bean.login

import com.base.library.net.GsonBaseProtocol

data class RandNickNameBean(
        val data: Data
) : GsonBaseProtocol() {
    data class Data(
            val nick_name: String
    )
}
