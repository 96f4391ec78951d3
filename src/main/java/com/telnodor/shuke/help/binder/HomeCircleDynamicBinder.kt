/*
 * Binds one circle-feed post into a HomeCircleDynamicItemBinding: the author's avatar, name,
 * signature, relative time, content, address and the praise, comment and view counts, plus a
 * nested list of media. Taps go three ways. The avatar opens PresonDetailActivity, the address
 * opens CheckMapActivity, and the four action containers forward to the optional clickListener
 * with the row's adapter position. The media list gets a new BaseBinderAdapter on every bind. That
 * adapter picks a big image, a three-column grid or a single video cover based on file_type and
 * the number of files.
 */
package com.telnodor.shuke.help.binder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.kp5000.Main.R
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.binding.HomeCircleDynamicItemBinding
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.CheckMapActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.wight.ExpandTextView
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils

class HomeCircleDynamicBinder :
    QuickViewBindingItemBinder<HomeCircleDynamicBean.Data.DataX, HomeCircleDynamicItemBinding>() {
    /**
     * Optional callback for the four action containers; while it is null, their taps do nothing.
     */
    var clickListener: OnItemClickListener? = null

    /**
     * Wraps every URL in an ImageBean in the same order, with no cap on the count.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val listImage: MutableList<ImageBean> = ArrayList()
        for (url in list) {
            listImage.add(ImageBean(url))
        }
        return listImage
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HomeCircleDynamicItemBinding {
        return HomeCircleDynamicItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BinderVBHolder<HomeCircleDynamicItemBinding>,
        item: HomeCircleDynamicBean.Data.DataX
    ) {
        // These views are hidden at the start of every bind, and hidden again by id at the end.
        val container = holder.viewBinding.linearlayout4
        container.visibility = View.GONE
        val divider = holder.viewBinding.line4
        divider.visibility = View.GONE

        // Most views are looked up by resource id through the holder rather than through the view
        // binding.
        val imageView48: ImageView = holder.getView(R.id.imageView48)
        val textView137: TextView = holder.getView(R.id.textView137)
        val textView139: TextView = holder.getView(R.id.textView139)
        val textView140: TextView = holder.getView(R.id.textView140)
        val textView141: ExpandTextView = holder.getView(R.id.textView141)
        val recyclerView: RecyclerView = holder.getView(R.id.recyclerView)
        val textView142: TextView = holder.getView(R.id.textView142)
        val linearlayout1: LinearLayout = holder.getView(R.id.linearlayout1)
        val textView1: TextView = holder.getView(R.id.textView1)
        val linearlayout2: LinearLayout = holder.getView(R.id.linearlayout2)
        val linearlayout3: LinearLayout = holder.getView(R.id.linearlayout3)
        val linearlayout4: LinearLayout = holder.getView(R.id.linearlayout4)
        val baoming_tv: TextView = holder.getView(R.id.baoming_tv)
        val zanshang_tv: TextView = holder.getView(R.id.zanshang_tv)
        val pinglunTv: TextView = holder.getView(R.id.pinglunTv)
        // Builds a MyBean from the post's author fields so that the detail screen opens for that
        // author.
        imageView48.setOnClickListener {
            PresonDetailActivity.start(
                context, MyBean(
                    item.header_pic, item.nick_name, item.id.toString(),
                    item.sex.toString(), item.member_id
                )
            )
        }
        // holder.adapterPosition is read when the tap happens, not when the row is bound, so it
        // follows later moves in the adapter.
        linearlayout1.setOnClickListener { if (clickListener != null) clickListener!!.onItemClick(it, holder.adapterPosition) }
        linearlayout2.setOnClickListener { if (clickListener != null) clickListener!!.onItemClick(it, holder.adapterPosition) }
        linearlayout3.setOnClickListener { if (clickListener != null) clickListener!!.onItemClick(it, holder.adapterPosition) }
        linearlayout4.setOnClickListener { if (clickListener != null) clickListener!!.onItemClick(it, holder.adapterPosition) }
        // The hosting activity is looked up from the view, and if none is found the tap is
        // ignored; 1 and the post id are passed to the map screen.
        textView142.setOnClickListener {
            ActivityFinder.findActivity(it)?.let { activity ->
                CheckMapActivity.start(activity, 1, item.id)
            }
        }
        //头像
        UserHelper.loadAvatar(imageView48, item.header_pic, item.sex)
        //发布时间
        textView139.setText(DateFormatUtils.formatRelativeTime(item.created_at))
        //个性签名
        textView140.setText(item.signature)
        //简介
        textView141.setText(item.content)
        //昵称
        textView137.setText(item.nick_name)
        // Province and city are dropped when they match the cached location, and the area is
        // always appended. With a cached "A"/"B" and an item with "A"/"C"/"D", the address becomes
        // "CD".
        val isSameProvince = LocationCache.getProvince() == item.province
        var address =
            (if (isSameProvince) "" else item.province) + if (LocationCache.getCity() == item.city) "" else item.city
        address += item.area
        //地址
        textView142.setText(
            if (TextUtils.isEmpty(item.province)) "" else item.dist + "•" + address
        )
        //赞赏
        if (item.has_praise == 1) {
            // A has_praise of 1 selects the main colour and the selected icon; any other value
            // selects the grey style.
            zanshang_tv.setTextColor(context.getColor(com.telnodor.shuke.help.R.color.main_color))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(com.telnodor.shuke.help.R.mipmap.home_circle_zanshang_select, 0, 0, 0)
        } else {
            zanshang_tv.setTextColor(context.getColor(com.telnodor.shuke.help.R.color.text_color_999))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(com.telnodor.shuke.help.R.mipmap.home_circle_zanshang, 0, 0, 0)
        }
        // A count of zero shows the label word instead of "0", and the comment and view counts
        // below work the same way.
        zanshang_tv.setText(
            if (item.praise_count == 0) "赞赏" else item.praise_count.toString()
        )
        //评论
        pinglunTv.setText(
            if (item.comment_count == 0) "评论" else item.comment_count.toString()
        )
        //浏览
        textView1.setText(if (item.visit_count == 0) "浏览" else item.visit_count.toString())
        textView1.setCompoundDrawablesRelativeWithIntrinsicBounds(com.telnodor.shuke.help.R.mipmap.eyes, 0, 0, 0)


        // A new adapter is made on every bind, so the inner list keeps no state from whichever
        // post this recycled row showed before.
        val adapter: BaseBinderAdapter = BaseBinderAdapter()
        adapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
        // Scrolling is left to the outer feed, so the media list does not scroll on its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        val recyData: MutableList<Any> = ArrayList()
        // A file_type of "1" or an empty string is treated as images. A single file becomes one
        // big image in a vertical list. Any other count, zero included, goes to a three-column
        // grid, so zero files give an empty grid.
        if (item.file_type == "1" || item.file_type.isEmpty()) {
            if (item.files.size == 1) {
                recyclerView.layoutManager = LinearLayoutManager(
                    context, RecyclerView.VERTICAL, false
                )
                recyData.add(BigImageBean(item.files[0]))
            } else {
                recyclerView.layoutManager = GridLayoutManager(
                    context, 3, RecyclerView.VERTICAL, false
                )
                //设置宫格图片
                recyData.addAll(toImageBeans(item.files))
            }
        } else {
            //设置视频
            if (item.files.size == 1) {
                recyclerView.layoutManager = LinearLayoutManager(
                    context, RecyclerView.VERTICAL, false
                )
                recyData.add(VideoImageBean(item.files[0]))
            }
        }
        adapter.setList(recyData)


        // The signature is shown only when it is not empty.
        holder.setVisible(R.id.textView140, EmptyCheckUtils.isNotEmpty(item.signature))
        holder.setGone(R.id.linearlayout4, true)
        holder.setGone(com.telnodor.shuke.help.R.id.line4, true)
        // The address view is gone only when both province and dist are empty. With an empty
        // province and a non-empty dist, it stays shown with empty text.
        holder.setGone(
            R.id.textView142, TextUtils.isEmpty(
                item.province
            ) && TextUtils.isEmpty(item.dist)
        )

    }
}
