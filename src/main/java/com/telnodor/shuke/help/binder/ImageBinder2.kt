/*
 * Shows one image per row and, when a row is tapped, opens a full-screen preview of every image in
 * the adapter, starting at the tapped row. Each URL is resolved by the same rule for both display
 * and preview, and the preview needs the Activity behind the view, found by unwrapping its
 * context.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.binding.ItemImageBinding as ItemImageLayoutBinding
import me.bzcoder.easyglide.EasyGlide.loadImage

class ImageBinder2 : QuickViewBindingItemBinder<ImageBean, ItemImageLayoutBinding>() {
    /**
     * URLs that pass j are used as they are; any other value is treated as a path and appended to
     * the fixed media host prefix.
     */
    override fun convert(holder: BinderVBHolder<ItemImageLayoutBinding>, data: ImageBean) {
        //处理地址：
        holder.viewBinding.imageView.loadImage(
            context,
            if (com.yalantis.ucrop.g.e_2.j(data.imageUrl)) data.imageUrl else "https://media-storage.example/${data.imageUrl}"
        )
        holder.viewBinding.imageView.setOnClickListener {
            //预览图片点击
            val imageBeans = adapter.data as MutableList<ImageBean>
            val selectList = ArrayList<LocalMedia>()
            for (localImages in imageBeans) {
                val media = LocalMedia(
                    if (com.yalantis.ucrop.g.e_2.j(localImages.imageUrl)) localImages.imageUrl else "https://media-storage.example/${localImages.imageUrl}",
                    0,
                    0,
                    null
                )
                selectList.add(media)
            }
            PictureSelector.create(getActivity(holder.itemView))
                .themeStyle(R.style.picture_myself_style) // xml设置主题
                .openExternalPreview(holder.adapterPosition, selectList)
        }
    }


    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity. Returns
     * null for a null view or when the chain ends without one.
     */
    fun getActivity(view: View?): Activity? {
        view?.run {
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemImageLayoutBinding {
        return ItemImageLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
