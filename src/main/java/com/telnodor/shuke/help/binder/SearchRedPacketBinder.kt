/*
 * Binds red-packet search results: avatar, nickname, age badge, publish date, content, and praise
 * and comment counts. The search screen sets the query through setKeyword. Every later convert
 * call passes the nickname and content through HighlightUtils with that keyword and renders the
 * result with Html.fromHtml.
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

class SearchRedPacketBinder :
    QuickViewBindingItemBinder<SearchBean.Data.RedPacket, ItemSearchRedPacketLayoutBinding>() {


    /**
     * Read at bind time, so a new keyword shows only on items bound or rebound after setKeyword.
     */
    private var keyword = ""
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }


    override fun convert(
        holder: BinderVBHolder<ItemSearchRedPacketLayoutBinding>,
        data: SearchBean.Data.RedPacket
    ) {


        UserHelper.loadAvatar(holder.viewBinding.icon,data.header_pic,data.sex)

        holder.viewBinding.firstText.text =
            Html.fromHtml(
                HighlightUtils.highlight(
                    data.nick_name,
                    arrayListOf(keyword),
                    StringBuffer("")
                ).toString()
            )

        holder.viewBinding.ageText.text = data.age.toString()

        // Only sex 1 gets the blue badge with the male icon; every other value, unknown ones
        // included, falls to the pink badge with the female icon.
        if (data.sex == 1) {
            holder.viewBinding.ageText.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            holder.viewBinding.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.my_man,
                0,
                0,
                0
            )
        } else {
            holder.viewBinding.ageText.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            holder.viewBinding.ageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.femail,
                0,
                0,
                0
            )
        }

        holder.viewBinding.secondText.text = data.publish_date


        holder.viewBinding.textView191.text = Html.fromHtml(
            HighlightUtils.highlight(
                data.content,
                arrayListOf(keyword),
                StringBuffer("")
            ).toString()
        )

        // A zero count shows a fixed label instead of the digit 0; any other count, negative ones
        // included, is shown as its number.
        holder.viewBinding.thirdText.text =
            if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
        holder.viewBinding.fourthText.text =
            if (data.comment_count == 0) "评论" else data.comment_count.toString()
    }


    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSearchRedPacketLayoutBinding {
        return ItemSearchRedPacketLayoutBinding.inflate(layoutInflater, parent, false)
    }

}
