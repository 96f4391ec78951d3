/*
 * Holds one page of red packet results, reusing SearchBean.Data.RedPacket, with count and page
 * alongside.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class SearchRedBean(
    val data: Data
): GsonBaseProtocol() {
    data class Data(
        val count: Int,
        val data: List<SearchBean.Data.RedPacket>,
        val page: Int
    )
}
