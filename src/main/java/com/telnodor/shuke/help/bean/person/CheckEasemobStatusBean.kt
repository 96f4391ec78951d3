/*
 * Models a response whose Data payload mixes group, mute, order amount, payment request and status
 * fields.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class CheckEasemobStatusBean(val data: Data) : GsonBaseProtocol() {
    /**
     * Only is_all_member_mute, android_version and appid are var, so only they can be reassigned
     * after parsing.
     */
    data class Data(
        val group_deleted: Int,
        val publish_id: Int,
        val order_sn: String,
        val money: String,
        val rmb: String,
        var is_all_member_mute: Int,
        var android_version: Double,
        val background_img: String,
        var appid: String,
        val partnerid: String,
        val prepayid: String,
        val packages: String,
        val noncestr: String,
        val timestamp: String,
        val sign: String,
        val alipay_data: String,
        val is_auth: Int,
        val easemob_status: Int
    )
}
