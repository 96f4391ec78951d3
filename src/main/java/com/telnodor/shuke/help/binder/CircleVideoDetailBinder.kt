/*
 * Renders one VideoImageBean as a 10dp rounded thumbnail with a selection marker, and what a tap
 * does depends on the hosting context. Inside KpAlumDetailActivity in select mode, a tap flips the
 * bean's isSelected, recounts selected ImageBean and VideoImageBean items across the whole adapter
 * list, reports the count and urls to the activity and redraws every row; outside select mode the
 * image url goes to the activity. Under any other host, HelpPlayVideoActivity opens with the video
 * url, or the image url when there is none. Selection lives on the beans, so it survives
 * recycling.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binding.CircleVideoDetailBinding
import com.telnodor.shuke.help.view.activity.home.HelpPlayVideoActivity
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.yalantis.ucrop.g.e_2
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

class CircleVideoDetailBinder :
    QuickViewBindingItemBinder<VideoImageBean, CircleVideoDetailBinding>() {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): CircleVideoDetailBinding = CircleVideoDetailBinding.inflate(
        layoutInflater, parent, false
    )

    override fun convert(holder: BinderVBHolder<CircleVideoDetailBinding>, data: VideoImageBean) {
        val selectedIcon = holder.viewBinding.selectedIv

        // The marker is visible only for a selected bean in select mode; every other branch sets
        // GONE, so a recycled holder never keeps a marker left from an earlier item.
        if (context is KpAlumDetailActivity) {
            val activity = context as KpAlumDetailActivity
            if (activity.selectMode) {
                selectedIcon.visibility =
                    if (data.isSelected) android.view.View.VISIBLE else android.view.View.GONE
            } else {
                selectedIcon.visibility = android.view.View.GONE
            }
        } else {
            selectedIcon.visibility = android.view.View.GONE
        }

        // Relative paths are served from the storage host
        holder.viewBinding.image.loadRoundCornerImage(
            context,
            if (e_2.j(data.imageUrl)) data.imageUrl else "https://media-store.example/${data.imageUrl}",
            UIUtil.dip2px(context, 10.0)
        )
        holder.viewBinding.image.setOnClickListener {
            if (it.context is KpAlumDetailActivity) {
                val activity = it.context as KpAlumDetailActivity
                if (activity.selectMode) {
                    data.isSelected = !data.isSelected
                    // Scans the entire adapter list, not just this binder's items, and ignores
                    // other types; two selected images and one selected video give Pair(3, urls)
                    // with the three urls in list order.
                    val selectedImages = this@CircleVideoDetailBinder.adapter.data.let { list ->
                        var count = 0
                        val urls = arrayListOf<String>()
                        list.forEach { obj ->
                            when (obj) {
                                is ImageBean -> if (obj.isSelected) {
                                    count++
                                    urls.add(obj.imageUrl)
                                }

                                is VideoImageBean -> if (obj.isSelected) {
                                    count++
                                    urls.add(obj.imageUrl)
                                }
                            }
                        }
                        Pair(count, urls)
                    }
                    activity.showSelectedCount(selectedImages.first, selectedImages.second)
                    // A full refresh reruns convert on every row, which is what updates each
                    // marker from the flags just changed.
                    this@CircleVideoDetailBinder.adapter.notifyDataSetChanged()
                } else {
                    activity.handlePhotoByUrl(data.imageUrl)
                }
            } else {
                // With no video url the image url is launched instead, prefixed the same way as
                // the thumbnail when e_2.j returns false for it.
                if (data.videoUrl == null) {
                    // If no Activity is found, the tap does nothing.
                    findActivity(holder.itemView)?.let { activity ->
                        HelpPlayVideoActivity.launch(
                            activity,
                            holder.viewBinding.image,
                            if (e_2.j(data.imageUrl)) data.imageUrl else "https://media-store.example/${data.imageUrl}"
                        )
                    }
                } else {
                    findActivity(holder.itemView)?.let { activity ->
                        HelpPlayVideoActivity.launch(
                            activity,
                            holder.viewBinding.image,
                            if (e_2.j(data.videoUrl)) data.videoUrl else "https://media-store.example/${data.videoUrl}"
                        )
                    }
                }
            }
        }
    }

    /**
     * 查找View所在的Activity上下文
     */
    fun findActivity(view: View?): android.app.Activity? {
        // Follows baseContext links until an Activity appears; a null view, or a chain that ends
        // in a context that is not a ContextWrapper, yields null.
        var context = view?.context
        while (context is android.content.ContextWrapper) {
            if (context is android.app.Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
