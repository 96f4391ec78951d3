/*
 * Binds the footer row under a comment's replies that switches between showing all replies and a
 * short list. Its label and arrow follow the bean's isZhangkai flag. A tap flips that flag and
 * rebuilds the whole adapter list from data.comment.comment_back. A fresh MoreDataBean carrying
 * the new flag is appended so the footer stays last.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.MoreDataBean
import com.telnodor.shuke.help.binding.HelpDetailMoreContentBinding as HelpDetailMoreContentLayoutBinding

/**
 * 展开
 */
class CommentExpandBinder : QuickViewBindingItemBinder<MoreDataBean, HelpDetailMoreContentLayoutBinding>() {
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<HelpDetailMoreContentLayoutBinding>,
        data: MoreDataBean
    ) {
        // When isZhangkai is true all replies are shown, so the row offers to collapse with an up
        // arrow. Otherwise it shows data.number as the hidden count, e.g. number 5 gives
        // "--展开剩余5条回复".
        if (data.isZhangkai) {
            holder.viewBinding.textView165.text = "--收起"
            holder.viewBinding.textView165.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.chevron_up,
                0,
                0,
                0
            )
        } else {
            holder.viewBinding.textView165.text =
                "--展开剩余" + data.number + "条回复"
            holder.viewBinding.textView165.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.chevron_dwon,
                0,
                0,
                0
            )
        }

        holder.viewBinding.textView165.setOnClickListener {
            // setList replaces the adapter contents wholesale, so any rows other than these
            // replies and the footer are dropped.
            val list: MutableList<Any> = ArrayList()
            if (data.isZhangkai) { //当前是展开状态
                data.isZhangkai = false
                for (commentBack in data.comment.comment_back) {
                    list.add(commentBack)
                    // Collapsing keeps at most the first two replies; with fewer replies the loop
                    // simply runs out first.
                    if (list.size >= 2) {
                        break
                    }
                }
            } else {
                data.isZhangkai = true
                list.addAll(data.comment.comment_back)
            }
            // A new bean is appended instead of reusing data, so the next bind draws the opposite
            // label from the flipped flag.
            list.add(MoreDataBean(data.number, data.comment, data.isZhangkai))
            adapter.setList(list)
        }
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HelpDetailMoreContentLayoutBinding {
        return HelpDetailMoreContentLayoutBinding.inflate(layoutInflater, parent, false)
    }

}
