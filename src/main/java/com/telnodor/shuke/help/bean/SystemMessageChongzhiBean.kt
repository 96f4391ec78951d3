/*
 * Response whose data reuses the JifenBean.Data.DataX shape for a system message.
 */
package com.telnodor.shuke.help.bean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.person.JifenBean

data class SystemMessageChongzhiBean(
    val data: JifenBean.Data.DataX
): GsonBaseProtocol()
