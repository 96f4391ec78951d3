/*
 * Wraps a list of key/value entries; both levels implement Serializable so the whole object can be
 * serialized together.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

data class JubaoBean(
    val data: List<Data>
)  : GsonBaseProtocol(), Serializable {
    data class Data(
        val field_key: Int,
        val field_value: String,
        var type : Int ,
        var select : Boolean,
        val id : Int = 0,
        val lable_name : String ="",
        val desc : String ="",
        val count : Int = 0,
        var order_sn: String ="",
        var status : Int =0,
        var change : String = "0" ,
        var money : Int =0

    ) : Serializable
}
