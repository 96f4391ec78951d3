/*
 * Binds paged entries into item_moreinfodatalist with a title, a comment and a round-cornered
 * image. LoadMoreModule gives the adapter the library's load-more support for appending further
 * pages.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCityMoreBean
import com.base.library.config.AppConfig
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

class MoreInfoDataAdapter(data: MutableList<KpCityMoreBean.Data.Data1>) : BaseQuickAdapter<KpCityMoreBean.Data.Data1, BaseViewHolder>(R.layout.item_moreinfodatalist,data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, bean: KpCityMoreBean.Data.Data1) {
        // square images, two per row after 24dp of spacing
        val layoutParams = helper.getView<ImageView>(R.id.ivHead).layoutParams as LinearLayout.LayoutParams
        // Width and height get the same value. With screenWidth 1080 and density 3, 24dp is 72px,
        // so (1080 - 72) / 2 = 504px. Integer division drops any odd pixel.
        layoutParams.width= (AppConfig.screenWidth-UIUtil.dip2px(context,24.0)) /2
        layoutParams.height=(AppConfig.screenWidth-UIUtil.dip2px(context,24.0)) /2

        helper.setText(R.id.tvTitle, bean.title)
        helper.setText(R.id.tvContent, bean.comment)
        val view = helper.getView<ImageView>(R.id.ivHead)
        // The corner radius here is 5dp in pixels, half of what the banner images use.
        view.loadRoundCornerImage(context,bean.img_url,UIUtil.dip2px(context,5.0),0,R.mipmap.reliable )
    }

}
