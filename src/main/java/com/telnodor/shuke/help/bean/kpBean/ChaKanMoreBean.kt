/*
 * Models a paged response: page counters, a total and a list of member entries.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class ChaKanMoreBean(
    val `data`: Data
) : GsonBaseProtocol() {
    /**
     * current_page and last_page place this page among all pages.
     */
    data class Data(
        val current_page: Int,
        val `data`: List<DataX>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) {
        data class DataX(
            val head_img_url: String,
            val member_id: Int,
            val name: String,
            val photo_num: Int
        )
    }
}
