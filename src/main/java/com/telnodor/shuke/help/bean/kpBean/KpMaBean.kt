/*
 * Response bean whose Data holds three strings: img_url, qrcode_url and turl.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpMaBean(
        var data: Data
):GsonBaseProtocol() {
class  Data(
        var img_url: String,
        var qrcode_url: String,
        var turl: String
)
}
