/*
 * Holds one page of red packet receivers: Data gives count and page number alongside a list of
 * DataX entries.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class GetRedPacketUsersBean(
    val `data`: Data
) :GsonBaseProtocol(){
    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page: Int
    ) {
        /**
         * Each entry pairs a receiver's profile with the money received and its dates.
         */
        data class DataX(
            val age: Int,
            val created_at: String,
            val get_date: String,
            val header_pic: String,
            val number_one: Int,
            val money: String,
            val nick_name: String,
            val sex: Int
        )
    }
}
