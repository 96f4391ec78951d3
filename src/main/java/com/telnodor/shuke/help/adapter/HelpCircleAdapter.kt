/*
 * Binds each help post of a home feed list to its row view: author, reward, relative time, text,
 * location, counts, media grid, applicant avatars and a role-dependent action button. Each bind
 * builds a fresh media adapter and avatar adapter for the nested lists. Action-row clicks go to an
 * external listener with the holder's position, while avatar, address and avatar-strip taps start
 * activities directly. The expand state of the collapsible panel is kept on the item itself
 * (isSelected), so convert can restore it when the row is recycled.
 */
package com.telnodor.shuke.help.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kp5000.Main.R as MainR
import com.sdk.cp.R as SdkR
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.VideoImageBinder
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.listener.AnimationEndListener
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.AnimationUtils
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.CheckMapActivity
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.wight.ExpandTextView
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/**
 * Uses the supplied list as its data and mixes in LoadMoreModule, so pagination is driven through
 * the adapter's loadMoreModule by its owner.
 */
class HelpCircleAdapter(mutableList: MutableList<HelpBean.Data.DataX>) : BaseQuickAdapter<HelpBean.Data.DataX, BaseViewHolder>(R.layout.item_home_circle_help_layout,mutableList), LoadMoreModule {

    /**
     * Receives the praise, comment, share and apply row clicks; while null those clicks do
     * nothing.
     */
    var listener: OnItemClickListener?=null

