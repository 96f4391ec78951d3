/*
 * Binds one group result in a search list. The row shows the group cover as a circle and the name
 * passed through HighlightUtils with the current keyword. The keyword is state held in the binder
 * and read at each bind, so setKeyword must run before rows are bound for the result to follow the
 * query.
 */
package com.telnodor.shuke.help.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.util.HighlightUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binding.SearchKpQunliaoItemBinding
import com.telnodor.shuke.help.bean.home.KpSearchBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class SearchGroupBinder : QuickViewBindingItemBinder<KpSearchBean.Data.Group, SearchKpQunliaoItemBinding>() {
    /**
     * Shared by every row this binder binds; rows already on screen keep the keyword they were
     * bound with until they are bound again.
     */
    private var keyword: String = ""
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
    override fun convert(holder: BinderVBHolder<SearchKpQunliaoItemBinding>, data: KpSearchBean.Data.Group) {
        holder.getView<ImageView>(R.id.imageView153).loadCircleImage(context, data.cover)
        // The highlight result is parsed as HTML, so any markup it contains renders as styling
        // rather than as visible text.
        holder.setText(
            R.id.textView504, Html.fromHtml(
                HighlightUtils.highlight(
                    data.name,
                    mutableListOf(keyword), StringBuffer("")
                ).toString()
            )
        )
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): SearchKpQunliaoItemBinding {
        return SearchKpQunliaoItemBinding.inflate(layoutInflater, parent, false)
    }
}
