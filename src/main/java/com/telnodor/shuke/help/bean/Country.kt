package com.telnodor.shuke.help.bean

/**
 * Holds a top-level record whose districts are Province objects, without the LitePal base class.
 */
data class Country(
        val adcode: String,
        val center: String,
        val citycode: List<Any>,
        val districts: List<Province>,
        val level: String,
        val name: String
)
