/*
 * Holds suggested cities and keywords as untyped lists inside a Scope response.
 */
package com.telnodor.shuke.help.bean

data class Suggestion(
    val cities: List<Any>,
    val keywords: List<Any>
)
