package com.telnodor.shuke.help.listener

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.binding.RedPacketItemGetListHeaderBinding
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean

/**
 * Both methods have empty default bodies, so implementers override only what they display.
 */
interface RedPacketView
{

    /**
     * 显示红包信息
     * @param item 红包信息数据
     */
    fun onRedPacketDetail(item: RedpacketDetailBean.Data){}


    // Called when the header's countdown ends, with the header holder and its red packet.
    fun onCountdownFinish(
        holder: QuickViewBindingItemBinder.BinderVBHolder<RedPacketItemGetListHeaderBinding>,
        item: RedpacketDetailBean.Data
    ){}


}
