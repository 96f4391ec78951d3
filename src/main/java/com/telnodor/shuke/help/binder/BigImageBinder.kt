/*
 * Shows one BigImageBean as a rounded image at full source resolution. A tap opens an external
 * full-screen preview of every image in the same adapter, starting at the tapped one. The same URL
 * rule is applied both when loading and when building the preview list. findActivity supplies the
 * Activity that PictureSelector needs, even when the row's context is a wrapper.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.binding.CircleBigImageBinding
import com.yalantis.ucrop.g.e_2
import net.lucode.hackware.magicindicator.buildins.UIUtil

class BigImageBinder : QuickViewBindingItemBinder<BigImageBean, CircleBigImageBinding>() {
    override fun convert(holder: BinderVBHolder<CircleBigImageBinding>, data: BigImageBean) {
        // When e_2.j accepts the stored value it is used as is; otherwise it is appended to a
        // fixed asset prefix.
        val imageUrl = if (e_2.j(data.imageUrl)) data.imageUrl else "https://assets.example/" + data.imageUrl
        // A gray color fills the view while loading and on failure. SIZE_ORIGINAL asks Glide not
        // to downscale to the view size.
        Glide.with(context).load(imageUrl).placeholder(R.color.gray_bg).error(R.color.gray_bg)
                .dontTransform()
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(UIUtil.dip2px(context, 10.0))))
                .into(holder.viewBinding.image)
        holder.viewBinding.image.setOnClickListener {
            val resultList = ArrayList<LocalMedia>()
            // Every entry in the adapter is cast to BigImageBean, so the adapter must hold only
            // that type for the preview to build.
            adapter.data.forEachIndexed { index, bigImageUri ->
                val imageUrl2 = if (e_2.j((bigImageUri as BigImageBean).imageUrl)) bigImageUri.imageUrl else "https://assets.example/" + bigImageUri.imageUrl
                // Each preview entry takes the tapped view's width and height, not its own image's
                // size.
                val media = LocalMedia(imageUrl2, 0L, 0, null, holder.viewBinding.image.width, holder.viewBinding.image.height)
                resultList.add(media)
            }
            // adapterPosition as the start index opens the preview on the image that was tapped.
            PictureSelector.create(
                    findActivity(holder.itemView)).themeStyle(R.style.picture_myself_style)
                    .openExternalPreview(
                            holder.adapterPosition, resultList)
        }
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): CircleBigImageBinding {
        return CircleBigImageBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Returns null when the view is null or when unwrapping reaches a context that is neither an
     * Activity nor a ContextWrapper, such as the application's base context.
     */
    fun findActivity(view: View?): Activity? {
        if (view != null) {
            var context: Context? = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                // For example, an Activity wrapped in a ContextThemeWrapper is found after one
                // unwrap.
                context = (context as ContextWrapper).baseContext
            }
        }
        return null
    }
}
