/*
 * Holds one page of albums read by Gson: paging counters plus a list whose entries are
 * HomeTwoHeaderBean.Data.Album. Changing that class therefore changes how each album entry here is
 * parsed.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean

data class ChaKanAlumBean(
    val `data`: Data
) : GsonBaseProtocol() {
    data class Data(
        val current_page: Int,
        val `data`: List<HomeTwoHeaderBean.Data.Album>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) {
        data class DataX(
            val cover_url: String,
            val event_name: String,
            val id: Int,
            val photo_num: Int,
            val create_time: String
        )
    }
}
