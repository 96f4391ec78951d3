/*
 * Wraps a response whose data pairs an integer id with an order_sn string.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class OrderSnBean (

    val data: Data

):GsonBaseProtocol(){
    data class Data(

        val id: Int,
        val order_sn: String
    )
}
