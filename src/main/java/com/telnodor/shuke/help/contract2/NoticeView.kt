/*
 * View contract with one callback that receives notice text, which may be null.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface NoticeView:MvpView{
    fun showNotice(data:String?)
}
