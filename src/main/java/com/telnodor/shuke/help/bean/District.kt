package com.telnodor.shuke.help.bean

import org.litepal.crud.LitePalSupport

/**
 * Holds a district's codes, center, level and name with an untyped districts list and its City,
 * persisted through LitePal.
 */
data class District(
        val adcode: String,
        val center: String,
        val citycode: String,
        val districts: List<Any>,
        val level: String,
        val name: String,
        val city: City

) : LitePalSupport()
