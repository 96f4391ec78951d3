/*
 * Binds the post detail header: content text, praise and comment counters, the delete style for
 * the viewer's own post, and a nested media list built from the comma-separated files string. Each
 * bind attaches click handlers, fills text, then builds a fresh nested adapter whose layout and
 * item types depend on file_type and file count. Taps on the four action rows all go to the shared
 * listener with the row position, so the host tells them apart by the clicked view.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils.isEmpty2
import com.base.library.util.EmptyCheckUtils.isNotEmpty
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binding.DynamicDetailHeaderBinding as DynamicDetailHeaderLayoutBinding
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.OnItemClickListener

class DynamicDetailBinder : QuickViewBindingItemBinder<DynamicDetailBean.Data, DynamicDetailHeaderLayoutBinding>() {

    /**
     * Read when a click happens, not at bind time; while it is null, taps on the action rows do
     * nothing.
     */
    var listener: OnItemClickListener? = null

    override fun convert(
        holder: BinderVBHolder<DynamicDetailHeaderLayoutBinding>,
        data: DynamicDetailBean.Data,
    ) {
        bindDetail(holder, data)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail(
        holder: BinderVBHolder<DynamicDetailHeaderLayoutBinding>,
        data: DynamicDetailBean.Data,
    ) {
        holder.viewBinding.run {

            // adapterPosition is taken at click time, so it stays current after rows move.
            linearLayout1.setOnClickListener {
                listener?.onItemClick(it, holder.adapterPosition)
            }
            linearLayout2.setOnClickListener {
                listener?.onItemClick(it, holder.adapterPosition)
            }
            linearLayout3.setOnClickListener {
                listener?.onItemClick(it, holder.adapterPosition)
            }
            linearLayout4.setOnClickListener {
                listener?.onItemClick(it, holder.adapterPosition)
            }

            expandableText.setText(data.content)
            // Only has_praise 1 gets the highlighted colour and icon. Both branches set both, so a
            // recycled view never keeps the previous post's praise state.
            if (data.has_praise == 1) {
                zanshangText.setTextColor(context.getColor(R.color.main_color))
                zanshangText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.home_circle_zanshang_select,
                    0,
                    0,
                    0
                )
            } else {
                zanshangText.setTextColor(context.getColor(R.color.text_color_999))
                zanshangText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.home_circle_zanshang,
                    0,
                    0,
                    0
                )
            }
            // A zero count shows the label instead of a number: praise_count 0 shows the label,
            // and 12 shows "12"; the comment count below works the same way.
            zanshangText.text =
                if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
            commentText.text =
                if (data.comment_count == 0) "评论" else data.comment_count.toString()
            //处理地址：

            var addrss =
                if (LocationCache.getProvince() != data.province) data.province else ""
            addrss =
                if (LocationCache.getCity() != data.city) addrss + data.city else addrss
            addrss = addrss + data.area
            // baomingText is switched to the delete style only for the viewer's own post and is
            // never switched back, so a recycled view keeps that style when it is bound to someone
            // else's post.
            if (isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id == data.member_id) {
                baomingText.text = context.getString(R.string.shangchu)
                baomingText.setTextColor(context.getColor(R.color.text_color_999))
                baomingText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.home_circle_delete,
                    0,
                    0,
                    0
                )
            }

            val adapter = BaseBinderAdapter().apply {

                addItemBinder(BigImageBean::class.java, BigImageBinder())
                addItemBinder(ImageBean::class.java, CircleImageBinder())
                addItemBinder(VideoImageBean::class.java, VideoImageBinder())

                itemRecyclerView.adapter = this
            }
            val data1 = mutableListOf<Any>()

            // For file_type 1, one file gets a vertical list with a single BigImageBean and
            // several files get a three-column grid; "a.jpg,b.jpg,c.jpg" gives three ImageBean
            // items in one grid row.
            if (data.file_type == 1) {
                if (isNotEmpty(data.files) && data.files.split(",").size == 1) {
                    itemRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    data1.add(BigImageBean(data.files))
                } else {
                    itemRecyclerView.layoutManager =
                        GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)

                    data1.addAll(data.files.split(",").convert())
                }
            } else {
                if (isNotEmpty(data.files) && data.files.split(",").size == 1) {
                    itemRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    data1.add(VideoImageBean(data.files))
                }
            }
            adapter.setList(data1)


            //仅自己的动态显示
            setVisible(
                line,
                !(isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id == data.member_id)
            )
            // setVisible's flag means hide, so the divider and this fourth action row are hidden
            // when the logged-in member_id is non-empty and equals the post's, and shown
            // otherwise.
            setVisible(
                linearLayout4,
                !(isNotEmpty(UserHelper.getUserInfo()?.member_id) && UserHelper.getUserInfo()?.member_id == data.member_id)
            )
            // The media list is hidden when files is empty.
            setVisible(itemRecyclerView, isEmpty2(data.files))
        }
    }

    /**
     * Keeps order and duplicates; an empty list gives an empty result.
     */
    private fun List<String>.convert(): List<ImageBean> {
        val dataList = mutableListOf<ImageBean>()
        for (item in this) {
            dataList.add(ImageBean(item))
        }
        return dataList
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): DynamicDetailHeaderLayoutBinding {
        return DynamicDetailHeaderLayoutBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * true gives GONE, which also removes the view from layout, and false gives VISIBLE.
     */
    fun setVisible(view: View, hidden: Boolean) {
        view.visibility = if (hidden) View.GONE else View.VISIBLE
    }

}
