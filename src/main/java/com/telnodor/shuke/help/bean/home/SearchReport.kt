/*
 * Pairs a search text with a member id; extending LitePalSupport lets each instance be saved
 * through LitePal.
 */
package com.telnodor.shuke.help.bean.home

import org.litepal.crud.LitePalSupport

data class SearchReport(
        val searchContext: String,
        val member_id: Int
) : LitePalSupport()
