/*
 * Describes a paged list of dynamic posts as a protocol wrapper holding page metadata and the
 * posts, each post nesting its comments, likers and media resources. The nested classes are
 * Serializable, and post fields declared var, such as counts, follow and like flags and the
 * comment and like lists, can be changed in place on an existing object.
 */
package com.telnodor.shuke.help.bean.home

import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import java.io.Serializable

data class KpDynamicList(
	val data: Data
) :
	GsonBaseProtocol() {
	data class Data(
		val current_page: Int,
		val `data`: List<DataX>,
		val last_page: Int,
		val per_page: Int,
		val total: Int
	): Serializable {
		data class DataX(
			val collect_num: Int,
			var comment: List<Comment>?,
			var comment_num: Int,
			val content: String,
			val create_time: String,
			val dynamic_id: String,
			val fudou_num: Int,
			val head_img_url: String,
			val is_auth: Int,
			var is_guanzhu: Int,
			var is_laud: Int,
			val is_top: Int,
			val latitude: String,
			var laud_num: Int,
			val longitude: String,
			val look_num: Int,
			val member_id: Int,
			val name: String,
			val position: String,
			val resource: List<Resource>,
			val share_detail_url: String,
			val share_img_url: String,
			var share_num: Int,
			val share_title: String,
			val update_time: String,
			val file_type: Int,
			var zanlist: List<Zanlist>?,
			var year:String?,
			var month:String?,
			var day:String?
			): Serializable {
			data class Comment(
				val comtent: String,
				val content_type: Int,
				val id: Int,
				val member_id: Int,
				val user_name: String
			): Serializable

			data class Zanlist(
				val member_id: Int,
				val user_name: String,
				val name: String
			): Serializable

			data class Resource(
				val dynamic_id: Int,
				val img_height: Int,
				val img_width: Int,
				val resource_url: String?,
				val cover_url: String?,
				val type: Int
			) : Serializable

			// Type of the first resource, or 1 when there is none.
			fun getFileType() :Int{
				if (EmptyCheckUtils.isNotEmpty(resource)) {
					// The return inside forEach exits getFileType itself on the first element, so
					// later resources are never read.
					resource.forEach {
						return it.type
					}
				}
				return 1
			}
		}
	}
}
