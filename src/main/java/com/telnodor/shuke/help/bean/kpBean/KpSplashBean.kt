/*
 * Response payload whose data.pics is nullable, so callers must handle a missing Data1 before
 * reading its fields.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpSplashBean(var data: Data) : GsonBaseProtocol() {

    class Data(val pics: Data1?) {

        class Data1(
            var title: String,
            var img_url: String,
            var a_url: String,
            var second: Int)
    }
}
