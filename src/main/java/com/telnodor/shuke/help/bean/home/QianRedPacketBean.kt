/*
 * Holds a parsed response whose only payload is a money amount kept as a String.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class QianRedPacketBean(
    val data: Data

) : GsonBaseProtocol() {
    data class Data(
        val money:String

    ) {
    }
}
