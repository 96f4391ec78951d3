/*
 * Models a three-level area tree whose top level feeds a picker, each node keeping its own id and
 * parentId.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.contrarywind.interfaces.IPickerViewData

class CityBean(
    var id: String,
    var parentId: String,
    var areaName: String,
    var childs: MutableList<Child1>
):IPickerViewData{

    /**
     * The picker shows areaName as the label for this entry.
     */
    override fun getPickerViewText(): String {
       return areaName
    }

    class Child1(
        var id: String,
        var parentId: String,
        var areaName: String,
        var childs: MutableList<Child2>
    ){
        class Child2(
            var id: String,
            var parentId: String,
            var areaName: String
        )
    }
}
