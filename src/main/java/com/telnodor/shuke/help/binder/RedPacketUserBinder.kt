/*
 * Binds one row of the red packet recipient list: an avatar chosen from the header picture and
 * sex, the nickname, the amount with a 币 suffix (money 5 shows "5币"), and the date received. The
 * extra marker view is shown only when number_one is non-zero, and it is reset to GONE for zero,
 * so recycled rows never carry it over.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean
import com.telnodor.shuke.help.binding.RedPacketGetListBinding as ItemRedPacketGetListLayoutBinding
import com.telnodor.shuke.help.util.UserHelper

class RedPacketUserBinder : QuickViewBindingItemBinder<GetRedPacketUsersBean.Data.DataX, ItemRedPacketGetListLayoutBinding>() {
    override fun convert(holder: BinderVBHolder<ItemRedPacketGetListLayoutBinding>, data: GetRedPacketUsersBean.Data.DataX) {
        UserHelper.loadAvatar(holder.viewBinding.image, data.header_pic, data.sex)
        holder.viewBinding.textView186.text = data.nick_name
        holder.viewBinding.textView187.text = data.money.toString()+"币"
        holder.viewBinding.textView189.text = data.get_date
        holder.viewBinding.textView240.visibility = if (data.number_one==0) View.GONE else View.VISIBLE
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemRedPacketGetListLayoutBinding {
        return ItemRedPacketGetListLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
