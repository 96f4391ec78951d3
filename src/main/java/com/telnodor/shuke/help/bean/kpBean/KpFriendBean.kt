/*
 * Models a paged response of member entries: Data carries the paging counters and the current
 * page's list of DataX records. Each level implements Serializable, because serializing the outer
 * bean fails unless its nested objects are serializable too.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

data class KpFriendBean(
    val data: Data
) : GsonBaseProtocol(), Serializable{
    data class Data(
        val current_page: Int,
        val data: List<DataX>,
        val last_page: Int,
        val per_page: Int,
        val total: Int
    ) : Serializable {
        data class DataX(
            val head_img_url: String,
            val kphao: String,
            val member_id: Int,
            val name: String,
            val group_id: String,
            val hx_groupid: String,
            val cover: String,
            val status: String,
            val phone_num: String
        ) : Serializable
    }
}
