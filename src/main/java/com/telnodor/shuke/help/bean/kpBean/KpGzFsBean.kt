/*
 * Models a response whose Data wraps one list of Data1 entries, each holding a name, an image URL,
 * a member_id and an Int is_guanzhu field.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpGzFsBean(
        var data: Data
):GsonBaseProtocol() {
    class  Data(
            var data: List<Data1>
    ) {
        class Data1(
                var name: String,
                var head_img_url: String,
                var is_guanzhu: Int,
                var member_id: Int
        )
    }
}
