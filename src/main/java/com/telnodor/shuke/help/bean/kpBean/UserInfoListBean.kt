/*
 * Models a user list response where each entry is an immutable data class holding head_img_url, id
 * and name.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/**
 * <p>说明：用户
 */
data class UserInfoListBean(
    val data: List<Data>
) : GsonBaseProtocol() {


    data class Data(
        val head_img_url: String,
        val id: Int,
        val name: String
    )
}
