/*
 * Holds one page of help orders: the outer bean wraps Data, which carries the total count, the
 * page number and a list of DataX entries, one per order. Every nested level is Serializable too,
 * so Java serialization can write the whole tree.
 */
package com.telnodor.shuke.help.bean.login

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

data class HelpOrderBean(val data: Data) : GsonBaseProtocol(), Serializable {
    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page: Int
    ) : Serializable {
        /**
         * The var properties (order_status, status, pay_second, auto_refund_second,
         * myself_got_money) can change after construction; since data-class equals and hashCode
         * include them, changing an entry held in a hash set breaks lookup.
         */
        data class DataX(
            val age: Int,
            val apply_count: Int,
            val apply_member_id: Int,
            val comment_count: Int, // 回复数量
            val created_at: String,
            val file_type: Int,
            val files: List<String>,
            val apply_member: List<String>,
            val header_pic: String,
            val hope: String,
            val id: Int,
            val integral: Int,
            val member_id: Int,
            val money: String,
            val pay_money: String,
            var myself_got_money: String,
            val nick_name: String,
            val content: String,
            val order_sn: String,
            var order_status: Int,
            var pay_second: Long,
            var auto_refund_second: Long,
            val order_status_name: String,
            val praise_count: Int,
            val sex: Int,
            val signature: String,
            var status: Int,
            val voice: String,
            val has_refund: Int,
            val is_estimate: Int
        ) : Serializable
    }
}
