/*
 * Fills one row of a nearby help list from a MapHelpBean.Data.DataX item: texts, avatar, a cover
 * image, and a background and corner shape that alternate by row parity. The adapter inflates the
 * row through onCreateViewBinding, then calls convert on each bind, which reads only the item and
 * the holder's position.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.binding.NearlyInfoHelpBinding
import com.telnodor.shuke.help.util.UserHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil

class NearlyInfoHelpBinder : QuickViewBindingItemBinder<MapHelpBean.Data.DataX, NearlyInfoHelpBinding>() {
    override fun convert(
        holder: BinderVBHolder<NearlyInfoHelpBinding>,
        data: MapHelpBean.Data.DataX
    ) {

        // The cover is the first help file; a null or empty list falls back to header_pic, so
        // cover and avatar then show the same picture.
        val path : String = if(data.help_files == null || data.help_files.isEmpty()) data.header_pic else data.help_files[0]

        // Only help_file_type "2" shows imageView73; any other value, null included, hides it.
        holder.viewBinding.imageView73.visibility = if (data.help_file_type != "2") View.GONE else  View.VISIBLE
        holder.viewBinding.textView152.text = data.nick_name
        holder.viewBinding.textView153.text = "${data.age}岁"
        holder.viewBinding.textView153.isSelected = data.sex == 1
        holder.viewBinding.textView154.text = data.help_content
        // A zero count shows a word label instead of "0"; the comment count below follows the same
        // rule.
        holder.viewBinding.textView155.text = if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
        holder.viewBinding.textView156.text = if (data.comment_count == 0) "评论" else data.comment_count.toString()
        UserHelper.loadAvatar(holder.viewBinding.imageView72, data.header_pic, data.sex)
        holder.viewBinding.textView228.visibility = if (data.reward == "0") View.GONE else  View.VISIBLE
        holder.viewBinding.textView228.text = "${data.help_get_money}币"


        val position = holder.adapterPosition
        // Even rows (0, 2, …) use the top-left background and round only the first radius by 20dp,
        // and odd rows the second. Kotlin's % keeps the sign, so a position of -1 goes to the odd
        // branch.
        if (position % 2 == 0) {
            holder.viewBinding.itemLayout.setBackgroundResource(R.drawable.shape_projection_rectangle_top_left_bg)
            holder.viewBinding.imageView52.setCornerRadius(UIUtil.dip2px(context, 20.0).toFloat(), 0f, 0f, 0f)
        } else {
            holder.viewBinding.itemLayout.setBackgroundResource(R.drawable.shape_projection_rectangle_bottom_right_bg)
            holder.viewBinding.imageView52.setCornerRadius(0f, UIUtil.dip2px(context, 20.0).toFloat(), 0f, 0f)
        }
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.shape_shengui_gray_rengale_bg)
            .error(R.drawable.shape_shengui_gray_rengale_bg)
            .dontTransform()
            .dontAnimate().override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(holder.viewBinding.imageView52)
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NearlyInfoHelpBinding {
        return NearlyInfoHelpBinding.inflate(layoutInflater,parent,false)
    }
}
