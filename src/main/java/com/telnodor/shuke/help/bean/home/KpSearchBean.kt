/*
 * Holds a search response as data classes on a GsonBaseProtocol subclass, with results split into
 * groups and users.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class KpSearchBean(
    val data: Data,
) : GsonBaseProtocol() {
    data class Data(
        val groups: List<Group>,
        val users: List<User>
    ) {
        /**
         * member_id is an Int here, while the home beans declare member_id as a String.
         */
        data class Group(
            val head_img_url: String,
            val kphao: String,
            val member_id: Int,
            val id: Int,
            val type: Int,
            val name: String,
            val cover: String,
            val phone_num: String,
            val relation_name: String
        )

        /**
         * Has the same fields as Group but is a distinct type, so one cannot be passed where the
         * other is expected.
         */
        data class User(
            val head_img_url: String,
            val kphao: String,
            val member_id: Int,
            val id: Int,
            val type: Int,
            val name: String,
            val cover: String,
            val phone_num: String,
            val relation_name: String
        )
    }
}
