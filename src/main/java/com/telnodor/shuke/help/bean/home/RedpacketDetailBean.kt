/*
 * Models the detail response for a red packet: the outer class carries one Data payload alongside
 * whatever GsonBaseProtocol holds, and both classes implement Serializable so the whole object can
 * go through Java serialization. The outer data parameter has no default, so a RedpacketDetailBean
 * can only be built with a Data supplied.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

/**
 *  红包详情
 */
data class RedpacketDetailBean(
    val `data`:Data
) : GsonBaseProtocol(), Serializable {
    /**
     * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Data
     * can be built empty and then holds zero, 0L or empty values. Fields declared var, such as
     * praise_count, has_praise, has_get and start_second, and the MutableList members can be
     * changed in place after creation.
     */
    data class Data(
        val age: Int = 0,
        val area: String = "",
        var attention: Int = 0,
        var can_get: Int = 0,
        val city: String = "",
        var comment_count: Int = 0,
        val content: String = "",
        val content_html: String = "",
        val url: String = "",
        var count: String = "",
        val created_at: String = "",
        val distance: Int = 0,
        var end_datetime: String = "",
        val file_type: String = "",
        val files: List<String> = arrayListOf(),
        val get_money: String = "",
        var has_praise: Int = 0,
        val header_pic: String = "",
        val id: Int = 0,
        val integral: Int = 0,
        val latitude: String = "",
        val launch: Int = 0,
        val longitude: String = "",
        val member_id: Int = 0,
        val members: MutableList<String> = arrayListOf(),
        val minutes: Int = 0,
        val money: String = "",
        var myself_got_money: String = "",
        val nick_name: String = "",
        val num: Int = 0,
        val order_sn: String = "",
        val order_status: Int = 0,
        var praise_count: Int = 0,
        val province: String = "",
        val publish_date: String = "",
        val residue_money: String = "",
        val residue_num: Int = 0,
        val scope: Int = 0,
        val service_charge: String = "",
        val sex: Int = 0,
        val signature: String = "",
        val start_datetime: String = "",
        var start_second: Long = 0L, //红包开始秒数
        var end_second: Long = 0L,//红包结束秒数
        val red_age: Int = 0,//红包年龄
        var has_get: Int = 0,//是否领取
        val red_sex: Int = 0, //红包性别
        val finish_time: String = "",//红包结束时间
        val estimate_date: String = "",
        val visit_count: Int = 0,
        val group_id: String = "",
        val the_end: Int = 0
    ): Serializable

}
