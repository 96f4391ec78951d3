/*
 * Holds a city's codes, center, level and name with its District list and its Province, as a
 * LitePal-backed data class.
 */
package com.telnodor.shuke.help.bean

import org.litepal.crud.LitePalSupport

data class City(
        val adcode: String,
        val center: String,
        val citycode: String,
        val districts: List<District>,
        val level: String,
        val name: String,
        val province: Province

) : LitePalSupport()
