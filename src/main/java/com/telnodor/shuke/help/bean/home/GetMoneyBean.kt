/*
 * Carries money totals and a member count, all as strings; the outer and inner classes are both
 * Serializable, so the whole object can be serialized.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

data class GetMoneyBean(
    val data: Data
):GsonBaseProtocol(),Serializable{
    data class Data(
        val all_money: String,
        val today_got_money: String,
        val today_send_money: String,
        val total_members: String
    ):Serializable
}
