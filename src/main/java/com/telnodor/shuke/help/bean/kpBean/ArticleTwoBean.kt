/*
 * Describes a paged list of articles that Gson fills from a response. The outer bean wraps one
 * Data page holding paging counters and a list of DataX entries, each with one article's text,
 * cover images, counts and the reader's own collect and like flags.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class ArticleTwoBean(
    val `data`: Data
) : GsonBaseProtocol() {
    data class Data(
        val current_page: Int,
        val `data`: List<DataX>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) {
        /**
         * Property names match the JSON keys exactly, because Gson maps fields by name, so
         * renaming one leaves it unfilled.
         */
        data class DataX(
            val audit_reason: String,
            val collect_num: Int,
            val comment_num: Int,
            val content: String,
            val cover_img_url: String,
            val cover_img_urls: String,
            val create_time: String,
            val detail_url: String,
            val id: Int,
            val is_collect: Int,
            val is_laud: Int,
            val laud_num: Int,
            val look_num: Int,
            val share_num: Int,
            val short_content: String,
            val state: Int,
            val title: String,
            val type: Int,
            val type_name: String,
            val username: String
        )
    }
}
