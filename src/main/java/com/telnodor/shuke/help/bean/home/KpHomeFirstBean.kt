/*
 * Holds a home-screen response as immutable data classes on a GsonBaseProtocol subclass: data
 * carries banners, recommended users and a message block with its count and users.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class KpHomeFirstBean(
    val data: Data,
) : GsonBaseProtocol() {
    data class Data(
        val banner: List<Banner>,
        val jiafen_h5: String,
        val tel: String,
        val tuijian_user: List<TuiJianUser>,
        val xiaoxi: Xiaoxi
    ) {
        data class Banner(
            val ad_type: Int,
            val href_url: String,
            val img_url: String,
            val title: String
        )

        data class TuiJianUser(
            val member_id: String,
            val avatar: String
        )
    }

    /**
     * Nested in the outer class rather than Data, so its TuiJianUser is a different type from
     * Data.TuiJianUser despite identical fields.
     */
    data class Xiaoxi(
        val count: Int,
        val user: List<TuiJianUser>
    ) {
        data class TuiJianUser(
            val member_id: String,
            val avatar: String
        )
    }
}
