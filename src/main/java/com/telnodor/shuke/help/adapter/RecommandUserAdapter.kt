/*
 * Binds the recommended-user cards. Each card shows the name, an age label whose selected state
 * follows sex, a signature with a fallback, fan and visitor counts, and a like icon styled by the
 * attention value. A mutual-like overlay shows only while isLike is 1. Its cancel button clears
 * isLike and rebinds the row, and its chat button opens a chat through RecommandUserClickListener.
 * The like button forwards to itemActionListener, and the avatar opens the profile. The card's
 * corner styling alternates with the row position.
 */
package com.telnodor.shuke.help.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.RoundRectImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

//推荐用户
class RecommandUserAdapter(data: MutableList<RecommandUserBean.Data.DataX>) :
    BaseQuickAdapter<RecommandUserBean.Data.DataX, BaseViewHolder>(
        R.layout.item_home_circle_recommand_layout,
        data
    ), LoadMoreModule {
    var // 点击事件的监听器
            itemActionListener: OnItemClickListener? = null
        set(value) {
            field = value
        }
        get() = field


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RecommandUserBean.Data.DataX) {
        val constraintLayout = holder.getView<ConstraintLayout>(com.kp5000.Main.R.id.constraint)
        val jianghuNameTv = holder.getView<TextView>(R.id.textView152)
        val showAge = holder.getView<TextView>(R.id.textView153)
        val item_tv = holder.getView<TextView>(R.id.textView154)
        val xihuanTV = holder.getView<TextView>(R.id.textView155)
        val fangkeCountTv = holder.getView<TextView>(R.id.textView156)
        val parentIcon = holder.getView<RoundRectImageView>(R.id.imageView52)


        jianghuNameTv.text = item.nick_name
        showAge.text = "${item.age}岁"
        // The age label is selected only when sex is 1.
        showAge.isSelected = item.sex == 1
        item_tv.text =
            if (EmptyCheckUtils.isNotEmpty(item.signature)) item.signature else this.context
                .getString(R.string.zhegerenhenlanmieouliuxia)


        xihuanTV.text = item.fans_count.toString()


        fangkeCountTv.text = item.visitor_count.toString()

        // Attention values 1 and 3 use the highlighted icon and colour, while 0 and 2 use grey.
        // Any other value leaves the style from an earlier bind of this recycled view.
        when (item.attention) {
            0 -> {
                xihuanTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.circle_xihuan, 0, 0, 0
                )
                xihuanTV.setTextColor(this.context.getColor(R.color.text_color_999))
            }

            1 -> {
                xihuanTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.circle_xihuan_select, 0, 0, 0
                )
                xihuanTV.setTextColor(this.context.getColor(R.color.main_color))
            }

            2 -> {
                xihuanTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.circle_xihuan, 0, 0, 0
                )
                xihuanTV.setTextColor(this.context.getColor(R.color.text_color_999))
            }

            3 -> {
                xihuanTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.circle_xihuan_select, 0, 0, 0
                )
                xihuanTV.setTextColor(this.context.getColor(R.color.main_color))
            }
        }

        holder.getView<ImageView>(R.id.imageView106).loadCircleImage(this.context, item.header_pic)
        // Shows the logged-in user's avatar; with no user the URL passed in is null.
        holder.getView<ImageView>(R.id.imageView108).loadCircleImage(this.context, UserHelper.getUser()?.header_pic)
        holder.setText(R.id.textView386, "你和" + item.nick_name + "已经相互喜欢")


        if (item.isLike == 1) {
            //互相喜欢的时候才显示
            holder.setGone(com.kp5000.Main.R.id.constraintLayout, false)
        } else {
            holder.setGone(com.kp5000.Main.R.id.constraintLayout, true)
        }

        //相互喜欢弹窗的取消
        holder.getView<TextView>(R.id.textView388).setOnClickListener {
            // The change is made only to the bean in memory. Rebinding the row then hides the
            // overlay through the isLike check above.
            item.isLike = 0
            notifyItemChanged(holder.adapterPosition)
        }




        //相互喜欢弹窗的私聊进入
        holder.getView<TextView>(R.id.textView387).setOnClickListener(
            RecommandUserClickListener(
                item
            )
        )


        //喜欢和取消喜欢
        xihuanTV.setOnClickListener {
            itemActionListener?.onItemClick(it, holder.adapterPosition)
        }

        //设置背景：偶数位置用左上圆角，奇数位置用右下圆角
        if (holder.adapterPosition % 2 == 0) {
            constraintLayout.setBackgroundResource(R.drawable.shape_projection_rectangle_top_left_bg)
            parentIcon.setRadius(
                net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(this.context, 20.0).toFloat(), 0f, 0f, 0f
            )


        } else {
            constraintLayout.setBackgroundResource(R.drawable.shape_projection_rectangle_bottom_right_bg)
            parentIcon.setRadius(
                0f, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(this.context, 20.0).toFloat(), 0f, 0f
            )
        }

        //头像跳转
        parentIcon.setOnClickListener {
            // Unlike the feed adapter, the id field is passed as an empty string.
            PresonDetailActivity.start(
                this.context, MyBean(
                    item.header_pic,
                    item.nick_name,
                    "",
                    item.sex.toString(),
                    item.member_id
                )
            )
        }

        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads at its source size with no
        // transformation or animation. The gray shape is shown both while loading and on failure.
        Glide.with(this.context).load(item.header_pic)
            .placeholder(R.drawable.shape_shengui_gray_rengale_bg)
            .error(R.drawable.shape_shengui_gray_rengale_bg)
            .dontTransform().dontAnimate()
            .override(Int.MIN_VALUE, Int.MIN_VALUE).into(parentIcon)


    }

}
