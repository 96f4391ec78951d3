/*
 * Parsed privacy and notification settings response, with each switch in Data held as an Int flag.
 */
package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol

data class MySettingBean(
        val data: Data) : GsonBaseProtocol() {


    data class Data(
            val circle_show_help: Int,
            val show_addr: Int,
            val apply_remind: Int,
            val see_my_fans: Int,
            val see_my_publish: Int,
            val stranger_send_message: Int
    )
}
