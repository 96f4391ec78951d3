/*
 * Binds one article per row, showing the cover, summary, create_time and a type label, and opening
 * detail_url in WebActivity on click. Unlike ArticleTypeOneBinder, the time line carries no
 * username, and the row adds type_name. The cover and the label each collapse when their source
 * text is empty.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.binding.ArtTypeTwoItemBinding
import com.telnodor.shuke.help.bean.kpBean.ArticleTwoBean
import com.telnodor.shuke.help.view.activity.login.WebActivity
import me.bzcoder.easyglide.EasyGlide.loadImage

class ArticleTypeTwoBinder : QuickViewBindingItemBinder<ArticleTwoBean.Data.DataX, ArtTypeTwoItemBinding>() {
    private class ArticleTypeTwoClickListener(private val data: ArticleTwoBean.Data.DataX) : View.OnClickListener {
        override fun onClick(v: View) {
            // detail_url is passed as both the second and the third argument of start.
            WebActivity.launcher.start(v.context, data.detail_url, data.detail_url)
        }

    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ArtTypeTwoItemBinding {
        return ArtTypeTwoItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(holder: BinderVBHolder<ArtTypeTwoItemBinding>, data: ArticleTwoBean.Data.DataX) {
        holder.viewBinding.image.loadImage(context, data.cover_img_url)
        // An empty cover_img_url sets the image to GONE, so rows without a cover close the gap.
        holder.viewBinding.image.isVisible = EmptyCheckUtils.isNotEmpty(data.cover_img_url)
        holder.viewBinding.textView472.text = data.short_content
        holder.viewBinding.textView473.text = data.create_time
        holder.viewBinding.typeNameTv.text = data.type_name
        // The type label is hidden with GONE when type_name is empty, the same way as the cover
        // above.
        holder.viewBinding.typeNameTv.isVisible = EmptyCheckUtils.isNotEmpty(data.type_name)
        // A fresh listener per bind keeps clicks on a reused row tied to the article it currently
        // shows.
        holder.itemView.setOnClickListener(ArticleTypeTwoClickListener(data))
    }
}
