/*
 * Describes a response payload as nested Kotlin data classes: a list of albums, one page of photos
 * grouped by member, a sum string, a show-more flag and a list of recommended members. Only
 * Tuijian has a mutable field.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

/**
 * The whole payload sits under the single field data, and the class extends GsonBaseProtocol.
 */
data class HomeTwoHeaderBean(val data:Data):GsonBaseProtocol() {
    data class Data(
            val album: List<Album>,
            val photo_list: PhotoList,
            val sum: String,
            val isShowMore: Boolean,
            val tuijian: List<Tuijian>
    ){

        /**
         * Here photo_num is a String, while Tuijian.photo_num is an Int.
         */
        data class Album(
                val cover_url: String,
                val event_name: String,
                val photo_num: String,
                val create_time: String,
                val share_detail_url: String,
                val share_desc: String,
                val share_img_url: String,
                val share_num: Int,
                val isTop: Int,
                val share_title: String,
                val id: Int,
                val visible: Int)

        /**
         * The paging fields are stored as given, and nothing here checks that current_page stays
         * within last_page.
         */
        data class PhotoList(
                val current_page: Int,
                val data: List<DataX>,
                val last_page: Int,
                val per_page: Int,
                val total: Int
        ){

            data class DataX(
                    val create_time: String,
                    val head_img_url: String,
                    val member_id: Int,
                    val name: String,
                    val photo_list: List<Photo>,
                    val relation_name: String
            ){
                /**
                 * The type field is a plain Int whose values are not defined in this class.
                 */
                data class Photo(
                        val create_time: String,
                        val id: Int,
                        val resource_url: String,
                        val type: Int
                )
            }
        }

        /**
         * Because isSelected is a var and is part of the generated equals and hashCode, toggling
         * it changes equality, so an instance held in a hash-based set or map can no longer be
         * found.
         */
        data class Tuijian( val head_img_url: String,
                            val member_id: Int,
                            val name: String,
                            val photo_num: Int,
                            var  isSelected :Boolean)
    }
}
