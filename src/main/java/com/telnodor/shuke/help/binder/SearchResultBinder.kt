/*
 * Binds one search result row: it marks the current keyword inside the nickname and the content,
 * and shows age, date and counters. The highlighter output is passed through Html.fromHtml, so any
 * markup it contains is rendered rather than shown as text.
 */
package com.telnodor.shuke.help.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.util.HighlightUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.SearchBean
import com.telnodor.shuke.help.binding.SearchRedPacketItemBinding as ItemSearchRedPacketLayoutBinding
import com.telnodor.shuke.help.util.UserHelper

class SearchResultBinder : QuickViewBindingItemBinder<SearchBean.Data.Help, ItemSearchRedPacketLayoutBinding>() {

    /**
     * Set by the host before binding. It is read only inside convert, so rows already on screen
     * keep their old highlighting until they are bound again.
     */
    var keyword = ""
    override fun convert(holder: BinderVBHolder<ItemSearchRedPacketLayoutBinding>, data: SearchBean.Data.Help) {
        UserHelper.loadAvatar(holder.viewBinding.icon, data.header_pic, data.sex)
        holder.viewBinding.firstText.text = Html.fromHtml(HighlightUtils.highlight(data.nick_name, mutableListOf(keyword), StringBuffer()).toString())
        holder.viewBinding.ageText.text = data.age.toString()
        // sex 1 gets the blue badge and male icon; every other value gets the pink badge and
        // female icon.
        if (data.sex == 1) {
            holder.viewBinding.ageText.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            holder.viewBinding.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
        } else {
            holder.viewBinding.ageText.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            holder.viewBinding.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
        }
        holder.viewBinding.secondText.text = data.publish_date
        holder.viewBinding.textView191.text = Html.fromHtml(HighlightUtils.highlight(data.content, mutableListOf(keyword), StringBuffer()).toString())
        // A zero count shows the label instead of a number, as in the detail header.
        holder.viewBinding.thirdText.text = if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
        holder.viewBinding.fourthText.text = if (data.comment_count == 0) "评论" else data.comment_count.toString()

    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemSearchRedPacketLayoutBinding {
        return ItemSearchRedPacketLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
