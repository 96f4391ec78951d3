/*
 * Models a paged response: Data gives the count, page and last_week_get_integral, plus a list of
 * DataX entries.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class InvitationBean(val data: Data) :GsonBaseProtocol() {
    data class Data(
        val count: Int,
        val data: List<DataX>,
        val last_week_get_integral: Int,
        val page: Int
    ) {
        /**
         * integral is a String here, unlike the Int fields of Data.
         */
        data class DataX(
            val header_pic: String,
            val integral: String,
            val member_id: Int,
            val nick_name: String
        )
    }
}
