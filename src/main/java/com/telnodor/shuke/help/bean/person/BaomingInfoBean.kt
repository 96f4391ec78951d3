/*
 * Parsed response type for a paged listing: data carries the count, the page number and that
 * page's records.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class BaomingInfoBean(
        val data: Data
) : GsonBaseProtocol() {
    data class Data(
            val count: Int,
            val `data`: List<DataX>,
            val page: Int
    ) {
        /**
         * One record per entry, keeping files as a list of strings next to a separate file_type
         * string.
         */
        data class DataX(
                val age: Int,
                val apply_date: String,
                val apply_at: String,
                val created_at: String,
                val desc: String,
                val file_type: String,
                val files: List<String>,
                val header_pic: String,
                val id: Int,
                val iid: Int,
                val member_id: Int,
                val nick_name: String,
                val publish_id: Int,
                val sex: Int,
                val content: String,
                val status: Int
        )
    }
}
