/*
 * Inflates EmptyViewBinding for each ContentBean item and binds no data, so each such row shows
 * the layout exactly as inflated.
 */
package com.telnodor.shuke.help.home.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.binding.EmptyViewBinding

class EmptyBinder : QuickViewBindingItemBinder<ContentBean, EmptyViewBinding>() {

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup,
        viewType: Int
    ): EmptyViewBinding {
        return EmptyViewBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Nothing from ContentBean is written into the view, so every item of this type looks the
     * same.
     */
    override fun convert(holder: BinderVBHolder<EmptyViewBinding>, data: ContentBean) {

    }
}
