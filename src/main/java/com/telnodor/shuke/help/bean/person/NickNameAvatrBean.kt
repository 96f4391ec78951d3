/*
 * Carries a list of member entries, each with pictures, names and identifiers.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class NickNameAvatrBean(val data: List<Data>): GsonBaseProtocol(){

    /**
     * member_header_pic holds several picture strings, while header_pic holds one; equality
     * compares all seven fields.
     */
    data class Data(val header_pic: String, //头像
                    val nick_name: String, //昵称
                    val type: Int,
                    val username: String,
                    val member_id: Int,
                    val is_owner: Int,
                    val member_header_pic: List<String> )
}
