/*
 * Binds one recommended-user card: nickname, age, a signature with a fallback string, fans and
 * visitor counts, a like icon picked from the attention value, and a mutual-like banner shown when
 * isLike is 1. Views are looked up by id on the holder. Every click listener is set again on each
 * bind, so it captures the current item. Fans-count taps go to the optional OnItemClickListener
 * given to setItemListener, and avatar taps open PresonDetailActivity. Background and avatar
 * corners alternate by row parity.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.RoundRectImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.binding.HomeCircleRecommendItemBinding
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

class RecommendUserBinder :
    QuickViewBindingItemBinder<RecommandUserBean.Data.DataX, HomeCircleRecommendItemBinding>() {
    /**
     * Optional callback for taps on the fans count; while it is null those taps do nothing.
     */
    private var itemListener : OnItemClickListener? = null

    /**
     * One stateless instance shared by every row; it only shows the zanweikaifang toast.
     */
    private object  DevelopingClickListener : View.OnClickListener{
        override fun onClick(view: View) {
            ToastUtils.showResToast(R.string.zanweikaifang)
        }
    }


    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HomeCircleRecommendItemBinding {
        return HomeCircleRecommendItemBinding.inflate(layoutInflater,parent,false)
    }

    fun setItemListener(itemListener : OnItemClickListener? ){
        this.itemListener = itemListener
    }

    fun getItemListener() : OnItemClickListener ?{
        return itemListener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<HomeCircleRecommendItemBinding>,
        data: RecommandUserBean.Data.DataX
    ) {
        val constraint = holder.getView<ConstraintLayout>(com.kp5000.Main.R.id.constraint)
        val avatar = holder.getView<RoundRectImageView>(R.id.imageView52)
        // 昵称
        val nickName = holder.getView<TextView>(R.id.textView152)
        // 性别年龄
        val sex = holder.getView<TextView>(R.id.textView153)
        // 个性签名
        val content = holder.getView<TextView>(R.id.textView154)
        // 粉丝数量
        val count = holder.getView<TextView>(R.id.textView155)
        // 访问数量
        val visitor = holder.getView<TextView>(R.id.textView156)


        nickName.text = data.nick_name
        sex.text = "${data.age}岁"
        sex.setSelected(data.sex == 1)
        // A signature that EmptyCheckUtils judges empty is replaced by a fixed string resource.
        content.text = if (EmptyCheckUtils.isNotEmpty(data.signature)) data.signature else context.getString(R.string.zhegerenhenlanmieouliuxia)
        count.text = "${data.fans_count}"
        visitor.text = "${data.visitor_count}"

        // Values 0 and 2 give the plain icon with grey text, and 1 and 3 the selected icon with
        // main_color. Any other value changes neither the icon nor the colour.
        when ( data.attention) {
            0 ->{
                count.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.circle_xihuan , 0,0,0)
                count.setTextColor(context.getColor(R.color.text_color_999))
            }
            1 ->{
                count.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.circle_xihuan_select , 0,0,0)
                count.setTextColor(context.getColor(R.color.main_color))
            }
            2 ->{
                count.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.circle_xihuan , 0,0,0)
                count.setTextColor(context.getColor(R.color.text_color_999))

            }
            3 ->{
                count.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.circle_xihuan_select , 0,0,0)
                count.setTextColor(context.getColor(R.color.main_color))
            }

         }



        (holder.getView(R.id.imageView106) as ImageView).loadCircleImage(context, data.header_pic)
        (holder.getView(R.id.imageView108) as ImageView).loadCircleImage(context, UserHelper.getUserInfo()?.header_pic)
        holder.setText(R.id.textView386, "你和${data.nick_name}已经相互喜欢")
        // setGone(..., true) hides the banner, so it shows only when isLike is exactly 1.
        if (data.isLike == 1) {
            holder.setGone(com.kp5000.Main.R.id.constraintLayout, false)
        } else {
            holder.setGone(com.kp5000.Main.R.id.constraintLayout, true)
        }
        // Dismissing changes the bean itself and rebinds this row, so the next convert sees isLike
        // 0 and hides the banner. The change lasts as long as this bean stays in the list.
        holder.getView<TextView>(R.id.textView388).setOnClickListener {
            data.isLike = 0
            adapter.notifyItemChanged(holder.adapterPosition)
        }

        holder.getView<TextView>(R.id.textView387)
            .setOnClickListener(DevelopingClickListener)
        /**
         * 关注
         */
        count.setOnClickListener {
            // adapterPosition is read at tap time rather than bind time, so it follows later moves
            // of the row.
            getItemListener()?.onItemClick(it,holder.adapterPosition)
        }

        val position = holder.adapterPosition
        // Example: position 4 gets the top-left background with only the first radius at 20dp, and
        // position 5 the bottom-right one with only the second.
        if (position % 2 == 0) {
            constraint.setBackgroundResource(R.drawable.shape_projection_rectangle_top_left_bg)
            avatar.setCornerRadius(UIUtil.dip2px(context, 20.0).toFloat(), 0f, 0f, 0f)
        } else {
            constraint.setBackgroundResource(R.drawable.shape_projection_rectangle_bottom_right_bg)
            avatar.setCornerRadius(0f, UIUtil.dip2px(context, 20.0).toFloat(), 0f, 0f)
        }

        avatar.setOnClickListener {
            // Sex is passed as its string form, and the third MyBean argument is an empty string.
            PresonDetailActivity.start(context,MyBean(data.header_pic,data.nick_name, "", data.sex.toString(), data.member_id))
        }

        // header_pic also goes into the avatar at original size (Int.MIN_VALUE), with no transform
        // or animation, after the corner radii set above.
        Glide.with(context)
            .load(data.header_pic)
            .placeholder(R.drawable.shape_shengui_gray_rengale_bg)
            .error(R.drawable.shape_shengui_gray_rengale_bg)
            .dontTransform()
            .dontAnimate().override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(avatar)

    }


}
