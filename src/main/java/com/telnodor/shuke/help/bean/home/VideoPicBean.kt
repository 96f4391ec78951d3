/*
 * Holds one page of media entries, with a total count and the page number.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class VideoPicBean(val `data`: Data) : GsonBaseProtocol() {
    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val page: Int
    ) {
        /**
         * Each entry carries its file strings with two date strings and an Int file_type, which
         * this class stores without mapping to any meaning.
         */
        data class DataX(
            val created_at: String,
            val file_type: Int,
            val files: List<String>,
            val publish_date: String
        )
    }
}
