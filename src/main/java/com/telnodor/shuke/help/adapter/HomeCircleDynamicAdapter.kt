/*
 * Binds the home feed posts. Each row shows the author's avatar and name, a relative time, a
 * signature with a fallback, expandable content, a shortened location, praise and comment counts,
 * and a nested media list. The phone, chat, praise and report rows all forward their clicks to
 * itemActionListener with the adapter position. The caller tells them apart by the clicked view.
 * Tapping the location walks the view's context chain through findActivity to open the map screen.
 * The report row and its divider are shown only when the logged-in member_id equals the post's
 * member_id.
 */
package com.telnodor.shuke.help.adapter

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.VideoImageBinder
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.view.activity.home.CheckMapActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.wight.ExpandTextView

/**
 * //首页主圈的Adapter->动态;
 */
class HomeCircleDynamicAdapter(list: MutableList<HomeCircleDynamicBean.Data.DataX>) :
    BaseQuickAdapter<HomeCircleDynamicBean.Data.DataX, BaseViewHolder>(
        R.layout.item_home_circle_dynamic_layout, list
    ), LoadMoreModule {
    var itemActionListener: OnItemClickListener? = null

    /**
     * Wraps each URL in an ImageBean and keeps the input order; an empty list gives an empty
     * result.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val list1 = mutableListOf<ImageBean>()
        list.forEach {
            list1.add(ImageBean(it))
        }
        return list1
    }


    override fun convert(holder: BaseViewHolder, item: HomeCircleDynamicBean.Data.DataX) {
        val icon = holder.getView<ImageView>(com.kp5000.Main.R.id.imageView48)
        val nameTv = holder.getView<TextView>(com.kp5000.Main.R.id.textView137)
        val timeTv = holder.getView<TextView>(com.kp5000.Main.R.id.textView139)
        val contentTv = holder.getView<TextView>(com.kp5000.Main.R.id.textView140)
        val contentTest = holder.getView<ExpandTextView>(com.kp5000.Main.R.id.textView141)
        val locationTv = holder.getView<TextView>(com.kp5000.Main.R.id.textView142)
        val multipleRecycler = holder.getView<RecyclerView>(com.kp5000.Main.R.id.recyclerView)
        val phoneLL = holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout1)
        val chatLL = holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout2)
        val zanshangLL = holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout3)
        val reportLL = holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout4)
        val baomingTv = holder.getView<TextView>(com.kp5000.Main.R.id.baoming_tv)
        val zanshangTv = holder.getView<TextView>(com.kp5000.Main.R.id.zanshang_tv)
        val pinglunTv = holder.getView<TextView>(com.kp5000.Main.R.id.pinglunTv)


        // Opens the author's profile with a MyBean built from this post's fields.
        icon.setOnClickListener {
            PresonDetailActivity.start(
                this.context, MyBean(
                    item.header_pic,
                    item.nick_name,
                    item.id.toString(),
                    item.sex.toString(),
                    item.member_id
                )
            )
        }
        // The phone, chat, praise and report rows share the same callback, so the receiver has to
        // use the view's id to decide what to do.
        phoneLL.setOnClickListener {
            itemActionListener?.onItemClick(it, holder.adapterPosition)

        }
        chatLL.setOnClickListener {
            itemActionListener?.onItemClick(it, holder.adapterPosition)

        }
        zanshangLL.setOnClickListener {
            itemActionListener?.onItemClick(it, holder.adapterPosition)
        }
        reportLL.setOnClickListener {
            itemActionListener?.onItemClick(it, holder.adapterPosition)
        }

        locationTv.setOnClickListener {
            // If the view's context chain holds no Activity, the tap does nothing.
            val activity = it.findActivity()
            if (activity != null) {
                CheckMapActivity.start(
                    activity,1,item.id
                )
            }
        }

        UserHelper.instance.loadAvatar(icon, item.header_pic, item.sex)
        timeTv.text = DateFormatUtils.formatRelativeTime(item.created_at)
        contentTv.text =
            if (EmptyCheckUtils.isNotEmpty(item.signature)) item.signature else this.context
                .getString(R.string.zhegerenhenlanmieouliuxia)
        contentTest.setText(item.content)
        nameTv.text = item.nick_name
        // 与当前定位同省、同市时省略省、市
        val province = if (CurrentLocationHelp.getCurrentProvince() == item.province) "" else item.province
        val address =
            (if (CurrentLocationHelp.getCurrentCity() != item.city) province + item.city else province) + item.area
        // An empty province makes the text empty, and the view is also set to gone further down.
        locationTv.text =
            if (item.province.isEmpty()) "" else "${item.dist}\u2022$address"

        // Both branches set the colour and the icon, so a recycled row never keeps the praise
        // state of an earlier post.
        if (item.has_praise == 1) {
            zanshangTv.setTextColor(this.context.getColor(R.color.main_color))
            zanshangTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select, 0, 0, 0
            )
        } else {
            zanshangTv.setTextColor(this.context.getColor(R.color.text_color_999))
            zanshangTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang, 0, 0, 0
            )

        }


        // A zero count shows a text label instead of "0".
        zanshangTv.setText(if (item.praise_count == 0) "赞赏" else item.praise_count.toString())
        pinglunTv.setText(if (item.comment_count == 0) "评论" else item.comment_count.toString())



        // A new inner adapter is built on every bind. Its binders are registered by bean class, so
        // the class of each list element decides whether it is drawn as a big image, a grid cell
        // or a video cover.
        val listAdapter = BaseBinderAdapter()

        listAdapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        listAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        listAdapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())

        // With nested scrolling off, the inner list does not scroll by itself inside the feed.
        multipleRecycler.isNestedScrollingEnabled = false
        multipleRecycler.adapter = listAdapter


        // For file_type "1", one file gives a vertical single BigImageBean, and any other count,
        // including zero, gives a 3-column grid of ImageBeans. For other types, only exactly one
        // file shows a VideoImageBean. Otherwise the list is set empty and the layout manager is
        // left as it was.
        fun dynamicImage() {
            val list = this.context.let { item.files }
            val listItems = mutableListOf<Any>()
            if (item.file_type == "1") {
                if (item.files.size == 1) {
                    // 设置为单图时的布局
                    multipleRecycler.layoutManager =
                        LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    listItems.add(BigImageBean(list[0]))
                } else {
                    // 设置为多图时的布局
                    multipleRecycler.layoutManager =
                        GridLayoutManager(this.context, 3, GridLayoutManager.VERTICAL, false)
                    listItems.addAll(toImageBeans(list))
                }
            } else if (item.files.size == 1) { //视频动态-> 只取第一个
                multipleRecycler.layoutManager =
                    LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                listItems.add(
                    VideoImageBean(list[0])
                )

            }
            listAdapter.setList(listItems)
        }


        // Runs after the inner adapter is attached, so setList fills the adapter that is already
        // shown.
        dynamicImage()


        // Hidden when no user is logged in, when the user has an empty member_id, or when the post
        // belongs to someone else.
        holder.setGone(
            com.kp5000.Main.R.id.linearlayout4,
            !EmptyCheckUtils.isNotEmpty(UserHelper.getUser()?.member_id)
                    || UserHelper.getUser()?.member_id != item.member_id
        )

        holder.setGone(
            R.id.line4,
            !EmptyCheckUtils.isNotEmpty(UserHelper.getUser()?.member_id)
                    || UserHelper.getUser()?.member_id != item.member_id
        )


        holder.setGone(com.kp5000.Main.R.id.textView142, item.province.isEmpty() == true)

    }

    /**
     * Unwraps ContextWrapper.baseContext step by step until an Activity is found. Returns null for
     * a null view or when the chain ends at a context that is not a wrapper.
     */
    fun View?.findActivity(): Activity? {
        if (this != null) {
            var context = this.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }
}
