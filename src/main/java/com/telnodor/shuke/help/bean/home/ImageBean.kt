/*
 * Pairs an image URL with a mutable selection flag that starts out false.
 */
package com.telnodor.shuke.help.bean.home

data class ImageBean(
    val imageUrl:String,
    var isSelected:Boolean=false
)
