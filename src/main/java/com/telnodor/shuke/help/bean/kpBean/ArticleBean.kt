/*
 * Describes a paged list of articles as nested data classes, with page counters in Data and one
 * DataX per article.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class ArticleBean(
    val data: Data
):GsonBaseProtocol(){
    /**
     * The paging fields are plain Ints, and nothing here checks them against the size of the data
     * list.
     */
    data class Data(
        val current_page: Int,
        val `data`: List<DataX>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) {
        /**
         * Flags such as is_collect and is_laud are Ints rather than Booleans, and every field is
         * non-null.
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
