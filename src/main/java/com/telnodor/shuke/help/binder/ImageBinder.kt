/*
 * Shows one image per row for a list of ImageBean items with Glide, and opens a full-screen
 * preview of the whole list when any image is tapped. Both places use the same URL rule: the raw
 * imageUrl when e_2.j accepts it, otherwise a fixed host prefix plus the value. findActivity walks
 * the view's context chain to reach the Activity that PictureSelector needs.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.binding.ItemImageBinding as ItemImageLayoutBinding

class ImageBinder : QuickViewBindingItemBinder<ImageBean, ItemImageLayoutBinding>() {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemImageLayoutBinding {
        return ItemImageLayoutBinding.inflate(layoutInflater, parent, false)
    }
    override fun convert(holder: BinderVBHolder<ItemImageLayoutBinding>, data: ImageBean) {
        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the picture is decoded at its own size.
        // dontTransform leaves it uncropped.
        Glide.with(context)
            .load(
                if (com.yalantis.ucrop.g.e_2.j(data.imageUrl)) data.imageUrl else "https://image-bucket.example/" + data.imageUrl
            )
            .placeholder(R.drawable.shape_shengui_gray_rengale_bg)
            .error(R.drawable.shape_shengui_gray_rengale_bg)
            .dontTransform()
            .dontAnimate()
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(holder.viewBinding.imageView)
        holder.viewBinding.imageView.setOnClickListener {
            val data1 = adapter.data
            val list: MutableList<LocalMedia> = ArrayList()
            // Every adapter item is cast to ImageBean, so this adapter must hold only ImageBean
            // rows.
            for (data1 in data1) {
                val images: ImageBean = data1 as ImageBean
                list.add(
                    LocalMedia(
                        if (com.yalantis.ucrop.g.e_2.j(images.imageUrl)) images.imageUrl else "https://image-bucket.example/" + images.imageUrl,
                        0L,
                        0,
                        null
                    )
                )
            }
            // list mirrors adapter.data in order, so adapterPosition makes the tapped image the
            // preview's starting page.
            PictureSelector.create(findActivity(holder.itemView))
                .themeStyle(R.style.picture_myself_style)
                .openExternalPreview(
                    holder.adapterPosition, list
                )
        }
    }

    fun findActivity(view: View?): Activity? {
        if (view != null) {
            var context = view.context
            // A view's context may wrap the Activity, so baseContext is unwrapped until an
            // Activity appears. The method returns null if the chain ends first or view is null.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }

}
