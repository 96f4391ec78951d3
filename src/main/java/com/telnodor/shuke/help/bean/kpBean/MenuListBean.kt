package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/** The member's function menu (api/member/getMenuList): one entry per function. */
data class MenuListBean(val data: MutableList<Data>?) : GsonBaseProtocol() {
    /** isH5 0 with an h5Url opens the url as a web page; icon is the entry's picture. */
    data class Data(
        val id: Int,
        val name: String?,
        val icon: String?,
        val isH5: Int,
        val h5Url: String?
    )
}
