/*
 * Plain value type bundling a share item's id, title, image URL, detail URL and description.
 */
package com.telnodor.shuke.help.bean.login

data class ShareBean(
        val id: String,
        val share_title: String,
        val share_img_url: String,
        val share_detail_url: String,
        val share_desc: String,
        val shapeType: Int = 4
)
