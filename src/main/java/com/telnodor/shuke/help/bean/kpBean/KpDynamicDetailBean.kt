/*
 * Wraps a detail response whose data.detail reuses the KpDynamicList.Data.DataX item type.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.home.KpDynamicList

data class KpDynamicDetailBean(val data: Data) : GsonBaseProtocol() {
    data class Data(val detail: KpDynamicList.Data.DataX)
}
