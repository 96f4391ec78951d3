/*
 * Models one page of comments: Data holds the paging counters and a list of DataX, each a comment
 * with its author, its counts and the ToDiscussUser it answers. The nested classes follow the
 * nesting of the data.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class KpDynamicDetailCommentBean(
    val data: Data
) : GsonBaseProtocol() {
    data class Data(
        val current_page: Int,
        val `data`: List<DataX>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) {
        data class DataX(
            val band_member_id: Int,
            val comment_num: Int,
            var dynamic_id: String,
            var isPhote: Boolean,
            val content: String,
            val content_type: Int,
            val create_time: String,
            val head_img_url: String,
            val id: Int,
            val laud_num: Int,
            val level: Int,
            val member_id: Int,
            val name: String,
            val to_discuss_user: ToDiscussUser
        ) {
            data class ToDiscussUser(
                val id: Int,
                val name: String
            )
        }
    }
}
