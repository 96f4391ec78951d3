/*
 * Wraps an AMap PoiItem with a mutable isSelect flag; both fields are var.
 */
package com.telnodor.shuke.help.bean.home

import com.amap.api.services.core.PoiItem

data class MyPoiItem(
    var poiItem: PoiItem, var isSelect: Boolean
)
