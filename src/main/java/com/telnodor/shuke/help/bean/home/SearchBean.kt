/*
 * Holds a search response that sorts its results into three lists: help posts, red packet posts
 * and users. Each entry has its own nested data class. The outer bean extends GsonBaseProtocol and
 * keeps everything in its single data field. SearchRedBean also uses RedPacket, so changing
 * RedPacket's fields changes both responses.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class SearchBean(
    val data: Data
): GsonBaseProtocol() {

    data class Data(
        val help: List<Help>,
        val red_packet: List<RedPacket>,
        val users: List<User>
    ) {
        data class Help(
            val age: Int,
            val comment_count: Int,
            val content: String,
            val created_at: String,
            val header_pic: String,
            val member_id: Int,
            val nick_name: String,
            val praise_count: Int,
            val publish_date: String,
            val id: Int,
            val sex: Int,
            val inputContent:String,
            val signature: String
        )

        /**
         * RedPacket has the same fields as Help in a different order. Because they are separate
         * types, a RedPacket never equals a Help.
         */
        data class RedPacket(
            val age: Int,
            val comment_count: Int,
            val content: String,
            val created_at: String,
            val header_pic: String,
            val member_id: Int,
            val nick_name: String,
            val id: Int,
            val praise_count: Int,
            val publish_date: String,
            val sex: Int,
            val inputContent:String,
            val signature: String
        )

        /**
         * Users carry only profile fields plus login_at, with no content or counters.
         */
        data class User(
            val age: Int,
            val header_pic: String,
            val login_at: String,
            val member_id: Int,
            val nick_name: String,
            val sex: Int,
            val inputContent:String,
            val signature: String
        )
    }


}
