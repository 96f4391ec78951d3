package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/**
 * The function menu (功能应用): each entry has an icon and a name, and opens either a web page
 * (isH5 == 0 with an h5Url) or a screen chosen by its id.
 */
class MenuListBean(var data: MutableList<Data>?) : GsonBaseProtocol() {
    class Data(
        var id: Int,
        var name: String?,
        var icon: String?,
        var isH5: Int,
        var h5Url: String?
    )
}
