/*
 * Parsed response type extending GsonBaseProtocol, whose nested data object carries one img
 * string.
 */
package com.telnodor.shuke.help.bean.login

import com.base.library.net.GsonBaseProtocol

data class UploadBean(
        val data: Data
) : GsonBaseProtocol() {
    data class Data(
            val img: String
    )
}
