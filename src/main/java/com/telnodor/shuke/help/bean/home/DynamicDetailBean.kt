/*
 * Carries the detail of one post together with its author's profile, location and counters,
 * wrapped in a single Data under a GsonBaseProtocol response.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class DynamicDetailBean(
    val `data`: Data
) :GsonBaseProtocol(){
    /**
     * Only comment_count, has_praise and praise_count are var, so they can be changed on an
     * existing instance; the other fields are fixed once constructed.
     */
    data class Data(
        val age: Int,
        val apply_count: Int,
        val area: String,
        val city: String,
        var comment_count: Int,
        val content: String,
        val created_at: String,
        val detail: String,
        val dist: String,
        val file_type: Int,
        val files: String,
        var has_praise: Int,
        val header_pic: String,
        val id: Int,
        val latitude: String,
        val longitude: String,
        val nick_name: String,
        var praise_count: Int,
        val province: String,
        val publish_date: String,
        val sex: Int,
        val member_id: Int,
        val signature: String
    )
}
