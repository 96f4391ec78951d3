/*
 * Stores one member_id string as a LitePal row, since it extends LitePalSupport.
 */
package com.telnodor.shuke.help.bean.home

import org.litepal.crud.LitePalSupport

data class MessageMainDaRaoBean(
    val member_id: String
): LitePalSupport()
