/*
 * Binds one feed entry of type KpDynamicList.Data.DataX into the item layout and routes taps on
 * its action views. convert fills the author row, the expandable linkified text, the counters, the
 * like icon, a flow of zanlist entries, a nested comment list and a media list whose layout
 * depends on file_type and resource count. Each action view gets this binder as its click listener
 * and the bind-time adapter position as its tag. onClick and onExpandClick read that tag back to
 * look up the entry, then hand the action to the fragment's DynamicPresenter, the share dialog,
 * the detail screen or the default EventBus.
 */
package com.telnodor.shuke.help.home.binder

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder.BinderVBHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.VideoImageBinder
import com.telnodor.shuke.help.adapter2.ZanListFlowAdapter
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.binding.ItemKpFirstDynamicBinding as ItemKpFirstDynamicLayoutBinding
import com.telnodor.shuke.help.util.LinkifyUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.presenter.DynamicPresenter
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity
import com.telnodor.shuke.help.view.fragment.kpHome.KpFeedFragment
import com.telnodor.shuke.help.view.wight.ExpandTextView
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.base.library.activity.BaseActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils

import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/**
 * One instance serves every row, so per-row state is carried only in view tags; homeFragment must
 * return a DynamicPresenter from getPresenter, since each presenter-backed action casts it.
 */
class KpDynamicItemBinder(private var homeFragment: KpFeedFragment) : QuickViewBindingItemBinder<KpDynamicList.Data.DataX, ItemKpFirstDynamicLayoutBinding>(), View.OnClickListener, ExpandTextView.ExpandStatusListener {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemKpFirstDynamicLayoutBinding {
        return ItemKpFirstDynamicLayoutBinding.inflate(layoutInflater, parent, false)
    }
    /**
     * Expand and collapse changes need no reaction here; only the expand click is handled.
     */
    override fun onExpandChanged(isExpand: Boolean) {}

    /**
     * The tag is the position stored on textView141 in convert, so the entry opened is the one at
     * that position in adapter.data when the click happens.
     */
    override fun onExpandClick(view: View) {
        val data = adapter.data[Integer.valueOf(view.tag.toString())] as KpDynamicList.Data.DataX
        KpDynamicDetailActivity.launcher.start(view.context, data)
    }

    override fun onClick(view: View?) {
        // The position comes from the tag set in convert, parsed from its string form; a view
        // without that tag would make the parse fail before any branch runs.
        val data = this.data[Integer.valueOf(view?.tag.toString())] as KpDynamicList.Data.DataX
        when (view?.id) {
            // This view shows laud_num and holds the like icon; the presenter is given only the
            // dynamic id.
            R.id.imageView135 -> {
                (homeFragment.getPresenter() as DynamicPresenter).likeDynamic(data.dynamic_id)
            }
            R.id.imageView134 -> {
                (homeFragment.getPresenter() as DynamicPresenter).showCommentDialog(
                    data,
                    view,
                    false
                )
            }
            R.id.imageView133 -> {
                // The share dialog opens only while the window has focus, and the context must be
                // a BaseActivity for both casts to hold.
                if ((view?.context as BaseActivity).hasWindowFocus()) {
                    var  manager =
                        ShareManager
                            .create(view?.context as BaseActivity)
                    manager?.showDialog()
                    // The share data is set on the shared ShareManager instance after the dialog
                    // is shown, with share_detail_url passed for two fields and a type value of 1.
                    ShareManager.instance
                        ?.shareBean = (
                            ShareBean(
                                data.dynamic_id, data.share_title, data.share_img_url,
                                data.share_detail_url, data.share_detail_url, 1
                            )
                        )
                }
            }
            // This view is shown only when is_guanzhu is 0, so the action sends both the member id
            // and the dynamic id.
            R.id.imageView131 -> {
                (homeFragment.getPresenter() as DynamicPresenter).followUser(
                    data.member_id,
                    data.dynamic_id
                )
            }
            R.id.imageView130 -> {
                (homeFragment.getPresenter() as DynamicPresenter).showMoreDialog(data, view)
            }
            // The avatar click is not handled here; it posts event code 322 with the member id as
            // a string for a subscriber to act on.
            R.id.imageView126 -> {
                EventBus.getDefault().post(ResultData(322, data.member_id.toString()))
            }
        }
    }

