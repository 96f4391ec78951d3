/*
 * Callbacks for the user's own and joined red-packet lists; both accept null and default to empty
 * bodies.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.home.JoinRedPacketBean
import com.telnodor.shuke.help.bean.home.MyRedPacketBean

interface RedPacketView : KpView {
    fun showMyRedPackets(myRedList: List<MyRedPacketBean.Data.DataX>?) {

    }

    fun showJoinRedPackets(joinRedList: List<JoinRedPacketBean.Data.DataX>?) {

    }
}
