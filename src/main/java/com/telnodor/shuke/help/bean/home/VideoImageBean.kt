/*
 * Holds an image URL, an optional video URL that defaults to null, and a selection flag that can
 * be changed after creation.
 */
package com.telnodor.shuke.help.bean.home

data class VideoImageBean(val imageUrl: String,var isSelected: Boolean=false,val videoUrl:String?=null)
