/*
 * Callbacks from LibuSelectPresenter: the loaded list, the row picked in the dialog, and a save
 * confirmation.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.LibuBean

interface LibuSelectView: MvpView {
    fun showLibuList(baseData: LibuBean.Data?)
    fun onLibuSelected(data: LibuBean.Data.InnerData)
    fun saveSuccess()
}
