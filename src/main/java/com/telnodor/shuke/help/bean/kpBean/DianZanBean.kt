/*
 * Wraps a response whose data carries an is_laud flag and a msg text.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class DianZanBean(
    val `data`: Data
) : GsonBaseProtocol() {
    data class Data(
        val is_laud: Int,
        val msg: String
    )
}
