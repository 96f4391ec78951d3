/*
 * Holds the detail of one order as a tree of immutable data classes: the outer bean wraps a single
 * Data payload, which carries the order fields and two nested records, the member who took the
 * order (DataX) and the refund (DataXX). Every class implements Serializable, so the whole tree
 * can be written with Java serialization; this works only while each nested type stays
 * Serializable.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

/**
 * Extends GsonBaseProtocol, so any fields of that base come along, but the generated equals,
 * hashCode and copy cover only the data property.
 */
data class OrderDetailBean(
    val data: Data
) :  GsonBaseProtocol(), Serializable {
    /**
     * Money, coordinates and most times are strings, while counters such as pay_second and
     * auto_refund_second are seconds as Long. apply_member_info, order_refund and pay_at are the
     * only nullable fields, so callers must check them. files holds untyped elements, so
     * serializing Data also needs each element to be Serializable at run time.
     */
    data class Data(
        val apply_member: List<String>,//已申请成员头像
        val apply_member_id: Int,
        val apply_member_info: DataX?,
        val area: String,
        val attention: Int,
        val auto_refund_second: Long,//自动退款倒计时（秒）
        val city: String,
        val content: String,
        val created_at: String,
        val date_time: String,
        val detail: String,
        val dist: String,
        val file_type: Int,
        val sex: Int,
        val files: List<Any>,//文件
        val finish_at: String,
        val get_money: String,
        val header_pic: String,
        val hope: String,
        val id: Int,
        val integral: String,
        val is_estimate: Int,//1已有 0 否
        val latitude: String,//纬度
        val longitude: String,//经度
        val member_id: Int,
        val money: String,
        val order_sn: String,
        val order_status: Int,
        val status: Int,//待服务状态：1-待支付 2-待接单 3-已接单 4-待回复 5-关怀中 6-已完成 7-已退款
        val pay_at: String?,//支付时间
        val pay_second: Long,//支付剩余（秒）
        val pay_type: String,//支付方式 1.微信 2.支付宝 3.会员卡
        val province: String,
        val publish_date: String,
        val radius: String,
        val reward: Int,//是否打赏 1已有 0否
        val service_charge: String,//服务费(金额)
        val target: Int,
        val target_name: String,//周围关怀标签的文字内容
        val theme_key: Int,
        val theme_name: String,
        val cancel_reason:String,//退款理由
        val voice:String,//语音
        val pay_money:String,//实付
        val order_refund: DataXX?,
        val platform_in:Int,//平台介入情况  1：平台介入 0 ：未介入
        val services_to_remind:Int,//提醒服务方操作中  1：提醒  0 ：未提醒
        val nick_name: String,
        val answer_at: String,
        val has_refund:Int,
        val age:Int,
        val signature:String,
        val to_service_time_second:Long,//距离开始服务（秒）
    ) : Serializable {
        // member_id is a String here, unlike the Int apply_member_id in Data; signature is the
        // only field with a default, so it may be left out when constructing.
        data class DataX(
            val accept_at: String,//接单时间
            val age: Int,
            val header_pic: String,
            val member_id: String,
            val nick_name: String,
            val sex: Int,
            val signature: String = ""
        ) : Serializable

        // The status codes here (1 pending, 2 approved, 3 refused) are separate from the order
        // status codes in Data.
        data class DataXX(
            val refund_money: String,
            val refund_integral: String,
            val reason: String,
            val desc: String,
            val status: Int,//退款状态，1待审核 2通过，3拒绝
            val refuse_desc :String,//拒绝退款描述
            val refuse_images:List<String>,//拒绝退款凭证图片
            val created_at:String, //申请退款时间
            val apply_refund_at:String, //结束追踪（申请退款）时间
            val images:List<String>, //退款原因照片
            val refund_at:String, //退款完成时间
            val refuse_at:String,  //被拒绝时间
        ) : Serializable
    }
}
