/*
 * View contract whose only callback, clearData, has an empty default body, so overriding it is
 * optional.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface ResetView:MvpView{
    fun clearData(){

    }
}
