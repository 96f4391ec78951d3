package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol

/**
 * Count and status stay strings as received; callers compare them as text, not numbers. The
 * "info" text is the one GsonBaseProtocol reads.
 */
data class Scope(
    val count: String,
    val districts: List<Country>,
    val infocode: String,
    val status: String,
    val suggestion: Suggestion
):GsonBaseProtocol()
