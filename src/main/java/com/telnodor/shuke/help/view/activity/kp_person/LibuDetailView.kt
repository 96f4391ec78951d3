/*
 * Receives LibuDetailPresenter's results: a delete confirmation and two DataInfo payloads, either
 * of which may be null.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.LibuDetailBean

interface LibuDetailView : MvpView {
    fun onDeleteSuccess()
    fun showLibuDetailList(data: LibuDetailBean.DataInfo?)
    fun showLibuDetail(data: LibuDetailBean.DataInfo?)

}
