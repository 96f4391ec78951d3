// Stand-in for me.bzcoder.easyglide.EasyGlide: loads images into ImageViews (plain, circle or
// with rounded corners) through the served Glide 4.12; a null view is skipped. `b` keeps its
// shrunk name: which EasyGlide member it is is not known (it loads the image plainly).
package me.bzcoder.easyglide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

internal object GlideLoads {
    const val PLAIN = 0
    const val CIRCLE = 1
    const val ROUND = 2

    fun load(iv: ImageView?, ctx: Context?, url: Any?, placeholder: Int, shape: Int, radius: Int,
             listener: RequestListener<Drawable>?) {
        if (iv == null) return
        val context = ctx ?: iv.context
        var options = RequestOptions()
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
        options = when (shape) {
            CIRCLE -> options.transform(CircleCrop())
            ROUND -> if (radius > 0) options.transform(CenterCrop(), RoundedCorners(radius)) else options.transform(CenterCrop())
            else -> options
        }
        var request = Glide.with(context).load(if (url is String && url.isEmpty()) null else url).apply(options)
        if (listener != null) request = request.listener(listener)
        request.into(iv)
    }
}

object EasyGlide {
    /** Circle image; progress is not reported here. */
    fun ImageView?.loadCircleImage(ctx: Context?, url: Any?, placeholder: Int = 0, onProgressListener: Any? = null,
                                   requestListener: RequestListener<Drawable>? = null) =
        GlideLoads.load(this, ctx, url, placeholder, GlideLoads.CIRCLE, 0, requestListener)

    /** Plain image. */
    fun ImageView?.loadImage(ctx: Context?, url: Any?, placeholder: Int = 0) =
        GlideLoads.load(this, ctx, url, placeholder, GlideLoads.PLAIN, 0, null)

    /** Rounded-corner image (radius in px; the margin is not drawn). */
    fun ImageView?.loadRoundCornerImage(ctx: Context?, url: Any?, radius: Int = 0, margin: Int = 0, placeholder: Int = 0) =
        GlideLoads.load(this, ctx, url, placeholder, GlideLoads.ROUND, radius, null)

    /** Background image. */
    fun b(iv: ImageView?, ctx: Context?, url: Any?) =
        GlideLoads.load(iv, ctx, url, 0, GlideLoads.PLAIN, 0, null)
}
