/*
 * Models a response whose data holds a count, a page number and a list of DataX entries. Each
 * entry carries coordinates, member details, help and red content, file lists and money strings,
 * all nested as data classes under the GsonBaseProtocol base.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

data class MapRedBean(val data: Data) : GsonBaseProtocol() {
    data class Data(val count: Int, val data: List<DataX>, val page: Int) {
        /**
         * Latitude, longitude and dist are strings, not numbers. isMenuOpen is the only var, so it
         * can change after the entry is built while every other field stays fixed.
         */
        data class DataX(

            val age: Int,
            val dist: String,   //距离
            val header_pic: String,    //头像
            val help_content: String,   //求助内容
            val help_file_type: String,
            val help_files: List<Any>,  //文件
            val id: Int,
            val latitude: String,
            val longitude: String,
            val member_id: Int,
            val nick_name: String,
            val order_sn: String,
            val red_content: String,
            val red_file_type: String,
            val red_files: List<String>,
            val residue_num: Int,
            val sex: Int,
            val signature: String,  //个性签名
            val type: Int,
            val red_get_money: String,
            val help_get_money: String,

            val title:String,
            var isMenuOpen:Boolean

        )
    }
}
