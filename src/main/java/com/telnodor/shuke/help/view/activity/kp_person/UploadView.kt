/*
 * Receives the uploaded URLs and the save confirmation from SaveEventPresenter.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import com.base.library.mvp.view.MvpView

interface UploadView: MvpView {

    fun showUrls(lists: MutableList<String>)
    fun saveSuccess()
}
