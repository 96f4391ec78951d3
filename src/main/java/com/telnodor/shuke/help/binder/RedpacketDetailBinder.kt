/*
 * Binds one red-packet detail item by inflating a fresh content layout into contentFrame on every
 * bind and filling it from RedpacketDetailBean.Data. The layout shows the claim count, claimant
 * avatars in a horizontal list, a web view for url or content_html, linkified text, an image list
 * and praise and comment counters. Taps on the claimant row, praise, comment and textView168 all
 * go through the single listener with position 0, so the caller tells them apart by the view
 * passed. Image lists use ImageBinder or ImageBinder2 depending on how many files there are.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean.Data
import com.telnodor.shuke.help.binding.RedPacketItemContentBinding as RedPacketItemContentLayoutBinding
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.RedPacketView
import com.telnodor.shuke.help.util.LinkifyUtils
import com.telnodor.shuke.help.view.wight.ProgressWebView
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class RedpacketDetailBinder : QuickViewBindingItemBinder<RedpacketDetailBean.Data, RedPacketItemContentLayoutBinding>() ,
    RedPacketView{
    public override fun convert(holder: BinderVBHolder<RedPacketItemContentLayoutBinding>,data: Data) {
        bindDetail(holder, data)
    }

    /**
     * The owner sets this before binding; while it is null, taps are ignored.
     */
    var listener: OnItemClickListener? = null

    @SuppressLint("SetTextI18n")
    private fun bindDetail(holder: BinderVBHolder<RedPacketItemContentLayoutBinding>, data: Data) {
        // A zero num skips binding, and contentFrame is cleared so a recycled holder shows nothing
        // from its previous item.
        if (data.num==0){
            holder.viewBinding.contentFrame.removeAllViews()
            return
        }
        bindContent(holder,data)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindContent(holder: BinderVBHolder<RedPacketItemContentLayoutBinding>, data: Data) {
        // The layout is inflated without attaching so it can replace whatever contentFrame held;
        // it is added only at the end of bindContent.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.red_packet_detail_content_layout, holder.viewBinding.contentFrame, false)

        val num = inflate.findViewById<TextView>(R.id.baoming_tv_num)
        num.text = "已领取：${data.count}人"

        inflate.findViewById<LinearLayout>(R.id.baomingLL_item).setOnClickListener {
            listener?.onItemClick(it, 0)
        }

        val baoming_tv = inflate.findViewById<RecyclerView>(R.id.baomingRv)
        // Returning false leaves the touch to the RecyclerView, so scrolling still works while a
        // tap (ACTION_UP, not the end of a drag) is forwarded as a click on the whole row.
        baoming_tv.setOnTouchListener { v, event ->
            if (event.action ==MotionEvent.ACTION_UP && baoming_tv.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) listener?.onItemClick(holder.getView(R.id.baomingLL_item), 0)
            return@setOnTouchListener false
        }
        // Disabling nested scrolling keeps this inner list out of the parent's nested scroll
        // handling.
        baoming_tv.isNestedScrollingEnabled = false
        baoming_tv.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        baoming_tv.adapter = AvatarAdapter(
            data, R.layout.item_item_image_avater,
            data.members.toMutableList()
        )

        // The second argument of setViewVisible means gone, so the claimant block hides when
        // members is null or empty.
        setViewVisible(inflate.findViewById(R.id.baomingLL), data.members.isNullOrEmpty())
        val contentTv = inflate.findViewById<TextView>(R.id.content_tv)
        val webView = inflate.findViewById<ProgressWebView>(R.id.webview)
        val progress = inflate.findViewById<ProgressBar>(R.id.progress)
        // url takes priority over content_html. The progress bar is hidden only when both are
        // empty, and the freshly inflated web view then loads nothing.
        if (EmptyCheckUtils.isNotEmpty(data.url)) {
            webView.setProgressBar(progress)
            webView.loadUrl(data.url)
            progress.visibility = View.VISIBLE
        } else if (EmptyCheckUtils.isNotEmpty(data.content_html)) {
            progress.visibility = View.VISIBLE
            webView.setProgressBar(progress)
            // With a null base URL the HTML string loads without a page origin, and its text is
            // declared as UTF-8.
            webView.loadDataWithBaseURL(null, data.content_html, "text/html", "utf-8", null)
        } else {
            progress.visibility = View.GONE
        }
        contentTv.visibility =
            if (EmptyCheckUtils.isNotEmpty(data.content)) View.VISIBLE else View.GONE
        contentTv.text = LinkifyUtils.linkify(data.content)
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        inflate.findViewById<TextView>(R.id.textView139).text = data.publish_date

        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.isNestedScrollingEnabled = false
            setViewVisible(recyclerView, data.files.isNullOrEmpty())


        // The layout depends on the file count. More than three files go into a grid rendered by
        // ImageBinder2: four files as two columns, five or more as three columns. Three or fewer
        // files stack vertically with ImageBinder. For example, 4 files give a 2x2 grid and 7
        // files give three rows of up to three.
        if (!data.files.isEmpty() && data.files.size > 3) {
            if (data.files.size == 4) {
                recyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            } else {
                //分3 布局
                recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            }
            val binderAdapter = BaseBinderAdapter()
            binderAdapter.addItemBinder(ImageBean::class.java, ImageBinder2())
            binderAdapter.setList(toImageBeans(data.files))
            recyclerView.adapter = binderAdapter
        } else {
            val list: MutableList<ImageBean> = ArrayList()
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val binderAdapter = BaseBinderAdapter()
            binderAdapter.addItemBinder(ImageBean::class.java, ImageBinder())
            recyclerView.adapter = binderAdapter
            list.addAll(toImageBeans(data.files))
            binderAdapter.setList(list)
        }
        val zan = inflate.findViewById<TextView>(R.id.textView185)
        // A zero count shows the label text instead of the number, e.g. praise_count 0 shows "赞赏"
        // and 12 shows "12".
        zan.text = if (data.praise_count == 0) "赞赏" else data.praise_count.toString()
        val pinglun = inflate.findViewById<TextView>(R.id.textView184)
        pinglun.text = if (data.comment_count == 0) "评论" else data.comment_count.toString()
        // has_praise equal to 1 marks the item as praised; any other value gets the unpraised
        // colour and icon.
        if (data.has_praise == 1) {//已赞赏
            zan.setTextColor(context.getColor(R.color.main_color))
            zan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select,
                0,
                0,
                0
            )
        } else {
            zan.setTextColor(context.getColor(R.color.text_color_999))
            zan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang,
                0,
                0,
                0
            )
        }
        zan.setOnClickListener { listener?.onItemClick(it, 0) }
        pinglun.setOnClickListener { listener?.onItemClick(it, 0) }
        inflate.findViewById<TextView>(R.id.textView168)
            .setOnClickListener { v ->  listener?.onItemClick(v, 0) }
        // Clearing first leaves exactly one content view in the frame, even when a recycled holder
        // is bound again.
        holder.viewBinding.contentFrame.removeAllViews()
        holder.viewBinding.contentFrame.addView(inflate)
    }



    /**
     * Wraps each file string in an ImageBean, keeping order, so the image binders can resolve its
     * URL.
     */
    private fun toImageBeans(list: List<String>): MutableList<ImageBean> {
        val list1: MutableList<ImageBean> = ArrayList()
        for (s: String in list) {
            list1.add(ImageBean(s))
        }
        return list1
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RedPacketItemContentLayoutBinding {
        return RedPacketItemContentLayoutBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * When gone is true the view is set to GONE, so it takes no space; false makes it visible.
     */
    fun setViewVisible(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /**
     * Loads each member string as a circular image into the row's image view.
     */
    class AvatarAdapter(data: Data, layoutId: Int, list: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId, list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<ImageView>(R.id.image).loadCircleImage(context, item)
        }
    }

}
