/*
 * Models a paged list of saved addresses: the outer data wraps a count, a page number and the
 * entries.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

data class HistoryAddressBean(val data: Data) : GsonBaseProtocol() {
    data class Data(val count: Int, val data: List<DataX>, val page: Int) {
        /**
         * Only the entries are Serializable; coordinates and radius are kept as strings.
         */
        data class DataX(
            val area: String,
            val city: String,
            val detail: String,
            val id: Int,
            val latitude: String,
            val longitude: String,
            val province: String,
            val radius: String
        ):Serializable
    }
}
