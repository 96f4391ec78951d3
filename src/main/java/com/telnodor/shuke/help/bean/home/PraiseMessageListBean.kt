/*
 * Holds one page of message records as nested data classes: the outer bean wraps one Data with
 * count, page and a list of DataX entries, and each entry nests one DataXX.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol

/**
 * Inherits from GsonBaseProtocol; its own payload is only the data property.
 */
data class PraiseMessageListBean(val data: Data) : GsonBaseProtocol() {
    data class Data(
            val count: Int,
            val data: List<DataX>,
            val page: Int
    ) {
        /**
         * Only is_praise and praise_count are var, so they can be reassigned on an existing entry;
         * since equals and hashCode include them, changing either changes how the entry compares.
         */
        data class DataX(
                val age: Int,
                val created_at: String,
                val sub_title: String,
                val from_member_id: Int,
                val member_id: Int,
                val header_pic: String,
                val iid: Int,
                val message: String,
                val read_count: String,
                var is_praise: Int,
                val nick_name: String,
                val praise_at: String,
                val comment_at:String,
                val publish_at: String,
                val attention_at: String,
                val at: String,
                val second_iid: String,
                val content: String,
                var praise_count: Int,
                val title: String,
                val file: String,
                val id: Int,
                val status: Int,
                val comment_count:Int,
                val file_type: String,
                val cover: String,
                val sex: Int,
                val sub_iid: Int,
                val type: Int,
                val comment: DataXX
        ) {
            /**
             * Reached through each entry's comment property.
             */
            data class DataXX(
                    val files: List<String>,
                    val file_type: String,
                    val comment: String
            )

        }
    }
}
