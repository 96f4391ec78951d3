/*
 * View contract that takes a mutable list of image strings whose elements may be null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface ImageListView : MvpView {
    fun showImageList(imageList:MutableList<String?>)
}
