/*
 * Shows suggested contacts with an add button per row. convert sizes the avatar to a third of the
 * screen width less a margin, fills name and remark, and derives the button's label and selected
 * state from zhuangtai. Clicking a row whose zhuangtai is 0 marks it as requested, passes the item
 * id as a string to the AddFriendListener, and rebinds the list so the label changes.
 */
package com.telnodor.shuke.help.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpRmBean
import com.base.library.config.AppConfig
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

class FriendAdapter(data: List<KpRmBean.Data.RenMai>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpRmBean.Data.RenMai, BaseViewHolder>(R.layout.item_canknow, data as MutableList<KpRmBean.Data.RenMai>) {
    /**
     * Optional: while it is null, clicks still change zhuangtai but nothing is notified.
     */
    private var addFriendListener: AddFriendListener? = null
    override fun convert(holder: BaseViewHolder, item: KpRmBean.Data.RenMai) {

        val layoutParams =
            holder.getView<ImageView>(com.kp5000.Main.R.id.ivHead).layoutParams as LinearLayout.LayoutParams
        // Example: with screenWidth 1080 px and a density of 3, 46 dp is 138 px, so both width and
        // height become (1080 - 138) / 3 = 314 px. The cast requires the avatar's parent to be a
        // LinearLayout.
        layoutParams.width = (AppConfig.screenWidth - net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 46.0)) / 3
        layoutParams.height = (AppConfig.screenWidth - net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 46.0)) / 3

        holder.setText(com.kp5000.Main.R.id.tvName, item.name)
        holder.setText(R.id.tvRemark, item.remark)
        holder.getView<ImageView>(com.kp5000.Main.R.id.ivHead).loadRoundCornerImage(
            context,
            item.head_img_url,
            30,
            0,
            R.mipmap.wdhy
        )

        // zhuangtai 0 shows the add label with isSelected false; any other value shows the pending
        // label with isSelected true.
        if (item.zhuangtai == 0) {
            holder.setText(com.kp5000.Main.R.id.tvAdd, "添加")
            holder.getView<TextView>(com.kp5000.Main.R.id.tvAdd).isSelected = false
        } else {
            holder.setText(com.kp5000.Main.R.id.tvAdd, "申请中")
            holder.getView<TextView>(com.kp5000.Main.R.id.tvAdd).isSelected = true
        }

        holder.getView<TextView>(com.kp5000.Main.R.id.tvAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only the first click on a 0 item acts: zhuangtai is set to 1 before notifying,
                // so later clicks fall through, and notifyDataSetChanged rebinds every row.
                if (item.zhuangtai == 0) {
                    item.zhuangtai = 1
                    if (addFriendListener != null) {
                        addFriendListener?.onAddRequest(item.id.toString())
                    }
                    notifyDataSetChanged()
                }
            }
        })
    }

    fun setAddFriendListener(mAddFriendListener: AddFriendListener) {
        this.addFriendListener = mAddFriendListener
    }

    interface AddFriendListener {
        fun onAddRequest(id: String?)
    }
}
