/*
 * Binds the header of a help-request detail list: the poster's profile, the post text, media,
 * counters, location, request fields and the horizontal row of applicant avatars. On each bind,
 * convert hands off to bindDetail, which fills every view, sets every visibility and builds fresh
 * click listeners and child adapters from the current HelpDetailBean.Data. Navigation runs through
 * views: ProfileClickListener, CheckMapClickListener and open find the hosting Activity with
 * ActivityFinder and do nothing when none is found. Four clicks are handed out through the
 * optional listener, which the host sets. The media list is built from file_type and the file
 * count, and picks both its layout manager and its item type.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binding.HelpDetailHeaderBinding as HelpDetailHeaderLayoutBinding
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.HelpDetailBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.CheckMapActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonBaomingInfoActivity
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class HelpDetailBinder : QuickViewBindingItemBinder<HelpDetailBean.Data, HelpDetailHeaderLayoutBinding>() {

    /**
     * Opens a chat with the poster through LoginManager.openChat. The MyBean always carries "0" as
     * its third value. The avatar click further down builds its MyBean from data.id and five
     * values instead.
     */
    class ProfileClickListener(private val data: HelpDetailBean.Data) : View.OnClickListener {
        override fun onClick(v: View) {
            val activity = ActivityFinder.findActivity(v)
            if (activity != null) {
                val myBean = MyBean(
                    data.header_pic,
                    data.nick_name,
                    "0",
                    data.sex.toString(),
                    data.member_id,
                    data.signature,
                    data.age
                )

                LoginManager.openChat(activity, myBean)
            }
        }
    }

    /**
     * Opens CheckMapActivity with 0 and the item's id. It is attached to textView142, which shows
     * the distance and location text.
     */
    class CheckMapClickListener(private val data: HelpDetailBean.Data) : View.OnClickListener {
        override fun onClick(v: View) {
            val activity = ActivityFinder.findActivity(v)
            if (activity != null) {
                CheckMapActivity.start(activity, 0, data.id)
            }
        }
    }

    /**
     * Adapter for the applicant avatar row. Each string item is loaded as a circular image into
     * the view with id com.sdk.cp.R.id.image inside the given item layout.
     */
    class ApplyAvatarAdapter(data: HelpDetailBean.Data, layoutResId: Int, data1: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data1) {
        override fun convert(
            holder: BaseViewHolder,
            item: String
        ) {
            val imageView = holder.getView<ImageView>(com.sdk.cp.R.id.image)
            imageView.loadCircleImage(context, item)
        }

    }

    /**
     * Receives clicks from linearLayout13, linearlayout1, linearlayout2 and linearlayout4, with
     * the clicked view and the holder's adapter position. The host tells them apart by the view.
     * While this is null, those four clicks do nothing.
     */
    var listener: OnItemClickListener? = null
    /**
     * Every bind redoes all setup, so a recycled holder takes no text, styling, listener or
     * adapter from an earlier item.
     */
    override fun convert(
        holder: BinderVBHolder<HelpDetailHeaderLayoutBinding>,
        data: HelpDetailBean.Data
    ) {
        bindDetail(holder, data)
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HelpDetailHeaderLayoutBinding {
        return HelpDetailHeaderLayoutBinding.inflate(
            layoutInflater,
            parent, false
        )
    }

    /**
     * Wraps each file string in an ImageBean and keeps the order. An empty list gives an empty
     * list.
     */
    private fun toImageBeans(data: List<String>): List<ImageBean> {
        return data.map { ImageBean(it) }
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun bindDetail(holder: BinderVBHolder<HelpDetailHeaderLayoutBinding>,
        data: HelpDetailBean.Data
    ) {

        val avater = holder.getView<ImageView>(com.kp5000.Main.R.id.imageView48)
        val povertyLevel = holder.getView<TextView>(com.kp5000.Main.R.id.textView138)
        val name = holder.getView<TextView>(com.kp5000.Main.R.id.textView137)
        val time = holder.getView<TextView>(com.kp5000.Main.R.id.textView139)
        val recyclerView = holder.getView<RecyclerView>(R.id.baomingRv)
        val detail = holder.getView<TextView>(R.id.textView383)
        detail.setOnClickListener(ProfileClickListener(data))
        // Returning false lets the touch reach the horizontal list so it still scrolls; the page
        // opens on ACTION_UP, but not at the end of a scroll.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP && recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    open(v, data)
                }
                return false
            }

        })
        holder.viewBinding.baomingLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                open(v, data)
            }
        })
        // adapterPosition is read when the click happens, not when the item is bound. It is
        // RecyclerView.NO_POSITION (-1) if the item has left the adapter.
        holder.getView<View>(R.id.linearLayout13).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(v, holder.adapterPosition)
            }
        })
        holder.viewBinding.linearlayout1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(v, holder.adapterPosition)
            }
        })
        holder.viewBinding.linearlayout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(v, holder.adapterPosition)
            }
        })
        holder.viewBinding.linearlayout4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(v, holder.adapterPosition)
            }
        })
        holder.viewBinding.textView142.setOnClickListener(CheckMapClickListener(data))
        // Opens PresonDetailActivity through the binder's context, not the Activity found from the
        // view. This MyBean uses data.id as its third value, where the chat opener uses "0".
        avater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PresonDetailActivity.start(
                    context, MyBean(
                        data.header_pic,
                        data.nick_name,
                        data.id.toString(),
                        data.sex.toString(),
                        data.member_id
                    )
                )
            }
        })

        holder.viewBinding.textView141.setText(data.content)
        // Only has_praise == 1 gives the selected colour and icon. Any other value gives the
        // unselected style.
        if (data.has_praise == 1) {
            holder.viewBinding.zanshangTv.setTextColor(context.getColor(R.color.main_color))
            holder.viewBinding.zanshangTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select,
                0,
                0,
                0
            )
        } else {
            holder.viewBinding.zanshangTv.setTextColor(context.getColor(R.color.text_color_666))
            holder.viewBinding.zanshangTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang,
                0,
                0,
                0
            )
        }
        UserHelper.loadAvatar(avater, data.header_pic, data.sex)

        // The view stored as povertyLevel shows get_money followed by a fixed suffix. It is
        // visible only when reward is not 0, as set at the end of this method.
        povertyLevel.text = data.get_money.toString() + "币"
        name.text = data.nick_name
        time.text = DateFormatUtils.formatRelativeTime(data.created_at)


        // A count of 0 shows a fixed label instead of the number. The comment count below follows
        // the same rule.
        holder.viewBinding.zanshangTv.text = if (data.praise_count == 0) {
            "赞赏"
        } else {
            data.praise_count.toString()
        }
        holder.viewBinding.pinglunTv.text = if (data.comment_count == 0) {
            "评论"
        } else {
            data.comment_count.toString()
        }

        // Province and city are left out when they match the cached location
        var location = ""
        // Example: with the cached province "A" and city "B", and the item's province "A", city
        // "C" and area "D", location becomes "CD". The area is always appended.
        if (LocationCache.getProvince() != data.province) {
            location += data.province
        }
        if (LocationCache.getCity() != data.city) {
            location += data.city
        }
        location += data.area
        // The result is dist, then "•", then the location, for example "1km•CD".
        holder.viewBinding.textView142.text = data.dist + "•" + location
        holder.viewBinding.textView147.text = "服务时间：" + data.date_time
        holder.viewBinding.textView148.text = "主题：" + data.theme_name
        holder.viewBinding.textView149.text = "对象：" + data.target_name
        holder.viewBinding.textView150.text = "费用：" + data.pay_type
        holder.viewBinding.textView146.text = "期望：" + data.hope
        holder.viewBinding.baoming_tvNum.text = "已报名：" + data.apply_count + "人"
        // The owner branch needs a non-empty member_id for the current user that equals the
        // poster's. Otherwise has_apply decides the label: 0 shows R.string.baoming and any other
        // value shows R.string.yibaoming. textView382 is shown only in that last case.
        val userInfo = UserHelper.userInfo
        if (EmptyCheckUtils.isNotEmpty(userInfo?.member_id) && UserHelper.userInfo?.member_id == data.member_id) {
            holder.viewBinding.baomingTv.text = context.getString(R.string.shangchu)
            holder.viewBinding.baomingTv.setTextColor(context.getColor(R.color.text_color_666))
            holder.viewBinding.baomingTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_delete,
                0,
                0,
                0
            )
            holder.setGone(R.id.textView382, true)
        } else {
            if (data.has_apply == 0) {
                holder.viewBinding.baomingTv.text = context.getString(R.string.baoming)
                holder.viewBinding.baomingTv.setTextColor(context.getColor(R.color.text_color_666))
                holder.viewBinding.baomingTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.home_circle_baoming,
                    0,
                    0,
                    0
                )
                holder.setGone(R.id.textView382, true)
            } else {
                holder.viewBinding.baomingTv.text = context.getString(R.string.yibaoming)
                holder.viewBinding.baomingTv.setTextColor(context.getColor(R.color.main_color))
                holder.viewBinding.baomingTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.home_circle_baoming_select,
                    0,
                    0,
                    0
                )
                holder.setGone(R.id.textView382, false)
            }
        }
        // A new adapter is created on every bind. BigImageBean, ImageBean and VideoImageBean each
        // map to their own binder, so the item class added below chooses how a file is drawn.
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
        holder.viewBinding.recyclerView.adapter = adapter
        val homeItems: MutableList<Any> = mutableListOf()
        // For file_type 1, a single file is one BigImageBean in a vertical list, and any other
        // count is a 3-column grid of ImageBean. For example, 4 files give two rows of 3 and 1.
        // Other file types add a VideoImageBean only when there is exactly one file. With any
        // other count, no items are added and the media list is empty.
        if (data.file_type == 1) {
            if (data.files.size == 1) {
                holder.viewBinding.recyclerView.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                homeItems.add(BigImageBean(data.files[0]))
            } else {
                holder.viewBinding.recyclerView.layoutManager =
                    GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
                homeItems.addAll(toImageBeans(data.files))
            }
        } else {
            if (data.files.size == 1) {
                holder.viewBinding.recyclerView.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                homeItems.add(VideoImageBean(data.files[0]))
            }
        }
        adapter.setList(homeItems)

        // toMutableList gives the avatar adapter its own copy of apply_member. A null apply_member
        // passes null.
        holder.viewBinding.baomingRv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val applyAvatarAdapter: ApplyAvatarAdapter =
            ApplyAvatarAdapter(data, R.layout.item_item_image_avater, data.apply_member?.toMutableList())
        holder.viewBinding.baomingRv.adapter = applyAvatarAdapter
        // Each visibility is set in both directions on every bind. can_apply == 0 removes the line
        // and linearlayout4.
        setHidden(holder.viewBinding.line, data.can_apply == 0)
        setHidden(holder.viewBinding.linearlayout4, data.can_apply == 0)
        // setVisible switches between VISIBLE and INVISIBLE, so these two views keep their space
        // when reward is 0. setHidden uses GONE instead.
        holder.setVisible(com.kp5000.Main.R.id.imageView49, data.reward != 0)
        holder.setVisible(com.kp5000.Main.R.id.textView138, data.reward != 0)
        setHidden(holder.viewBinding.textView146, data.hope.isEmpty())
        // A null or empty apply_member removes the whole applicant block.
        setHidden(holder.viewBinding.baomingLL, data.apply_member?.isEmpty()?:true)
    }

    /**
     * Shared by the avatar row's touch handler and the applicant block's click. It starts
     * PresonBaomingInfoActivity with the item's id.
     */
    private fun open(view: View, item: HelpDetailBean.Data) {
        ActivityFinder.findActivity(view)?.let {
            PresonBaomingInfoActivity.start(it,
                item.id
            )
        }
    }

    /**
     * hidden true gives GONE, so the view takes no space, and false gives VISIBLE.
     */
    fun setHidden(view: View, hidden: Boolean) {
        view.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
