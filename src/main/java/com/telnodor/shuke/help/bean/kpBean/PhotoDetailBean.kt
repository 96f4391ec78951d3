/*
 * Models a photo detail response: the bean holds Data, which holds one Photo, and every level is
 * Serializable so the whole object graph can pass through Java serialization.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.home.KpDynamicList
import java.io.Serializable

/**
 * <p>说明：图片详情
 */
data class PhotoDetailBean(
    val data: Data
) : GsonBaseProtocol(), Serializable {
    data class Data(
        val photo: Photo
    ) : Serializable {
        /**
         * Only zanlist is declared var and nullable, so it can be replaced after construction and
         * readers must handle null.
         */
        data class Photo(
            val comment_num: Int,
            val id: Int,
            val is_laud: Int,
            val laud_num: Int,
            val event_name:String,
            val look_num: Int,
            val member_id: String,
            var zanlist: List<KpDynamicList.Data.DataX.Zanlist>?,
            val resource_url: String,
            val type:Int,
            val share_detail_url:String,
            val share_img_url:String,
            val share_desc:String,
            val share_num: Int,
            val share_title:String
        ): Serializable
    }
}
