/*
 * View contract for signing: it shows sign info, which may be null, and reports a successful sign.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpSignBean

interface SignView : MvpView {
    fun showSignInfo(data: KpSignBean.Data?)
    fun onSignSuccess()
}
