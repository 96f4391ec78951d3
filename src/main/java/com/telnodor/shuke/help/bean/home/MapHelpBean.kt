/*
 * Models the paged response of the map help interface, a wrapper around Data whose list holds one
 * DataX per help post, nesting MapHelpBean, Data and DataX in turn.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

/**
 *地图 接口
 */
data class MapHelpBean(val data: Data) : GsonBaseProtocol() {
    /**
     * Holds one page of results, with its page number, a count and the posts on that page.
     */
    data class Data(
            val count: Int,
            val data: List<DataX>,
            val page: Int
    ) {
        /**
         * Coordinates and distance are strings, not numbers. isMenuOpen is the only var, so it can
         * be changed after creation; being a data class property, it also counts in equals and
         * hashCode.
         */
        data class DataX(
                val age: Int,
                val dist: String,
                val header_pic: String,
                val help_content: String,
                val help_file_type: String,
                val help_files: List<String>,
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
                val signature: String, //个性签名
                val publish_date: String, //  发布日期
                val type: Int, //求助类型
                val launch: String, //求助文字信息
                val start_second: Int, //求助语音时长
                val help_get_money: String,
                val red_get_money: String,
                val praise_count : Int,//点赞数量
                val  reward :String,  // 多少红领巾赏
                val comment_count : Int,//评论数量
                val title :String,
                var isMenuOpen : Boolean // 是否是菜单展开
        )
    }
}
