/*
 * Builds one banner page per item by inflating item_image_layout and loading a round-cornered
 * image stretched with FIT_XY. City entries supply url and birthday cards supply img_url. An item
 * of any other type gets the inflated view with no image loaded.
 */
package com.telnodor.shuke.help.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.to.aboomy.banner.HolderCreator
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

class CityBannerViewFactory:HolderCreator {
    @SuppressLint("InflateParams")
    override fun createView(
        context: Context,
        position: Int,
        item: Any
    ): View {
        val view = View.inflate(context, R.layout.item_image_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.image)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        if (item is KpCityBean.Data.DataList){
            // The corner radius is 10dp converted to pixels, for example 30px on a density-3
            // screen.
            imageView.loadRoundCornerImage(context,item.url,UIUtil.dip2px(context, 10.0),0,R.mipmap.gnyy )
        }else if(item is BirthdayCardBean.Data){
            imageView.loadRoundCornerImage(context,item.img_url,UIUtil.dip2px(context, 10.0),0,R.mipmap.gnyy )
        }

        return view
    }


}
