/*
 * Data classes that mirror an album detail response: the protocol base wraps a Data holding one
 * AlbumDetail, and every level implements Serializable.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

/**
 *描述　: 相册详情
 */
data class AlumDetailBean(
    val data: Data
) : GsonBaseProtocol(), Serializable {

	data class Data(
		val album_detail: AlbumDetail
	): Serializable {
		/**
		 * cover_url, event_name and selectBack are var, so they can be reassigned after parsing;
		 * the other fields are read-only.
		 */
		data class AlbumDetail(
			var cover_url: String, //封面image
			var event_name: String, //标题
			val id: Int,
			val isSelf: Int,
			val laud_num: Int,
			val look_num: Int,
			var selectBack: Int,
			val photo_num: Int
		) : Serializable
	}
}
