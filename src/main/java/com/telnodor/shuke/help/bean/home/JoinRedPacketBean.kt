/*
 * Describes a paged list of red-packet participants. The GsonBaseProtocol subclass wraps Data,
 * which carries count, page and a list of DataX entries.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class JoinRedPacketBean(
    val `data`: Data
) : GsonBaseProtocol(){
    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val page: Int
    ) {
        /**
         * Each entry mixes a member's profile with the money amount and dates; ids, age and sex
         * are ints, and all other fields are strings.
         */
        data class DataX(
            val age: Int,
            val created_at: String,
            val get_date: String,
            val header_pic: String,
            val member_id: Int,
            val money: String,
            val nick_name: String,
            val publish_id: Int,
            val sex: Int,
            val signature: String
        )
    }
}
