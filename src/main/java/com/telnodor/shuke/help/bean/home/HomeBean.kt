/*
 * Models a response holding a list of entries with location, member and order fields.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class HomeBean(
    val data: List<Data>
) : GsonBaseProtocol() {
    /**
     * Only latitude and longitude are var, so they alone can be reassigned.
     */
    data class Data(
        val dist: String,
        val header_pic: String,
        val id: Int,
        var latitude: String,
        var longitude: String,
        val member_id: Int,
        val order_sn: String,
        val residue_num: Int,
        val type: Int,
        val sex: Int
    )
}
