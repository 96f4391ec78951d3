/*
 * Models a paged comment response parsed through GsonBaseProtocol: the outer object wraps a page
 * with a total count, page number and list of comments, and each comment nests its own list of
 * replies, with field names matching the snake_case JSON keys.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class PublishComment(
    val `data`: Data

) : GsonBaseProtocol() {
    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page: Int

    ) {
        data class DataX(
            val age: Int,
            val comment: String,
            var comment_back: MutableList<CommentBack>,
            val comment_date: String,
            val created_at: String,
            val file_type: Int,
            var files: List<String>,
            val header_pic: String,
            val id: Int,
            val member_id: Int,
            val nick_name: String,
            val publish_id: Int,
            val sex: Int,
            val estimate_id: Int
        ) {
            data class CommentBack(
                val comment: String,
                val comment_date: String,
                val comment_id: Int,
                val created_at: String,
                val file_type: Any,
                var files: List<String>?,
                val from_member_id: Int,
                val from_member_nick_name: String,
                val id: Int,
                val to_member_id: Int,
                val to_member_nick_name: String
            )
        }
    }
}
