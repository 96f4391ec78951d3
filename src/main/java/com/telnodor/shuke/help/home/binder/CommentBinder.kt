/*
 * Renders each comment of one dynamic post as a single line reading name:content with the name
 * tinted, and makes a tap on any comment open the detail screen of the post. The post is fixed in
 * the constructor, so every comment bound by one instance opens that same post, whichever comment
 * was tapped.
 */
package com.telnodor.shuke.help.home.binder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.activity.BaseActivity
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.binding.KpCommentItemBinding as ItemKpCommentItemLayoutBinding
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity

class CommentBinder (val kpDynamicList: KpDynamicList.Data.DataX): QuickViewBindingItemBinder<KpDynamicList.Data.DataX.Comment, ItemKpCommentItemLayoutBinding>() {

    private fun buildCommentText(comment:KpDynamicList.Data.DataX.Comment):SpannableStringBuilder{
        val replaceText = "${comment.user_name}:${comment.comtent}"
        val spannableStringBuilder = SpannableStringBuilder(replaceText)
        // The text always starts with the name, so with a non-empty name the first match is at 0;
        // for name "Li" and content "hi" the text is "Li:hi" and the span covers 0 to 2, leaving
        // the colon and content uncoloured.
        val indexOf = spannableStringBuilder.indexOf(comment.user_name, 0, false)
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the name from taking its
        // colour.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(context.getColor(R.color.comment_text_color)),
            indexOf,
            indexOf+comment.user_name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder


    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemKpCommentItemLayoutBinding {
        return ItemKpCommentItemLayoutBinding.inflate(layoutInflater,parent,false)
    }

    override fun convert(holder: BinderVBHolder<ItemKpCommentItemLayoutBinding>, data: KpDynamicList.Data.DataX.Comment) {
        holder.viewBinding.commentText.text = buildCommentText(data)
        holder.viewBinding.commentText.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The context is cast to BaseActivity, so this binder has to be shown inside one
                // or the tap throws.
                KpDynamicDetailActivity.launcher.start(context as BaseActivity,kpDynamicList)
            }

        })
    }
}
