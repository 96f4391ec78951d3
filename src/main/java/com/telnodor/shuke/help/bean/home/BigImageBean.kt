/*
 * Holds one image address as an immutable value.
 */
package com.telnodor.shuke.help.bean.home

data class BigImageBean(
    val imageUrl: String
)
