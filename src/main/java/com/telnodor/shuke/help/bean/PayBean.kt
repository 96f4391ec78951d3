/*
 * Parsed reply to a payment request; Data carries only a url string.
 */
package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol

/**
 * 发起支付回参
 */
data class PayBean(
        val data: Data
) : GsonBaseProtocol(){

    data class Data(
            val url: String
    )
}
