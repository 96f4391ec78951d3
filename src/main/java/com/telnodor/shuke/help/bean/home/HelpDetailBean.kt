/*
 * Models a detailed help-item response as a wrapper holding one nested Data record of author,
 * location, reward, media and interaction fields.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

/**
 * The whole payload sits under the single data property, so generated equals and copy cover only
 * that property, not inherited state.
 */
data class HelpDetailBean(val data: Data) : GsonBaseProtocol() {
    /**
     * Property names use snake_case, so renaming one breaks any name-based key binding. Comment,
     * praise and apply state plus apply_member are var and can change on the existing object; all
     * else is fixed at construction.
     */
    data class Data(
        val age: Int,
        val area: String,
        val attention: Int,
        val city: String,
        var comment_count: Int,
        val content: String,
        val created_at: String,
        val date_time: String,
        val detail: String,
        val dist: String,
        val file_type: Int,
        val files: List<String>,
        var apply_member: List<String>,
        val get_money: String,
        var has_apply: Int,
        var has_praise: Int,
        val header_pic: String,
        val hope: String,
        val id: Int,
        val latitude: String,
        val longitude: String,
        val member_id: Int,
        val nick_name: String,
        val order_sn: String,
        var praise_count: Int,
        val province: String,
        val publish_date: String,
        val reward: Int,
        val sex: Int,
        val signature: String,
        val target: String,
        val theme_name: String,
        val target_name: String,
        val apply_count: String,
        val can_apply: Int,
        val pay_type: String,
        val theme_key: Int,
        val voice: String,
        val pay_money: String,
        val integral: String,
        val status: Int,
        val order_status: Int,
    )
}
