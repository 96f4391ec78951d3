/*
 * Response payload holding two lists and one single record, all three of the RenMai shape.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpRmBean(var data: Data) : GsonBaseProtocol() {

    class Data(var recommends: MutableList<RenMai>,
               var doorReferrerLists: MutableList<RenMai>,
               var intro: RenMai
    ) {

        /**
         * Only id and zhuangtai are Int; the rest are Strings, and nothing here is Serializable.
         */
        class RenMai(
            var name: String,
            var head_img_url: String,
            var baidu_url: String,
            var introduction: String,
            var remark: String,
            var id: Int,
            var zhuangtai: Int
        )
    }

}
