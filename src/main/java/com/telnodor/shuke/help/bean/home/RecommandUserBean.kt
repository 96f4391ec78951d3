/*
 * Holds a response whose payload carries a page number, a count and a list of user entries, with
 * fields that can be changed after creation.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class RecommandUserBean(
    val data: Data,
) : GsonBaseProtocol() {

    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page: Int
    ) {
        /**
         * Only fans_count, attention and isLike are var, so these three can be changed in place on
         * an existing entry.
         */
        data class DataX(
            val age: String,
            val dist: String,
            val estimate_count: Int,
            var fans_count: Int,
            val header_pic: String,
            val member_id: Int,
            val fans_id: Int,
            val one_another: Int,
            var attention: Int,
            val nick_name: String,
            val sex: Int,
            val signature: String,
            val visitor_count: Int,
            var isLike: Int
        )
    }
}
