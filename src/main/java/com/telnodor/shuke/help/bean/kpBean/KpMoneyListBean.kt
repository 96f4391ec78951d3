/*
 * Models a list response whose Data wraps Data1 entries. amt and trade_time are kept as String, so
 * any sums or date comparisons must parse them first.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpMoneyListBean(
        var data: Data
):GsonBaseProtocol() {
    class  Data(
            var data: List<Data1>
    ) {
        class Data1(
                var title: String,
                var remark: String,
                var amt: String,
                var trade_time: String,
                var id: Int

        )
    }
}
