/*
 * Builds one banner page per item by inflating item_image_layout and loading img_url for home
 * banner entries. Items of any other type get the view with no image.
 */
package com.telnodor.shuke.help.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.to.aboomy.banner.HolderCreator
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import me.bzcoder.easyglide.EasyGlide.loadImage

class HomeBannerViewFactory:HolderCreator {
    @SuppressLint("InflateParams")
    override fun createView(
        context: Context,
        position: Int,
        item: Any
    ): View {
        val view = View.inflate(context, R.layout.item_image_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.image)
        if (item is KpHomeFirstBean.Data.Banner){
            imageView.loadImage(context,item.img_url )
        }
        // Setting any listener makes the image clickable, so taps on it are consumed here and do
        // nothing.
        imageView.setOnClickListener(EmptyClickListener)
        return view
    }


}
