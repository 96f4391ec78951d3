/*
 * Binds one post of a person's timeline to a row. The row shows date parts, expandable text with
 * tappable links, counts of shares, comments and likes, and a nested three-column grid of images
 * or a single video. The year label appears only when the year differs from the previous item's
 * year, so posts read as grouped by year. convert stores the adapter position in view tags.
 * onExpandClick reads that position back to fetch the item and open KpDynamicDetailActivity.
 */
package com.telnodor.shuke.help.binder

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.base.library.util.EmptyCheckUtils as EmptyUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.KpDynamicList.Data.DataX
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binding.PersonDetailDynamicBinding
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.util.LinkifyUtils
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity
import com.telnodor.shuke.help.view.wight.ExpandTextView

class KpDynamicBinder : QuickViewBindingItemBinder<DataX, PersonDetailDynamicBinding>() , ExpandTextView.ExpandStatusListener {

    private var callback: OnItemClickListener? = null

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): PersonDetailDynamicBinding {
        return PersonDetailDynamicBinding.inflate(layoutInflater, parent, false)
    }

    fun setCallback(callback: OnItemClickListener?) {
        this.callback = callback
    }

    /**
     * Keeps the resource order and maps a null resource_url to an empty string; an empty list
     * gives an empty result.
     */
    private fun buildImageList(result: List<DataX.Resource>): List<ImageBean> {
        val list = ArrayList<ImageBean>()
        result.forEach {
            val imageUrl = it.resource_url ?: ""
            val bean = ImageBean(imageUrl)
            list.add(bean)
        }
        return list
    }

    override fun convert(holder: BinderVBHolder<PersonDetailDynamicBinding>, item: DataX) {
        holder.viewBinding.textView470.text = item.create_time
        holder.viewBinding.textView471.setText(item.content)
        holder.viewBinding.imageView133.text = "${item.share_num}"
        holder.viewBinding.imageView134.text = "${item.comment_num}"
        holder.viewBinding.imageView135.text = "${item.laud_num}"
        holder.viewBinding.textView471.setExpandStatusListener(this)
        // The position tag lets onExpandClick, which gets only a view, find this item in the
        // adapter.
        holder.viewBinding.textView471.tag = holder.adapterPosition
        // The linkified text replaces the plain text set above.
        holder.viewBinding.textView471.setText(LinkifyUtils.linkify(item.content))
        // Without LinkMovementMethod the link spans would render but not react to taps.
        holder.viewBinding.textView471.contentText.movementMethod = LinkMovementMethod.getInstance()
        holder.viewBinding.textView471.visibility = if (EmptyUtils.isEmpty2(item.content)) View.GONE else View.VISIBLE
        holder.viewBinding.yearTxt.text = item.year
        holder.viewBinding.monthTv.text = item.month
        // The day overwrites create_time here, so create_time is shown only through the fallback
        // below.
        holder.viewBinding.textView470.text = item.day
        holder.viewBinding.textView470.visibility = View.VISIBLE
        holder.itemView.tag = holder.adapterPosition
        holder.itemView.setOnClickListener(this::onExpandClick)
        // If year is empty, no year label is shown. If month is also empty, the day is hidden and
        // the month slot shows create_time instead.
        if (item.year.isNullOrEmpty()) {
            holder.viewBinding.yearTxt.visibility = View.GONE
            if (item.month.isNullOrEmpty()) {
                holder.viewBinding.textView470.visibility = View.GONE
                holder.viewBinding.monthTv.text = item.create_time
            }
        }
        else {
            // Example: if items 0 and 1 share year A and item 2 has year B, labels appear on items
            // 0 and 2 only. Both branches set visibility because a recycled holder may carry the
            // previous state.
            if (holder.adapterPosition != 0){
                val data1 = adapter.data[holder.adapterPosition - 1] as DataX
                if (item.year != data1.year) {
                    holder.viewBinding.yearTxt.visibility = View.VISIBLE
                }
                else {
                    holder.viewBinding.yearTxt.visibility = View.GONE
                }
            }
            else {
                holder.viewBinding.yearTxt.visibility = View.VISIBLE
            }
        }
        // Each bind builds a fresh nested adapter that picks a binder by bean class.
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter.addItemBinder(VideoImageBean::class.java, CircleVideoDetailBinder())
        holder.viewBinding.itemRecyclerView.adapter = adapter
        val list = ArrayList<Any>()
        // The grid has three columns with reverseLayout set to true.
        holder.viewBinding.itemRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, true)
        // When file_type is 1, every resource becomes an image cell. Otherwise a video cell is
        // built only when there is exactly one resource. Any other case leaves the grid empty.
        if (item.file_type == 1) {
            // 图片
            val imageList = buildImageList(item.resource)
            list.addAll(imageList)
        }
        else if (EmptyUtils.isNotEmpty(item.resource) && item.resource.size == 1) {
            holder.viewBinding.itemRecyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, true)
            val coverUrl = item.resource[0].cover_url ?: ""
            val videoBean = VideoImageBean(coverUrl, videoUrl = item.resource[0].resource_url)
            list.add(videoBean)
        }
        adapter.setList(list)
        // Turning off nested scrolling keeps the inner grid from scrolling apart from the outer
        // list.
        holder.viewBinding.itemRecyclerView.isNestedScrollingEnabled = false
    }

    override fun onExpandChanged(expanded: Boolean) {

    }

    /**
     * The tag holds the position recorded at the last bind, and it is used to index the outer
     * adapter's data.
     */
    override fun onExpandClick(view: View) {
        val item = adapter.data[view.tag.toString().toInt()] as DataX
        KpDynamicDetailActivity.launcher.start(view.context, item)
    }
}
