/*
 * Wraps a response carrying group_id and hx_groupid, the latter held as a Long.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class GroupCreateBean(
    val `data`: Data
) : GsonBaseProtocol() {
    data class Data(
        val group_id: Int,
        val hx_groupid: Long
    )
}
