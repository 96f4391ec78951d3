/*
 * Binds one user result in a search list: a circular head image, and the name passed through
 * HighlightUtils with the current keyword and rendered as HTML. Tapping a row posts a ResultData
 * with code 322 and the user's member_id as a String on the default EventBus. Whatever subscribes
 * to that event acts on the selection, not this binder.
 */
package com.telnodor.shuke.help.binder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.event.ResultData
import com.base.library.util.HighlightUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binding.SearchKpQunliaoItemBinding
import com.telnodor.shuke.help.bean.home.KpSearchBean
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class SearchUserBinder2 : QuickViewBindingItemBinder<KpSearchBean.Data.User, SearchKpQunliaoItemBinding>() {
    /**
     * Read at each bind, so call setKeyword before binding; rows already shown keep the keyword
     * they were bound with.
     */
    private var keyword: String = ""
    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
    override fun convert(holder: BinderVBHolder<SearchKpQunliaoItemBinding>, data: KpSearchBean.Data.User) {
        holder.getView<ImageView>(R.id.imageView153).loadCircleImage(context, data.head_img_url)
        // The highlighted name is parsed as HTML, so markup returned by HighlightUtils shows as
        // styling.
        holder.setText(
            R.id.textView504, Html.fromHtml(
                HighlightUtils.highlight(
                    data.name,
                    mutableListOf(keyword), StringBuffer("")
                ).toString()
            )
        )
        // Replaced on each bind so a reused row reports the user it currently shows.
        holder.itemView.setOnClickListener(SearchUserClickListener(data))
    }
    private class SearchUserClickListener(
        private val data: KpSearchBean.Data.User
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // member_id is converted to a String before it goes into the event.
            EventBus.getDefault().post(ResultData(322, data.member_id.toString()))
        }
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): SearchKpQunliaoItemBinding {
        return SearchKpQunliaoItemBinding.inflate(layoutInflater, parent, false)
    }
}
