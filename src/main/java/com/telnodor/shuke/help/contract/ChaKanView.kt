/*
 * Adds three result callbacks to KpView, each taking one parsed bean; empty default bodies let
 * implementers override only those they use.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.kpBean.ChaKanAlumBean
import com.telnodor.shuke.help.bean.kpBean.ChaKanMoreBean

interface ChaKanView : KpView {

    fun onChaKanMore(mGsonBaseProtocol: ChaKanMoreBean){}
    fun onHomeTwoHeader(mGsonBaseProtocol: HomeTwoHeaderBean){}

    fun onChaKanAlum(mGsonBaseProtocol: ChaKanAlumBean){}
}
