/*
 * Binds an image-or-video thumbnail item. convert loads the thumbnail with Glide at original size
 * with rounded corners. A tap opens HelpPlayVideoActivity with the image URL when videoUrl is
 * null, or with the video URL otherwise. When e_2.j returns false for a path, a fixed base URL is
 * put in front of it. findActivity finds the hosting Activity from the item view's context.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.net.AppContextProvider as MyApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binding.CircleVideoBinding as ItemCircleVideoLayoutBinding
import com.telnodor.shuke.help.view.activity.home.HelpPlayVideoActivity
import com.yalantis.ucrop.g.e_2
import net.lucode.hackware.magicindicator.buildins.UIUtil

class VideoImageBinder : QuickViewBindingItemBinder<VideoImageBean, ItemCircleVideoLayoutBinding>() {

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemCircleVideoLayoutBinding {
        val density = MyApplication.getContext().resources.displayMetrics.density

        return ItemCircleVideoLayoutBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BinderVBHolder<ItemCircleVideoLayoutBinding>,
        data: VideoImageBean
    ) {
        // Placeholder and error share one drawable. dontTransform comes before apply, so the later
        // RoundedCorners transform still takes effect; its radius is 10dp in pixels, e.g. 30px at
        // density 3. SIZE_ORIGINAL loads the source at full size rather than the view's size, and
        // dontAnimate skips the fade-in.
        Glide.with(context).load(
            if (e_2.j(data.imageUrl)){
                data.imageUrl
            }else{
                "https://static-files.example/" + data.imageUrl
            }
        ).placeholder(
            R.drawable.shape_shengui_gray_rengale_bg)
            .error(R.drawable.shape_shengui_gray_rengale_bg)
            .dontTransform()
            .dontAnimate()
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .apply(bitmapTransform(RoundedCorners(UIUtil.dip2px(context, 10.0))))
            .into(holder.viewBinding.image)

        holder.viewBinding.image.setOnClickListener {
            // A null videoUrl sends the image URL to the player; otherwise the video URL goes,
            // with the same prefix rule. The image view is passed along with the URL.
            if (data.videoUrl == null) {
                findActivity(holder.itemView)?.let { activity ->
                    HelpPlayVideoActivity.start(
                        activity,  holder.viewBinding.image, if (e_2.j(data.imageUrl)){
                        data.imageUrl
                    }else{
                        "https://static-files.example/" + data.imageUrl
                    })
                }
            }else{
                findActivity(holder.itemView)?.let { activity ->
                    HelpPlayVideoActivity.start(
                        activity,  holder.viewBinding.image, if (e_2.j(data.videoUrl)){
                        data.videoUrl
                    }else{
                        "https://static-files.example/" + data.videoUrl
                    })
                }
            }
        }
    }

    /**
     * Walks the context chain through baseContext until it reaches an Activity; for example, a
     * ContextThemeWrapper around an Activity yields that Activity on the second step. Returns null
     * for a null view, or when the chain ends on a context that is neither an Activity nor a
     * ContextWrapper. The tap then does nothing.
     */
    fun findActivity(view: View?): Activity? {
        var context = view?.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
