/*
 * Requires every implementer to write three callbacks, receiving a nullable KpHomeFirstBean, a
 * nullable KpDynamicList and a page number.
 */
package com.telnodor.shuke.help.contract

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean

interface KpHomeFirstView:MvpView {
    fun showKpHomeFirst(data: KpHomeFirstBean?)
    fun showDynamicList(dynamicList: KpDynamicList?)
    fun showCurrentPage(page:Int)
}
