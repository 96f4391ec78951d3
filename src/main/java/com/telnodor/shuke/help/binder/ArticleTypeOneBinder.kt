/*
 * Binds one article per list row. convert fills the cover image, the summary and a byline of
 * username and create_time, then attaches a listener that opens the article's detail_url in
 * WebActivity. onCreateViewBinding supplies the row view, and the adapter calls convert again each
 * time it reuses that row.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.binding.ItemArtTypeOneBinding
import com.telnodor.shuke.help.bean.kpBean.ArticleBean
import com.telnodor.shuke.help.view.activity.login.WebActivity
import me.bzcoder.easyglide.EasyGlide.loadImage

class ArticleTypeOneBinder : QuickViewBindingItemBinder<ArticleBean.Data.DataX, ItemArtTypeOneBinding>() {
    override fun convert(holder: BinderVBHolder<ItemArtTypeOneBinding>, data: ArticleBean.Data.DataX) {
        holder.viewBinding.imageView141.loadImage(context, data.cover_img_url)
        // A row with an empty cover_img_url gets its cover set to GONE, so the image takes no
        // space.
        holder.viewBinding.imageView141.isVisible = EmptyCheckUtils.isNotEmpty(data.cover_img_url)
        holder.viewBinding.textView472.text = data.short_content
        holder.viewBinding.textView473.text = data.username + " " + data.create_time
        // A new listener is set on every bind, so a reused row opens the article it now shows, not
        // the one it held before.
        holder.itemView.setOnClickListener(ArticleClickListener(data))
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemArtTypeOneBinding {
        return ItemArtTypeOneBinding.inflate(layoutInflater, parent, false)
    }
    private class ArticleClickListener(private val data: ArticleBean.Data.DataX) : View.OnClickListener {
        override fun onClick(v: View) {
            WebActivity.launcher.start(v.context, data.detail_url, data.detail_url)
        }

    }
}
