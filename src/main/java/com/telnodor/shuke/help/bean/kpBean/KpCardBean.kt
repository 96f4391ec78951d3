/*
 * Holds one response whose entries sit in data.data, a list of Data1 records.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpCardBean(
    var data: Data
) : GsonBaseProtocol() {
    class Data(
        var data: List<Data1>
    ) {
        /**
         * id and type are the only Int fields; all others are Strings.
         */
        class Data1(
            var bankcard: String,
            var bank: String,
            var name: String,
            var mobile: String,
            var icon: String,
            var bgimg: String,
            var id: Int,
            var type: Int
        )
    }
}
