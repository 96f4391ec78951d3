/*
 * Wraps a login response whose user_info reuses UserInfoBean.Data, so any change to that class
 * changes this shape too.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.login.UserInfoBean

data class KpLoginBean  (
    val data: Data
) :GsonBaseProtocol () {
    data class Data(
        val user_info: UserInfoBean.Data
    )
}
