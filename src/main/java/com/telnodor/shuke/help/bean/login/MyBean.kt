/*
 * Holds a member's profile with every field mutable; member_id, signature and age have defaults
 * when omitted.
 */
package com.telnodor.shuke.help.bean.login

import java.io.Serializable

data class MyBean(
    var header_pic: String,
    var nick_name: String,
    var id: String,
    var sex: String,
    var member_id: Int = 0, //会员号
    var signature: String? = "", // 描述
    var age: Int = 0  // 年龄
) : Serializable
