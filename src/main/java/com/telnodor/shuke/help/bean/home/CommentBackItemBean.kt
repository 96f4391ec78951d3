/*
 * Nests one reply record inside a data field on a GsonBaseProtocol subclass.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class CommentBackItemBean(
    val data: Data
):GsonBaseProtocol() {
    /**
     * The recipient id is declared as a String, while the sender id is an Int.
     */
    data class Data(
        val comment: String,
        val comment_id: Int,
        val created_at: String,
        val from_member_id: Int,
        val id: Int,
        val to_member_id: String,
        val updated_at: String
    )
}
