/*
 * Holds one response whose Data carries two lists, data and category, both typed as Data1.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpCityMoreBean(
    var data: Data
) : GsonBaseProtocol() {
    class Data(
        var data: List<Data1>,
        var category: List<Data1>
    ) {
        /**
         * Record shape for both lists: laud_num and id are the only Int fields.
         */
        class Data1(
            var title: String,
            var type_name: String,
            var img_url: String,
            var link_url: String,
            var comment: String,
            var laud_num: Int,
            var id: Int
        )
    }
}
