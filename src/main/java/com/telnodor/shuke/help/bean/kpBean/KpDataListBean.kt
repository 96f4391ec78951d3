/*
 * Response bean whose data holds festival and jieqi lists sharing one Festival shape: name, start
 * time, detail URL and id.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpDataListBean(var data: Data) : GsonBaseProtocol() {

    class Data(
        var festival: List<Festival>,
        var jieqi: List<Festival>
    ) {
        class Festival(var festival_name: String, var festival_start_time: String,var detail_url:String,var id:Int)
    }
}
