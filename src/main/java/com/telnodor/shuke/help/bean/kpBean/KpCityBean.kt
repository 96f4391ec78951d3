/*
 * Holds one response whose Data carries two lists of the same DataList shape, plus a single
 * city_name String.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpCityBean(
    var data: Data
) : GsonBaseProtocol() {
    class Data(
        var lunbo: List<DataList>,
        var datalist: List<DataList>,
        var city_name: String
    ) {
        /**
         * Both lunbo and datalist use this shape, so their entries carry identical fields, all
         * Strings.
         */
        class DataList(
            var url: String,
            var nick_name: String,
            var head_img_url: String,
            var relatives_name: String,
            var sex: String,
            var current_city_name: String,
            var current_city_time: String,
            var member_id: String
        )
    }
}
