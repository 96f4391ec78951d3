/*
 * Shows each ImageBean as a rounded thumbnail with an optional selection mark, and handles taps on
 * it in one of three ways. In KpAlumDetailActivity with selectMode on, a tap toggles the
 * isSelected flags held on the adapter's ImageBean and VideoImageBean items, as single or multiple
 * choice depending on album.selectBack, and then reports the count and URLs through
 * showSelectedCount. In that activity without selectMode, the URL goes to handlePhotoByUrl. In any
 * other host, a PictureSelector preview opens over every ImageBean in the adapter, using the
 * Activity that from() finds.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binding.CircleImageBinding as ItemCircleImageLayoutBinding
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.yalantis.ucrop.g.e_2
import me.bzcoder.easyglide.EasyGlide
import net.lucode.hackware.magicindicator.buildins.UIUtil

class CircleImageBinder : QuickViewBindingItemBinder<ImageBean, ItemCircleImageLayoutBinding>() {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemCircleImageLayoutBinding {
        return ItemCircleImageLayoutBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(holder: BinderVBHolder<ItemCircleImageLayoutBinding>, data: ImageBean) {
        with(EasyGlide) {
            // When e_2.j(imageUrl) returns true the URL is used as it is; otherwise the fixed
            // media host is prepended. The 10 dp corner radius is converted to pixels first.
            holder.viewBinding.image.loadRoundCornerImage(context, if (e_2.j(data.imageUrl)) data.imageUrl else "https://media.example/" + data.imageUrl, UIUtil.dip2px(context, 10.0))
        }

        // Every branch that does not show the mark sets it to GONE, so a recycled row never keeps
        // a mark from an earlier item.
        if (context is KpAlumDetailActivity) {
            val activity = context as KpAlumDetailActivity
            if (activity.selectMode) {
                holder.viewBinding.selectedIv.visibility = if (data.isSelected) View.VISIBLE else View.GONE
            } else {
                holder.viewBinding.selectedIv.visibility = View.GONE
            }
        } else {
            holder.viewBinding.selectedIv.visibility = View.GONE
        }

        holder.viewBinding.image.setOnClickListener {
            val context = it.context
            if (context is KpAlumDetailActivity) {
                if (context.selectMode) {
                    // Single choice: clear every selected item, then invert the tapped one's
                    // earlier state. If A is selected and B is tapped, only B ends up selected and
                    // the count is 1; tapping B again leaves nothing selected and reports 0 with
                    // an empty list.
                    if (context.album.selectBack==1){
                        var ii = 0
                        // The state is captured before the loop because the loop also clears data
                        // itself.
                        val wasSelected = data.isSelected
                        adapter.data.forEach {
                            when(it){
                                is ImageBean->if (it.isSelected) it.isSelected=false
                                is VideoImageBean->if (it.isSelected) it.isSelected=false
                            }
                        }
                        data.isSelected = !wasSelected

                        val filter = ArrayList<String>()
                        if (data.isSelected) {
                            ii++
                            filter.add(data.imageUrl)
                        }
                        // A full refresh is needed because rows other than the tapped one may have
                        // lost their mark.
                        adapter.notifyDataSetChanged()
                        context.showSelectedCount(ii,filter)
                    }else{
                        // Multiple choice: toggle only this item, then gather every selected image
                        // and video in adapter order. For example, [selected image, selected
                        // video, unselected image] gives i = 2 and two URLs.
                        data.isSelected = !data.isSelected
                        var i = 0
                        val filter = adapter.data.mapNotNull {
                            when(it){
                                is ImageBean->{
                                    if (it.isSelected) {
                                        i++
                                        it.imageUrl
                                    } else null
                                }
                                is VideoImageBean->{
                                    if (it.isSelected) {
                                        i++
                                        it.imageUrl
                                    } else null
                                }
                                else -> null
                            }
                        }
                        context.showSelectedCount(i,filter.toMutableList())
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // 非选择模式下，显示大图预览
                    context.handlePhotoByUrl(data.imageUrl)
                }
            }else {
                // 其他页面：打开图片预览
                val imagePreviewData = adapter.data.mapNotNull {
                    when (it) {
                        is ImageBean -> {
                            // The preview list is built with the same URL rule as the thumbnail.
                            LocalMedia(
                                if (e_2.j(it.imageUrl)) it.imageUrl else "https://media.example/" + it.imageUrl, 0, 0, null
                            )
                        }
                        else -> null
                    }
                }
                // The start index is searched by identity among the ImageBean items only, so it
                // lines up with imagePreviewData even when other item types come first.
                PictureSelector.create(from(holder.itemView))
                    .themeStyle(R.style.picture_myself_style)
                    .openExternalPreview(adapter.data.filterIsInstance<ImageBean>().indexOfFirst { it === data }, imagePreviewData)
            }
        }


    }

    /**
     * Follows the baseContext chain of ContextWrappers until it reaches an Activity. Returns null
     * for a null view or when the chain ends without finding one.
     */
    fun from(view: View?): Activity? {
        if (view == null) return null
        var context: Context = view.context
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return if (context is Activity) {
            context
        } else {
            null
        }
    }
}
