/*
 * Holds a list of birthday cards from a response, each with an id, image URL and text.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class BirthdayCardBean(
    val `data`: List<Data>
) : GsonBaseProtocol() {
    data class Data(
        val id: Int,
        val img_url: String,
        val content: String,
    )
}
