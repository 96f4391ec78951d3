/*
 * Holds a parsed home circle response. Data wraps one page of DataX posts, and each post carries
 * the author's profile, location, media files and counters. Every nested class is also
 * Serializable, because Java serialization of the outer bean reaches data and then each DataX, and
 * any non-Serializable member would make it fail.
 */
package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

/**
 * @discribe 首页圈子
 */
data class HomeCircleDynamicBean(val data: Data) : GsonBaseProtocol(), Serializable {


    /**
     * Page wrapper: count and page sit beside the data list of posts.
     */
    data class Data(
            val count: Int,
            val data: List<DataX>,
            val page: Int
    ) : Serializable {

        /**
         * Counters, nick_name and has_praise are var, so a post can be updated in place after
         * parsing.
         */
        data class DataX(
                val age: Int,
                val area: String,
                val city: String,
                var comment_count: Int,
                val content: String,
                val detail: String,
                val dist: String,
                val file_type: String,
                val files: List<String>,
                val header_pic: String,
                val latitude: String,
                val longitude: String,
                val member_id: Int,
                var nick_name: String = "",
                var praise_count: Int,
                var visit_count: Int,
                val province: String,
                val created_at: String,
                val estimate_date: String,
                val sex: Int,
                val id: Int,
                var has_praise: Int,     //1已赞
                val signature: String
        ) : Serializable
    }
}
