/*
 * Fills one row of a list of people who joined a red packet. The row shows the avatar, the
 * nickname, an age badge styled by sex, the date, a signature with fallback text and the amount
 * received. Every value comes from the bound item, and the binder keeps nothing between binds.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binding.RedPacketReportJoinBinding
import com.telnodor.shuke.help.bean.home.JoinRedPacketBean
import com.telnodor.shuke.help.util.UserHelper

class JoinRedPacketBinder : QuickViewBindingItemBinder<JoinRedPacketBean.Data.DataX, RedPacketReportJoinBinding>() {
    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RedPacketReportJoinBinding {
        return RedPacketReportJoinBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(holder: BinderVBHolder<RedPacketReportJoinBinding>, data: JoinRedPacketBean.Data.DataX) {
        // UserHelper.loadAvatar receives sex along with header_pic.
        UserHelper.loadAvatar(holder.viewBinding.imageView61, data.header_pic, data.sex)
        holder.viewBinding.textView207.text = data.nick_name
        holder.viewBinding.ageTv.text = data.age.toString()
        // Only sex == 1 takes the blue badge with the my_man icon; every other value gets the pink
        // badge with femail. Both branches set the background and the icon, so a reused row never
        // keeps the other style.
        if (data.sex == 1) {
            holder.viewBinding.ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            // The relative variant puts the icon on the start side, which is the right side in a
            // right-to-left layout. The zeros leave top, end and bottom with no drawable.
            holder.viewBinding.ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.my_man,
                0,
                0,
                0
            )
        } else {
            holder.viewBinding.ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            holder.viewBinding.ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.femail,
                0,
                0,
                0
            )
        }
        holder.viewBinding.textView208.text = data.get_date
        // An empty signature is replaced by the zhegerenhenlanmieouliuxia string resource.
        holder.viewBinding.textView209.text =
            if (EmptyCheckUtils.isNotEmpty(data.signature)) data.signature else context.getString(
                R.string.zhegerenhenlanmieouliuxia
            )

        // The plus sign is joined to the string form of money, so a money of 5 shows as +5.
        holder.viewBinding.textView210.text = "+" + data.money
    }
}
