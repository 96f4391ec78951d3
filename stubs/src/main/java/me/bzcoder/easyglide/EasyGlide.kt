// Stand-in for me.bzcoder.easyglide.EasyGlide (the names its callers use, shrunk and unshrunk):
// image loading helpers over the served Glide 4.12.
package me.bzcoder.easyglide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener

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
}