    /**
     * Wraps each path string in an ImageBean, keeping order; an empty list gives an empty result.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val imageBeans = ArrayList<ImageBean>()
        list.forEach {
            imageBeans.add(ImageBean(it))
        }
        return imageBeans
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }
    /**
     * Runs on every bind, including rebinds of recycled holders, so each listener and view state
     * is set again here rather than once per holder.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: HelpBean.Data.DataX) {
        val headImg = holder.getView<ImageView>(MainR.id.imageView48)
        val nickName = holder.getView<TextView>(MainR.id.textView137)
        val money = holder.getView<TextView>(MainR.id.textView138)
        val moneyImg = holder.getView<ImageView>(MainR.id.imageView49)
        val time = holder.getView<TextView> (MainR.id.textView139)
        val text = holder.getView<ExpandTextView>(MainR.id.textView141)
        val content = holder.getView<RecyclerView> (MainR.id.recyclerView)
        val address = holder.getView<TextView>(MainR.id.textView142)
        val praise = holder.getView<LinearLayout>(MainR.id.linearlayout1)
        val comment = holder.getView<LinearLayout>(MainR.id.linearlayout2)
        val share = holder.getView<LinearLayout>(MainR.id.linearlayout3)
        val apply = holder.getView<LinearLayout>(MainR.id.linearlayout4)
        val line = holder.getView<View>(MainR.id.line)
        val baoming_tv = holder.getView<TextView>(MainR.id.baoming_tv)
        val zanshang_tv = holder.getView<TextView>(MainR.id.zanshang_tv)
        val pinglunTv = holder.getView<TextView> (MainR.id.pinglunTv)
        val baomingRv = holder.getView<RecyclerView> (R.id.baomingRv)
        val expectationTv = holder.getView<TextView> (R.id.textView146)
        val serviceTime = holder.getView<TextView> (R.id.textView147)
        val categoryTv = holder.getView<TextView> (R.id.textView148)
        val contentTv = holder.getView<TextView> (R.id.textView149)
        val typeTv = holder.getView<TextView> (MainR.id.textView150)
        val num = holder.getView<TextView> (R.id.baoming_tv_num)


        // Builds the MyBean from the bound item's fields, which the lambda captures at bind time.
        headImg.setOnClickListener {
            PresonDetailActivity.start(
                context,
                MyBean(item.header_pic, item.nick_name, item.id.toString(), item.sex.toString(), item.member_id)
            )
        }
        // All four rows pass the clicked view and holder.adapterPosition, so the listener must
        // tell them apart by view id; the position is read at click time, not captured during
        // bind.
        praise!!.setOnClickListener {
            listener?.onItemClick(it,holder.adapterPosition)
        }
        comment!!.setOnClickListener {
            listener?.onItemClick(it,holder.adapterPosition)
        }
        share!!.setOnClickListener {
            listener?.onItemClick(it,holder.adapterPosition)
        }

        apply!!.setOnClickListener {
            listener?.onItemClick(it,holder.adapterPosition)
        }
        // findActivity walks the view's context chain; if no Activity is found the tap is ignored,
        // otherwise the map opens with 0 and the post id.
        address!!.setOnClickListener {
            val find = findActivity(it)
            find?.let { f ->
                CheckMapActivity.start(f,0,item.id)
            }

        }

        val ivMore: ImageView = holder.getView(R.id.imageView103)
        // The arrow is disabled until its rotation ends, so repeated taps cannot start overlapping
        // expand/collapse animations.
        ivMore.setOnClickListener {
            //执行动画
            ivMore.isEnabled = false

            val layout = holder.getView<LinearLayout>(R.id.linearLayout13)
            // isSelected is the expanded flag; both branches animate the panel against a 45dp
            // dimension converted to pixels for the current density.
            if (item.isSelected) {
                //已经展开了
                //向上折叠动画
                AnimationUtils.collapse(layout, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 45.0))
                //箭头向上旋转
                AnimationUtils.rotate(ivMore, 0f, 180f, object : AnimationEndListener() {
                    override fun onAnimationEnd() {
                        ivMore.clearAnimation()
                        ivMore.isEnabled = true
                        ivMore.setImageResource(R.mipmap.home_circle_more_img)

                    }
                })
                // The flag flips right away, not in onAnimationEnd, so a rebind mid-animation
                // already sees the new state.
                item.isSelected = false
            } else {
                //没有展开
                //向下展开动画
                AnimationUtils.expand(layout, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 45.0))
                //箭头向下旋转
                AnimationUtils.rotate(ivMore, 0f, 180f, object : AnimationEndListener() {
                    override fun onAnimationEnd() {
                        ivMore.isEnabled = true
                        ivMore.clearAnimation()
                        ivMore.setImageResource(R.mipmap.home_circle_more_down)
                    }
                })
                item.isSelected = true
            }
        }
        // Restores icon and panel visibility from the item, since a recycled holder may still show
        // another item's state.
        if (item.isSelected) {
            holder.setImageResource(R.id.imageView103, R.mipmap.home_circle_more_down)
            holder.setGone(R.id.linearLayout13, false)
        } else {
            holder.setImageResource(R.id.imageView103, R.mipmap.home_circle_more_img)
            holder.setGone(R.id.linearLayout13, true)
        }

          UserHelper.loadAvatar(headImg,item.header_pic,item.sex)
        val formatRelativeTime = DateFormatUtils.formatRelativeTime(item.created_at)
        time.text = formatRelativeTime
        text.setText(item.content)
        nickName.text = item.nick_name
        // has_praise 1 means the current user already praised it: highlighted colour and selected
        // icon; any other value uses the plain style.
        if (item.has_praise == 1) {
            zanshang_tv.setTextColor(context.getColor(R.color.main_color))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_zanshang_select, 0, 0, 0);
        } else {
            zanshang_tv.setTextColor(context.getColor(R.color.text_color_666))
            zanshang_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_zanshang, 0, 0, 0);
        }
        // A zero count shows the fixed label instead of a number; e.g. praise_count 12 shows "12",
        // 0 shows the label.
        val s = if (item.praise_count == 0) "赞赏" else item.praise_count.toString()
        zanshang_tv.text = s
        pinglunTv.text = if(item.comment_count == 0) "评论" else item.comment_count.toString()
        val s1 = item.get_money
        money.text = "${s1}币"

        // Province and city are added only when they differ from the cached location. Example:
        // cache province P, city C and item P, D, area A give "D" + "A", shown as "<dist>•DA".
        var addressStr = ""
        if(LocationCache.getProvince() != item.province) {
            addressStr += item.province
        }
        if(LocationCache.getCity() != item.city) {
            addressStr += item.city
        }
        addressStr += item.area
        address.text = "${item.dist}•${addressStr}"
        serviceTime.text  = "服务时间：${item.date_time}"
        categoryTv.text  = item.theme_name
        contentTv.text  =  item.target_name
        typeTv.text =  item.pay_type
        expectationTv.text =  "期望：${item.hope}"
        num.text =  "已报名：${item.apply_count}人"


        // Requires a non-empty own member_id first, so with no logged-in user the comparison is
        // skipped and the has_apply branch is used.
        val myUserInfos: UserInfoBean.Data? = UserHelper.getUserInfo()
        if (EmptyCheckUtils.isNotEmpty(myUserInfos?.member_id) && UserHelper.getUserInfo()?.member_id == item.member_id) {
            //是自己的，则设为删除
            baoming_tv.text = context.getString(R.string.shangchu)
            baoming_tv.setTextColor(context.getColor(R.color.text_color_666))
            holder.setGone(R.id.textView382, true)
            baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_delete, 0, 0, 0);
        } else {
            // has_apply 0 gives the plain state with textView382 gone; any other value shows the
            // selected style and textView382.
            if (item.has_apply == 0) {
                baoming_tv.text = context.getString(R.string.baoming)
                holder.setGone(R.id.textView382, true)
                baoming_tv.setTextColor(context.getColor(R.color.text_color_666))
                baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_baoming, 0, 0, 0);
            } else {
                baoming_tv.text = context.getString(R.string.yibaoming)
                holder.setGone(R.id.textView382, false)
                baoming_tv.setTextColor(context.getColor(R.color.main_color))
                baoming_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.home_circle_baoming_select, 0, 0, 0);
            }

        }


        //内容
        val adapterRecycler = com.chad.library.adapter.base.BaseBinderAdapter()
        // Binders are keyed by bean class, so the type of each object added to dataContent decides
        // which binder draws it.
        adapterRecycler.addItemBinder(BigImageBean::class.java,BigImageBinder())
        adapterRecycler.addItemBinder(ImageBean::class.java,CircleImageBinder())
        adapterRecycler.addItemBinder(VideoImageBean::class.java,VideoImageBinder())
        content.adapter = adapterRecycler
        //1，图片，其他，视频
        val dataContent = ArrayList<Any>()
        // file_type 1 is images: a single file uses one BigImageBean in a vertical list, several
        // use a 3-column grid. Other types use a single VideoImageBean only when there is exactly
        // one file; otherwise dataContent stays empty.
        if(item.file_type == 1) {
//            图片
            if(item.files!!.size == 1) {
                content.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                dataContent.add(BigImageBean(item.files!![0]))
            }
            else {
                content.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
                dataContent.addAll(toImageBeans(item.files!!))
            }
        }
        else {
            //视频
            if(item.files!!.size == 1) {
                content.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                dataContent.add(VideoImageBean(item.files!![0]))
            }
        }
        // setList replaces the fresh adapter's data in one step after the layout manager is
        // chosen.
        adapterRecycler.setList(dataContent)

        //设置报名头像列表
        baomingRv.setOnTouchListener(HelpTouchListener(item))
        // The touch listener set just above lets a tap on the avatar strip open the post detail
        // while still allowing horizontal scrolling.
        baomingRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The applicant list is copied with toMutableList, so the avatar adapter does not share
        // the item's list instance.
        val adapter =
            ApplyAvatarAdapter(item, R.layout.item_item_image_avater, item.apply_member.toMutableList())
        baomingRv.adapter = adapter


        // setVisible keeps the reward views' space when reward is 0, whereas the setGone calls
        // below remove their views from layout.
        holder.setVisible(MainR.id.imageView49,item.reward != 0)
        holder.setVisible(MainR.id.textView138,item.reward != 0)
        holder.setGone(MainR.id.line,item.can_apply == 0)
        holder.setGone(MainR.id.linearlayout4,item.can_apply == 0)
        // The hope line hides when empty, and the whole applicant block hides when there are no
        // applicants.
        holder.setGone(R.id.textView146,item.hope.isEmpty())
        holder.setGone(R.id.baomingLL,item.apply_member.isEmpty())
    }

    /**
     * Shows one applicant avatar per string, loaded as a circular image into the SDK layout's
     * image view.
     */
    class ApplyAvatarAdapter(
        data: HelpBean.Data.DataX, layoutResId: Int,
        data1: MutableList<String>
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data1) {

        override fun convert(holder: BaseViewHolder, item: String) {
            val ivPic = holder.getView<ImageView>(SdkR.id.image)
            ivPic.loadCircleImage(context, item)
        }


    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a null view, or a chain ending in a
     * non-wrapper context, returns null.
     */
    fun findActivity(view: View?): Activity? {
        if (view == null) {
            return null
        }
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Opens the post detail on ACTION_UP unless the list is being dragged; for a non-RecyclerView
     * view the cast gives null, which is not SCROLL_STATE_DRAGGING, so the tap still opens.
     */
    class HelpTouchListener(private val item: HelpBean.Data.DataX) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_UP -> if ((v as? RecyclerView)?.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val activity = ActivityFinder.instance.findActivity(v)
                    activity?.let {
                        HelpDetailActivity.start(
                            it,
                            MyBean(item.header_pic, item.nick_name, item.id.toString(), item.sex.toString(), item.member_id)
                        )
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView keeps handling its
            // own scrolling.
            return false
        }
    }
}
