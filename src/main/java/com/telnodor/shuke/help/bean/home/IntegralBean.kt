/*
 * Models a points-and-earnings response. The outer class extends GsonBaseProtocol and wraps one
 * Data object, and both are Serializable so the bean can be serialized as a whole.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.person.ChartBean
import java.io.Serializable

data class IntegralBean(val data: Data) : GsonBaseProtocol(), Serializable {
    /**
     * Money amounts and ratios are held as strings, while days, sign-in status and counts are
     * ints. The list field is a var holding mutable nested lists of ChartBean.Data, so it can be
     * replaced or edited after parsing.
     */
    data class Data(
        val integral: String,
        val income_money: String, //收益金额
        val help_income_money: String, //帮转返现
        val integral_to_money: String, //积分转换金额
        val red_packet_income_money: String, //红包收益金额
        val money: String, //余额
        val change: String, //	兑换比例
        val service_fee_ratio: String, //手续费比例
        val RMB: String, //积分兑换人民币
        val running_days: Int, //运行天数
        val today_sign: Int, //今日签到状态
        val apply_count: Int, //分享数量
        val fans_count: Int, //	粉丝数量
        val visitor_count: Int,
        var list: MutableList<MutableList<ChartBean.Data>>
    ) : Serializable
}
