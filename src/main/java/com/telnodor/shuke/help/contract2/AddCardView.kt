/*
 * View callbacks for a card form: showing card data, which may be null, showing picture strings,
 * and reporting a completed save.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.AddCardBean

interface AddCardView : MvpView {
    fun showCardInfo(data: AddCardBean.Data?)
    fun showPictures(data: List<String>)
    fun saveSuccess()
}
