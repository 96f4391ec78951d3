/*
 * Holds a two-level tree of titled entries, where each parent carries its own list of sub entries.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class JobBean(
    val data: List<Data>
) : GsonBaseProtocol() {
    data class Data(
        val id: Int,
        val pid: Int,
        val sub: List<Sub>,
        val title: String,
        var isSelect: Boolean,
    ) {
        /**
         * Both levels keep isSelect as a var, so selection can be flipped in place without
         * copying.
         */
        data class Sub(
            val id: Int,
            val pid: Int,
            val title: String,
            var isSelect: Boolean,
        )
    }
}
