/*
 * One abstract callback receives the common info data, which may be null, so implementers must
 * handle null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean

/** Kp 公共信息展示能力。 */
interface KpInfoView : MvpView {
    fun showKpCommonInfo(data: KpCommonInfoBean.Data?)
}