    override fun convert(holder: BinderVBHolder<ItemKpFirstDynamicLayoutBinding>, item: KpDynamicList.Data.DataX) {
        // The avatar is loaded as a circle through the Glide-based loadCircleImage helper.
        holder.viewBinding.imageView126.loadCircleImage(context, item.head_img_url)
        holder.viewBinding. nameTv.text = item.name
        holder.viewBinding. createTimeTv.text = item.create_time
        // setVisible leaves the view in the layout and only toggles whether it is drawn.
        holder.setVisible(R.id.imageView129, item.is_auth == 1)
        holder.setVisible(R.id.imageView131, item.is_guanzhu == 0)
        holder.viewBinding. textView141.setExpandStatusListener(this)
        // The position tag lets onExpandClick find this entry without keeping the item.
        holder.viewBinding. textView141.setTag(holder.adapterPosition)
        holder.viewBinding. textView141.setText(LinkifyUtils.linkify(item.content))
        // Without LinkMovementMethod the spans from LinkifyUtils would show but not react to taps.
        holder.viewBinding. textView141.contentText.movementMethod = LinkMovementMethod.getInstance()
        holder.viewBinding. textView141.visibility =
            if (EmptyCheckUtils.isNotEmpty(item.content)) View.VISIBLE else View.GONE
        holder.setVisible(
            com.kp5000.Main.R.id.linearlayout,
            EmptyCheckUtils.isNotEmpty(item.position)
        )
        holder.viewBinding. replyCountTv.text = item.position
        holder.viewBinding. imageView133.text = item.share_num.toString()
        holder.viewBinding. imageView134.text = item.comment_num.toString()
        holder.viewBinding. imageView135.text = item.laud_num.toString()
        // is_laud of 1 selects the filled like icon and any other value selects the plain one,
        // placed at the start edge with its own size.
        if (item.is_laud == 1) {
            holder.viewBinding. imageView135.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_first_already_dianzan,
                0,
                0,
                0
            )
        } else {
            holder.viewBinding. imageView135.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_first_dianzan,
                0,
                0,
                0
            )
        }
        // setGone with true removes the view, so the zanlist section disappears when the list is
        // null or empty.
        holder.setGone(
            R.id.constraintLayout33,
            EmptyCheckUtils.isEmpty(item.zanlist)
        )
        holder.setGone(R.id.recyclerView4, EmptyCheckUtils.isEmpty(item.comment))
        // A new flow adapter is built on every bind, so a recycled row never keeps the previous
        // entry's list.
        val mFlowAdapter: FlowAdapter<KpDynamicList.Data.DataX.Zanlist> =
            ZanListFlowAdapter(
                context,
                R.layout.item_kp_dianzan_text_layout,
                holder.viewBinding. recyclerView3
            )
        mFlowAdapter.setData(item.zanlist)
        holder.viewBinding. recyclerView3.setAdapter(mFlowAdapter)
        holder.viewBinding. recyclerView4.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = BaseBinderAdapter()
        // CommentBinder receives the parent item, so each comment row can reach the entry it
        // belongs to.
        adapter.addItemBinder(KpDynamicList.Data.DataX.Comment::class.java, CommentBinder(item))
        val arrayList: MutableList<KpDynamicList.Data.DataX.Comment> = ArrayList()
        // A null or empty comment list is replaced on the item itself, so later readers of
        // item.comment get a non-null list.
        if (EmptyCheckUtils.isEmpty(item.comment)) {
            item.comment = ArrayList()
        }
        item.comment?.let {
            arrayList.addAll(it)
        }
        // The comments are copied into a fresh list first, so the nested adapter does not share
        // the item's own list.
        adapter.setNewInstance(arrayList as MutableList<Any>)
        holder.viewBinding. recyclerView4.adapter = adapter
        val adapter2 =  BaseBinderAdapter()
        adapter2.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter2.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter2.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
        holder.viewBinding. itemRecyclerView.adapter = adapter2
        val arrayList3 = ArrayList<Any>()
        // For file_type 1, one resource becomes a single large image; two or four become a
        // 2-column grid; other counts, for example 3 or 5, become a 3-column grid.
        if (item.file_type == 1) {
            if (EmptyCheckUtils.isNotEmpty(item.resource) && item.resource.size == 1) {
                holder.viewBinding. itemRecyclerView.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                arrayList3.add(BigImageBean(item.resource[0].resource_url ?: ""))
            } else {
                if (EmptyCheckUtils.isNotEmpty(item.resource) && item.resource.size == 2 || item.resource.size == 4) {
                    holder.viewBinding. itemRecyclerView.layoutManager =
                        GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
                } else if (EmptyCheckUtils.isNotEmpty(item.resource)) {
                    holder.viewBinding. itemRecyclerView.layoutManager =
                        GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                }
                arrayList3.addAll(toImageBeans(item.resource))
            }
        } else if (EmptyCheckUtils.isNotEmpty(item.resource) && item.resource.size == 1) {
            holder.viewBinding. itemRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            arrayList3.add(VideoImageBean(item.resource[0].cover_url ?: "", videoUrl = item.resource[0].resource_url ))
        }
        adapter2.setList(arrayList3)
        // An empty media list makes the view INVISIBLE rather than GONE, so it still takes up its
        // space.
        holder.viewBinding. itemRecyclerView.visibility =
            if (!EmptyCheckUtils.isEmpty(arrayList3)) View.VISIBLE else View.INVISIBLE
        holder.viewBinding. imageView135.setOnClickListener(this)
        holder.viewBinding. imageView134.setOnClickListener(this)
        holder.viewBinding. imageView133.setOnClickListener(this)
        holder.viewBinding. imageView131.setOnClickListener(this)
        holder.viewBinding. imageView130.setOnClickListener(this)
        holder.viewBinding. imageView126.setOnClickListener(this)
        // These tags carry the position at bind time; onClick turns them back into the entry.
        holder.viewBinding. imageView135.setTag(holder.adapterPosition)
        holder.viewBinding. imageView134.setTag(holder.adapterPosition)
        holder.viewBinding. imageView133.setTag(holder.adapterPosition)
        holder.viewBinding. imageView131.setTag(holder.adapterPosition)
        holder.viewBinding. imageView130.setTag(holder.adapterPosition)
        holder.viewBinding. imageView126.setTag(holder.adapterPosition)
        // A tap on the row itself uses the captured item directly instead of a tag lookup.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KpDynamicDetailActivity.launcher.start(context, item)
            }
        })
    }

    /**
     * Each resource maps to an ImageBean in the same order, with a missing resource_url becoming
     * an empty string.
     */
    private fun toImageBeans(arrayList: List<KpDynamicList.Data.DataX.Resource>): List<ImageBean> {
        val arrayList2 = ArrayList<ImageBean>()
        for (innerCircleItemBean in arrayList) {
            arrayList2.add(
                ImageBean(
                    innerCircleItemBean.resource_url ?: ""
                )
            )
        }
        return arrayList2
    }
}
