/*
 * Holds a paged response: the outer wrapper's data carries a count, a page number and a list of
 * entries. Each entry holds its poster's profile fields, its amounts and its counts, plus a nested
 * list of members. All properties are read-only, and their snake_case names are the keys a
 * Gson-style mapper matches.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class MyRedPacketBean(

    val data: Data
) : GsonBaseProtocol() {

    data class Data(

        val count: Int,
        val data: List<DataX>,
        val page: Int
    ) {
        /**
         * money and residue_money are strings, so they must be parsed before any arithmetic, while
         * num and residue_num are Int.
         */
        data class DataX(
            val age: Int,
            val apply_count: Int,
            val comment_count: Int,
            val content: String,
            val created_at: String,
            val file_type: String,
            val files: List<String>,
            val header_pic: String,
            val id: Int,
            val integral: Int,
            val member_id: Int,
            val members: List<Member>,
            val money: String,
            val nick_name: String,
            val num: Int,
            val order_sn: String,
            val praise_count: Int,
            val publish_date: String,
            val residue_money: String,
            val residue_num: Int,
            val sex: Int,
            val launch: Int,
            val signature: String,
            val start_second: Int
        ) {
            data class Member(
                val header_pic: String,
                val member_id: Int
            )
        }
    }
}
