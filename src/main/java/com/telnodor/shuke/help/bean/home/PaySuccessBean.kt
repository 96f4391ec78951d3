/*
 * Wraps a response whose data carries only an integer id.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class PaySuccessBean (

    val data: Data

):GsonBaseProtocol(){
    data class Data(

        val id: Int
    )
}
