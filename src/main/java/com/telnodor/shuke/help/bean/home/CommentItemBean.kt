/*
 * Carries one comment record inside a data field on a GsonBaseProtocol subclass.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class CommentItemBean(
    val data: Data
):GsonBaseProtocol() {
    /**
     * The attached files are a list of strings; publish and dynamic ids are Strings, and
     * estimate_id is an Int.
     */
    data class Data(
        val comment: String,
        val created_at: String,
        val file_type: String,
        val files: List<String>,
        val id: Int,
        val member_id: Int,
        val publish_id: String,
        val dynamic_id: String,
        val estimate_id: Int,
        val updated_at: String
    )
}
