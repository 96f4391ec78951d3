/*
 * Fills a user search-result row: avatar from picture and sex, nickname and signature with the
 * search keyword highlighted, an age badge styled by sex, and the login time. The keyword is read
 * on every convert, so setKeyword affects only rows bound after it is called; rows already on
 * screen keep the old highlight until they are rebound.
 */
package com.telnodor.shuke.help.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.HighlightUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.SearchBean
import com.telnodor.shuke.help.binding.SearchUserBinding
import com.telnodor.shuke.help.util.UserHelper
import java.lang.StringBuffer

class SearchUserBinder : QuickViewBindingItemBinder<SearchBean.Data.User, SearchUserBinding>() {
    // Search term highlighted in the nickname and the signature
    private var keyword: String = ""

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): SearchUserBinding = SearchUserBinding.inflate(layoutInflater, parent, false)

    override fun convert(
        holder: BinderVBHolder<SearchUserBinding>,
        data: SearchBean.Data.User
    ) {

        UserHelper.loadAvatar(
            holder.viewBinding.imageView60,
            data.header_pic,
            data.sex
        )

        // Escaping the nickname first makes its characters reach Html.fromHtml as literal text, so
        // only what the highlighter adds can act as markup.
        val name = HighlightUtils.highlight(Html.escapeHtml(data.nick_name), mutableListOf(keyword), StringBuffer(""))
        holder.viewBinding.textView1.text = Html.fromHtml(name.toString())

        holder.viewBinding.ageTv.text = data.age.toString()

        // Only sex equal to 1 gets the blue badge and male icon; 0, 2 or any other value falls to
        // the pink style.
        if (data.sex == 1) {
            holder.viewBinding.ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            holder.viewBinding.ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.my_man,
                0,
                0,
                0
            );
        } else {
            holder.viewBinding.ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            holder.viewBinding.ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.femail,
                0,
                0,
                0
            );
        }

        holder.viewBinding.textView2.text = data.login_at

        // A null or empty signature falls back to a string resource, which then passes through the
        // same escape and highlight steps.
        val signatureContent = if (EmptyCheckUtils.isNotEmpty(data.signature)) {
            data.signature
        } else
            context.getString(R.string.zhegerenhenlanmieouliuxia)

        var signaturemContent = HighlightUtils.highlight(
            Html.escapeHtml(signatureContent), mutableListOf(keyword), StringBuffer(""))
        holder.viewBinding.textView191.text = Html.fromHtml(signaturemContent.toString())

    }
}
