package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView

interface ControlView:MvpView{
    /**
     * Default does nothing; implementers override only if they need a stop hook.
     */
    fun onStop(){

    }
}
