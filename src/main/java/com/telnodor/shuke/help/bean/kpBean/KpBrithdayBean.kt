/*
 * Holds one response whose entries sit two levels down, in data.data, a list of Data1 records.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpBrithdayBean(
    var data: Data
) : GsonBaseProtocol() {
    class Data(
        var data: List<Data1>
    ) {
        /**
         * One entry: id and blessing_num are the only Int fields, and every other field, age
         * included, is a String.
         */
        class Data1(
            var name: String,
            var head_img_url: String,
            var phone_num: String,
            var relation_name: String,
            var age: String,
            var member_id: String,
            var after_day_str: String,
            var baike_url: String,
            var shuxing: String,
            var xingzuo: String,
            var id: Int,
            var blessing_num: Int
        )
    }
}
