/*
 * Plain holder for a badge count and one content block; it neither extends GsonBaseProtocol nor
 * implements Serializable.
 */
package com.telnodor.shuke.help.bean.person

data class JpushBean(
    val badge: Int,
    val content: Content
) {
    data class Content(
        val header_pic: String,
        val iid: String,
        val member_id:Int,
        val msg_id:Int,
        val sub_iid: Int,
        val type: Int
    )
}
