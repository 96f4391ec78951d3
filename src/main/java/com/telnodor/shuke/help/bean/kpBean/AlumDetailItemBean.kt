/*
 * Response bean for an album's photos, whose data field takes the PhotoList type from
 * HomeTwoHeaderBean.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean

/**
 *描述　: 相册详情图片bean
 */
data class AlumDetailItemBean(
   val data: HomeTwoHeaderBean.Data.PhotoList
) : GsonBaseProtocol() {

	/**
	 * One page of results, where current_page, last_page, per_page and total give the paging and
	 * data holds the groups.
	 */
	data class Data(
		val current_page: Int,
		val `data`: List<DataX>,
		val last_page: Int,
		val per_page: Int,
		val total: Int
	) {
		/**
		 * Groups photos under a single create_time string.
		 */
		data class DataX(
			val create_time: String,
			val photo_list: List<Photo>
		) {
			data class Photo(
				val create_time: String,
				val id: Int,
				val resource_url: String
			)
		}
	}
}
