/*
 * Wraps a list of date and money pairs, kept as strings, with every class Serializable.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

data class ChartBean(
    val `data`: List<Data>
) : GsonBaseProtocol(),Serializable {
    data class Data(
        val date: String,
        val money: String
    ) :Serializable
}
