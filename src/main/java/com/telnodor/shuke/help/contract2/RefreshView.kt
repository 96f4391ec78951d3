/*
 * View contract with one required callback, hideRefresh, which every implementer must provide.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface RefreshView:MvpView{
    fun hideRefresh()
}
