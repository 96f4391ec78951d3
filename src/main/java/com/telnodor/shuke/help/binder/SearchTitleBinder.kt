/*
 * Shows ContentBean.title in textView192 of an inflated row, for use as a title entry in a
 * binder-based list.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.binding.SearchTitleBinding as ItemSearchTitleLayoutBinding

class SearchTitleBinder : QuickViewBindingItemBinder<ContentBean, ItemSearchTitleLayoutBinding>() {
    override fun convert(
        holder: BinderVBHolder<ItemSearchTitleLayoutBinding>,
        data: ContentBean
    ) {
        holder.viewBinding.textView192.text = data.title
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSearchTitleLayoutBinding {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return ItemSearchTitleLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
