/*
 * Models one parsed server reply as nested data classes: the outer object wraps a single page, and
 * that page holds a total count, a page number and a list of entries. Each entry is a flat record
 * of ints, strings and string lists, and the page and entry classes are Serializable.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

/**
 * The whole payload sits under the single data property.
 */
data class HelpBean (val data: Data) : GsonBaseProtocol() {

    data class Data (

        val count: Int,
        val data: List<DataX>,
        val page: Int
    ): Serializable {

        /**
         * Most properties are val, but both counters, has_praise, has_apply, pay_money, integral,
         * status, can_apply and isSelected are var, so they can be changed in place on a parsed
         * entry without building a copy.
         */
        data class DataX (

            val age: Int,
            val apply_count: Int,
            val area: String,
            val city: String,
            var comment_count: Int,
            val content: String,
            val created_at: String,
            val date_time: String,
            val detail: String,
            val dist: String,
            val file_type: Int,
            val files: List<String>,
            val apply_member: List<String>,
            val header_pic: String,
            val id: Int,
            val login_at: String,
            val member_id: Int,
            val order_sn: String,
            val order_status: Int,
            val pay_type: String,
            var praise_count: Int,
            val province: String,
            val sex: Int,
            val signature: String,
            val nick_name: String,
            val reward: Int,
            val get_money: String,
            val money: String,
            val service_charge: String,
            val hope: String,
            val theme_name: String,
            val target_name: String,
            val apply_member_count: Int,
            var has_praise: Int,
            var has_apply: Int,
            var pay_money: String,
            var integral: String,
            var status: Int,
            var can_apply: Int,
            var isSelected: Boolean
        ): Serializable
    }
}
