package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface ControlView:MvpView{
    /**
     * Called when the card is saved; the default does nothing.
     */
    fun onAddCardSuccess(){

    }
}
