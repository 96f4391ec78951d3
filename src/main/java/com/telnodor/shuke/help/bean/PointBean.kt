/*
 * Wraps one located point, its address parts and its latitude/longitude as strings, under data in
 * a GsonBaseProtocol response; both classes are Serializable.
 */
package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

data class PointBean(
    val data: Data
): GsonBaseProtocol(), Serializable {

    data class Data(
        val area: String,
        val city: String,
        val detail: String,
        val latitude: String,
        val longitude: String,
        val province: String
    ): Serializable
}
