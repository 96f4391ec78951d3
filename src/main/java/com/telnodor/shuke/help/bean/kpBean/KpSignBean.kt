/*
 * Response payload grouping a list of sign times, one calendar_details record and one sign_info
 * record under data.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpSignBean(var data: Data) : GsonBaseProtocol() {

    class Data(
        var sign_data: MutableList<Sign_data>,
        var calendar_details: Calendar_details,
        var sign_info: Sign_info

    ) {
        class Sign_data(
            var sign_time: String
        )

        class Calendar_details(
            var yi: String,
            var ji: String,
            var lunar: String,
            var weeks: String,
            var constellation: String,
            var date: String,
            var tourl: String
        )

        /**
         * Sign_info mixes three Int fields with signed, a String, so any check on signed is a
         * string comparison.
         */
        class Sign_info(
            var order: Int,
            var orderday: Int,
            var sum: Int,
            var signed: String
        )
    }

}
