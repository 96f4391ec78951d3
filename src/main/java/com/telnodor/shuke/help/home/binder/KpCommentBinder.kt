/*
 * Turns each comment record into one rich-text line that can be tapped to reply. buildCommentText
 * picks one of two layouts by level and marks the author part with both a click span and a colour
 * span. convert puts that text on the row and enables link movement so the span gets taps. It also
 * sets a row click that stamps the binder's dynamicId onto the record, then asks the host
 * activity's CommentPresenter to open the reply dialog. The host is found from the view's context,
 * and only the photo path also sets isPhote.
 */
package com.telnodor.shuke.help.home.binder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.binding.KpDynamicDetailCommentItemBinding
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity
import com.telnodor.shuke.help.view.activity.kp_login.KpPhotoDetailActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan

/**
 * dynamicId is fixed per binder instance and copied into every comment record that gets tapped.
 */
class KpCommentBinder(private var dynamicId: String) :
    QuickViewBindingItemBinder<KpDynamicDetailCommentBean.Data.DataX, KpDynamicDetailCommentItemBinding>() {
    /**
     * Tap handler placed over the author name of level-1 comments; it only shows a fixed toast.
     */
    class NameClickSpan : ClickSpan() {
        override fun onClick(widget: View) {
            ToastUtils.showTextToast("nihao")
        }

    }

    /**
     * Tap handler placed over the whole name-plus-target prefix of comments at any other level; it
     * also only shows a fixed toast.
     */
    class ReplyClickSpan : ClickSpan() {
        override fun onClick(widget: View) {
            ToastUtils.showTextToast("nihao")
        }

    }

    /**
     * Level 1 yields "name:content" with only the name styled. For example, name Ann and content
     * hi give "Ann:hi" with both spans over 0..3.
     */
    private fun buildCommentText(data: KpDynamicDetailCommentBean.Data.DataX): SpannableStringBuilder {
        return if (data.level == 1) {
            val string = data.name + ":" + data.content
            val builder = SpannableStringBuilder(string)
            // indexOf returns the first match, which is offset 0 here because the string starts
            // with the name.
            val start = builder.indexOf(data.name)
            builder.setSpan(NameClickSpan(), start, start + data.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(
                ForegroundColorSpan(context.getColor(R.color.comment_text_color)),
                start,
                start + data.name.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder
        } else {
            // Any other level gets a prefix of name, a four-character separator including its
            // spaces, and the target's name. For example, Ann replying to Bo builds a 9-character
            // prefix (3 + 4 + 2), so both spans cover 0..9 and the colon and content stay
            // unstyled.
            val start1 = data.name + " 回复 " + data.to_discuss_user.name
            val string = start1 + ":" + data.content
            val builder = SpannableStringBuilder(string)
            val start = builder.indexOf(start1)
            builder.setSpan(
                ReplyClickSpan(),
                start,
                start + start1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(context.getColor(R.color.comment_text_color)),
                start,
                start + start1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder
        }

    }

    fun getDynamicId(): String {
        return dynamicId
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): KpDynamicDetailCommentItemBinding {
        return KpDynamicDetailCommentItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BinderVBHolder<KpDynamicDetailCommentItemBinding>,
        data: KpDynamicDetailCommentBean.Data.DataX
    ) {
        holder.viewBinding.commentText.text = buildCommentText(data)
        // Without LinkMovementMethod the TextView would not route touches to the click spans.
        holder.viewBinding.commentText.movementMethod = LinkMovementMethod.getInstance()
        // The host is chosen by type: KpDynamicDetailActivity, or else it is treated as
        // KpPhotoDetailActivity. The record is changed in place, so the dialog sees the current
        // dynamicId.
        holder.viewBinding.commentText.setOnClickListener(View.OnClickListener { view ->
            if (view.context is KpDynamicDetailActivity) {
                (view.context as KpDynamicDetailActivity).run {
                    data.dynamic_id = getDynamicId()
                    (this.presenter as CommentPresenter).showReplyDialog(data, view, true)
                }
            } else {
                (view.context as KpPhotoDetailActivity).run {
                    data.dynamic_id = getDynamicId()
                    // Only the photo host flags the record with isPhote before the dialog opens.
                    data.isPhote=true
                    (this.presenter as CommentPresenter).showReplyDialog(data, view, true)
                }
            }
        })
    }
}
