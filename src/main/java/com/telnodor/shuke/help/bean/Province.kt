/*
 * A province with an optional city list, storable through LitePal and listable in a picker.
 */
package com.telnodor.shuke.help.bean

import com.contrarywind.interfaces.IPickerViewData

import org.litepal.crud.LitePalSupport

data class Province(
    val adcode: String,
    val center: String,
    val citycode: Any,
    val districts: MutableList<City>?,
    val level: String,
    val name: String
):LitePalSupport(), IPickerViewData {
    /**
     * Picker rows show only the name.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
