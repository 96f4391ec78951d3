/*
 * Shows one red packet: an author header, a comment list and a bottom area whose layout depends on
 * the packet's state. initData builds a partial detail from the MyBean in the intent so the screen
 * can draw at once, then asks the presenter for the full detail. Presenter callbacks and EventBus
 * codes later replace or change the shared field item. Every bind method, title and click handler
 * reads item, and the adapter's position 0 is kept pointing at it. Tapping the start image plays a
 * one-loop gif; when the gif ends it goes through onItemClick to the grab request, whose result
 * reloads the detail and posts an event for other screens.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.taobao.windvane.config.GlobalConfig
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.base.library.event.ResultData
import com.base.library.util.DateFormatUtils
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.base.library.util.SharedPrefs
import com.google.android.material.appbar.AppBarLayout
import com.hyphenate.easeui.model.EaseEvent
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as RedPacketDetailAdapter
import com.telnodor.shuke.help.binder.CommentBinder2
import com.telnodor.shuke.help.binder.RedpacketDetailBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.home.QianRedPacketBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.share.ShareController
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.home.OnCountListener
import com.telnodor.shuke.help.contract.DynamicDetailView
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.easeui.chat.viewmodel.ChatViewModel
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.RedPacketView
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.view.wight.TimeTextLinearlayout
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class RedPacketDetailActivity :
    BaseActivity<DynamicDetailView, CommentPresenter<DynamicDetailView>>(),
    DynamicDetailView, View.OnClickListener, OnItemClickListener,
    RedPacketView, OnCountListener {
    /**
     * The detail currently shown. initData sets it to a partial copy holding only avatar, member
     * id, nick name and sex. refreshItem and events 278, 279 and 281 replace it, and the count and
     * follow callbacks change its fields in place.
     */
    private lateinit var item: RedpacketDetailBean.Data
    /**
     * Multi-type list. Position 0 always holds the detail row and later positions hold
     * PublishComment.Data.DataX comments, so comment insertion and removal must allow for that
     * first row.
     */
    private lateinit var adapter: com.chad.library.adapter.base.BaseBinderAdapter
    /**
     * Used only to seed the adapter in initAdapter; later updates go through adapter.data
     * directly.
     */
    private lateinit var list: MutableList<Any>
    /**
     * The intent bean. Its id is the red packet id used for every detail, grab and comment
     * request. It is not reassigned after initData.
     */
    private lateinit var preItem: MyBean
    /**
     * Next comment page to request. Pull-to-refresh resets it to 1, and showPublishComment
     * increases it after each response.
     */
    private var page = 1
    /**
     * Running sum of vertical scroll since the list was created. It is compared with the top of
     * time_ll inside the first row.
     */
    private var scrollOffset: Int = 0

    override fun getCustomView(): View? {
        return null
    }

    /**
     * Styles the toolbar only when it contains the right icon. The bar becomes transparent and is
     * padded by the status bar height, as is title_tv, and the title and back icon turn white. The
     * "more" icon sends clicks to onClick, which opens the member menu. A null view leaves
     * everything as super set it.
     */
    override fun onCustomToolbarInit(view: View?) {
        super.onCustomToolbarInit(view)
        var right: ImageView? = null
        var title: TextView? = null
        if (view != null)
            right = view.findViewById<ImageView>(R.id.toolbar_search_right)
        if (view != null) {
            title = view.findViewById<TextView>(R.id.toolbar_title)
        }
        if (right != null) {
            right.visibility = View.VISIBLE
            right.setOnClickListener(this)
            right.setImageResource(R.mipmap.white_more_img)
            view?.setBackgroundResource(R.color.transparent)
            view?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            findViewById<TextView>(R.id.title_tv).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
            title?.setTextColor(Color.WHITE)
            toolbar?.setNavigationIcon(R.mipmap.back_left_white)
        }
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun isBackEnabled() = true

    override fun getTitleRes() = R.string.kongzifu

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun getLayoutResId(): Int {
        return R.layout.home_red_packet_detail_layout_activity
    }

    /**
     * Left empty; the intent extra is read in initData instead.
     */
    override fun initExtras(extras: Bundle?) {}

    override fun initListener() {
        // Both views start on onClick. For the owner's packet, bindSelfTop later gives textview240
        // its own group chat listener in place of this one.
        findViewById<ImageView>(R.id.imageView57).setOnClickListener(this@RedPacketDetailActivity)
        findViewById<TextView>(R.id.textview240).setOnClickListener(this@RedPacketDetailActivity)
        val refreshView = findViewById<SwipeRefreshLayout>(R.id.refresh_view)
        // With scaling on, the refresh spinner moves from 20px above its start to 100px down.
        refreshView.setProgressViewOffset(true, -20, 100)
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滑动的距离
                super.onScrolled(recyclerView, dx, dy)
                // Example: dy values of 120, 150 and -30 sum to 240. If time_ll inside row 0 has a
                // top of 200, the pinned time_ll_1 copy shows; scrolling back below 200 hides it
                // again.
                scrollOffset += dy
                // getViewByPosition gives null while row 0 is not attached. That turns into 0, and
                // the early return then leaves the pinned bar as it was.
                val innerHeight =
                    adapter.getViewByPosition(0, R.id.time_ll)?.top ?: 0
                LogUtils.logHelpError("sum:$scrollOffset  innerHeight:$innerHeight")
                if (innerHeight == 0) return
                if (scrollOffset >= innerHeight) {
                    findViewById<ConstraintLayout>(R.id.time_ll_1).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.time_ll_1).visibility = View.GONE
                }
            }
        })
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val refreshViewS = findViewById<SwipeRefreshLayout>(R.id.refresh_view)
                // Swipe refresh works only while the app bar is fully expanded (offset 0).
                // Collapsed offsets are negative, and the refresh gesture would otherwise fight
                // the collapse.
                refreshViewS.isEnabled = verticalOffset >= 0
                val offset = -verticalOffset

                // Example: with totalScrollRange 390 the threshold is 300. Once the bar is
                // collapsed by 300px or more, the title switches to the status text from
                // getHeaderStatusText.
                if (offset >= (appBarLayout.totalScrollRange / 1.3)) {
                    val title = getHeaderStatusText()
                    findViewById<TextView>(R.id.title_tv).text = title
                } else {
                    findViewById<TextView>(R.id.title_tv).text = "红包信息"
                }
                // frameLayout_top becomes visible only at full collapse. Otherwise it is
                // INVISIBLE, so it keeps its space.
                if (offset >= appBarLayout.totalScrollRange) {
                    setViewVisible(findViewById<ConstraintLayout>(R.id.frameLayout_top), true)

                } else {
                    setViewVisible(findViewById<ConstraintLayout>(R.id.frameLayout_top), false)
                }
            }
        })
    }

    override fun initData() {
        // Needs the "detail_info" extra that start() puts in. Without it the cast throws.
        val bean = intent.getSerializableExtra("detail_info") as MyBean
        preItem = bean
        // A partial detail with only the fields MyBean carries. sex is a String there, so a
        // non-numeric value throws NumberFormatException here.
        item = RedpacketDetailBean.Data(
            header_pic = preItem.header_pic,
            member_id = preItem.member_id,
            nick_name = preItem.nick_name,
            sex = preItem.sex.toInt()
        )
        // The follow icon, chat button and signature stay hidden until a full detail arrives;
        // bindBottomInfo and bindSelfTop show them again.
        setViewVisible(findViewById<ImageView>(R.id.imageView57), false)
        setViewVisible(findViewById<TextView>(R.id.textview240), false)
        setViewVisible(findViewById<TextView>(R.id.textView241), false)
        bindTop(item)
        initAdapter(preItem)
        // Loads the full detail. A non-null result is applied through showRedPacketSummary and
        // then refreshItem.
        getPresenter().loadRedPacketDetail(preItem.id)
        // Each "message_change" event on the chat message bus reloads the detail. The observer is
        // tied to this activity's lifecycle.
        val chatViewModel: ChatViewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        chatViewModel.getMessageBus().with<EaseEvent>("message_change", EaseEvent::class.java)
            .observe(this, Observer<EaseEvent> {
                getPresenter().loadRedPacketDetail(preItem.id)
            })
    }

    private fun initAdapter(bean: MyBean) {
        // Binders are registered by class, so only RedpacketDetailBean.Data and
        // PublishComment.Data.DataX objects can be placed in the adapter's data.
        list = mutableListOf()
        adapter = RedPacketDetailAdapter()
        val detailBinder = RedpacketDetailBinder()
        adapter.addItemBinder(RedpacketDetailBean.Data::class.java, detailBinder)
        val commentBinder = CommentBinder2()
        adapter.addItemBinder(PublishComment.Data.DataX::class.java, commentBinder)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Row 0 starts as a second partial copy. refreshItem and the count methods later overwrite
        // adapter.data[0] with item, after which both point to the same object.
        list.add(
            RedpacketDetailBean.Data(
                header_pic = bean.header_pic,
                member_id = bean.member_id,
                nick_name = bean.nick_name,
                sex = bean.sex.toInt()
            )
        )
        adapter.setList(list)
        // No comment request is made at startup here. Comments come only through this refresh
        // listener and the load-more listener, and page 1 replaces the comment rows.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            page = 1
            requestComments()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestComments()
        }
        adapter.loadMoreModule.isAutoLoadMore = true
        // Clicks the detail binder reports come back to this activity's onItemClick.
        detailBinder.listener = this
        commentBinder.setCommentType(0)
    }

    private fun bindTop(item: RedpacketDetailBean.Data) {
        // The owner check compares the logged-in user's member_id with the packet's. A missing
        // user or a missing id falls to the other-user layout, which offers follow and chat
        // instead of the profile and group chat.
        val top: View = if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()) &&
            EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id) &&
            UserHelper.getUserInfo()?.member_id == item.member_id
        ) {
            val top: View = LayoutInflater.from(this).inflate(
                R.layout.red_packet_top_self_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
            )
            bindSelfTop(top, item)
            top
        } else {
            val top: View = LayoutInflater.from(this).inflate(
                R.layout.red_packet_top_no_self_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
            )
            bindOtherUserTop(top, item)
            top
        }
        // header_iv and nickName_tv belong to the activity layout, not to the inflated header, so
        // every call refreshes them.
        UserHelper.loadAvatar(findViewById<ImageView>(R.id.header_iv), item.header_pic, item.sex)
        findViewById<TextView>(R.id.nickName_tv).text = item.nick_name
        // Clearing first matters because bindTop runs again from refreshItem and event 281.
        // Without it, headers would stack up.
        findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.frameLayout).addView(top)
    }

    private fun bindOtherUserTop(top: View, data: RedpacketDetailBean.Data) {
        // 是否关注
        val attentionIv = top.findViewById<ImageView>(R.id.attention_img)
        // Attention values 0 and 2 both mean not followed, and any other value counts as followed.
        // onClick and bindBottomInfo use the same rule.
        attentionIv.isSelected = data.attention != 0 && data.attention != 2
        val attentionTv = top.findViewById<TextView>(R.id.attention_tv)
        //显示关注状态
        attentionTv.text = if (data.attention != 0 && data.attention != 2) "已关注" else "未关注"
        top.findViewById<ImageView>(R.id.imageView44).loadCircleImage(
            this,
            data.header_pic
        )
        // Both rows go to onClick: attention_rl toggles the follow and chat_rl opens a one-to-one
        // chat.
        top.findViewById<RelativeLayout>(R.id.attention_rl).setOnClickListener(this)
        top.findViewById<RelativeLayout>(R.id.chat_rl).setOnClickListener(this)
    }

    /**
     * Fills the owner's header with avatar, nick name and signature, using a fallback string when
     * the signature is empty. It also shows an age badge styled by sex. textview240 and chat_rl
     * are turned into group chat buttons.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSelfTop(top: View, b: RedpacketDetailBean.Data) {
        top.findViewById<ImageView>(R.id.imageView56).loadCircleImage(
            this,
            b.header_pic
        )
        top.findViewById<TextView>(R.id.textView166).text = b.nick_name
        top.findViewById<TextView>(R.id.textView168).text = if (EmptyCheckUtils.isNotEmpty(b.signature)) {
            b.signature
        } else {
            getString(R.string.haimeiyougexingqianming)
        }
        top.findViewById<TextView>(R.id.textView170).text = "${b.age}岁"
        // sex 1 gets the blue badge and male icon, 2 gets the pink badge and female icon, and any
        // other value keeps the layout's defaults.
        if (b.sex == 1) {
            top.findViewById<TextView>(R.id.textView170)
                .setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            top.findViewById<TextView>(R.id.textView170)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
        } else if (b.sex == 2) {
            top.findViewById<TextView>(R.id.textView170)
                .setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            top.findViewById<TextView>(R.id.textView170)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
        }
        val textView = findViewById<TextView>(R.id.textview240)
        setViewVisible(textView, true)
        findViewById<TextView>(R.id.textview240).text = getString(R.string.qunliao)
        // Replaces the onClick listener from initListener, so for the owner this button opens the
        // group chat and never the one-to-one chat.
        findViewById<TextView>(R.id.textview240).setOnClickListener {
            openGroupChat(b)
        }
        top.findViewById<RelativeLayout>(R.id.chat_rl).setOnClickListener {
            openGroupChat(b)
        }
    }

    /**
     * Owner: shows the signature (or a fallback), the rule box from bindUserInfo, and hides
     * nothing else. Others: shows the signature (or another fallback) and the follow and chat
     * buttons, hides the rule box, and inflates a nick name and scope row into frameLayout_center.
     * Both paths then set the bottom status and the praise and comment bar.
     */
    private fun bindBottomInfo(item: RedpacketDetailBean.Data) {
        setViewVisible(findViewById<TextView>(R.id.textView241), true)
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()) &&
            EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id) &&
            UserHelper.getUserInfo()?.member_id == item.member_id
        ) {
            findViewById<TextView>(R.id.textView241).text =
                if (EmptyCheckUtils.isNotEmpty(item.signature))
                    item.signature
                else GlobalConfig.context.getString(R.string.haimeiyougexingqianming)
            findViewById<ConstraintLayout>(R.id.constraint_rule).visibility = View.VISIBLE
            bindUserInfo(item)
        } else {
            findViewById<TextView>(R.id.textView241).text =
                if (EmptyCheckUtils.isNotEmpty(item.signature))
                    item.signature
                else GlobalConfig.context.getString(R.string.zhegerenhenlanmieouliuxia)
            setViewVisible(findViewById<View>(R.id.imageView57), true)
            setViewVisible(findViewById<View>(R.id.textview240), true)
            findViewById<ImageView>(R.id.imageView57).setImageResource(
                if (item.attention != 0 && item.attention != 2)
                    R.mipmap.redpacket_attention_img
                else R.mipmap.redpacket_attention_no_img
            )
            findViewById<ConstraintLayout>(R.id.constraint_rule).visibility = View.GONE
            val nickNameLayout =
                LayoutInflater.from(GlobalConfig.context).inflate(
                    R.layout.red_packet_center_nick_name_layout,
                    findViewById<FrameLayout>(R.id.frameLayout_center),
                    false
                )
            nickNameLayout.findViewById<TextView>(R.id.textView167).text = item.nick_name
            nickNameLayout.findViewById<TextView>(R.id.textView169).text = getScopeText(item)
            findViewById<FrameLayout>(R.id.frameLayout_center).removeAllViews()
            findViewById<FrameLayout>(R.id.frameLayout_center).addView(nickNameLayout)
        }
        bindBottomStatus(item)
        // A zero count shows the label text instead of the number: praise_count 0 gives "赞赏",
        // while 5 gives "5".
        findViewById<TextView>(R.id.textView185).text =
            if (item.praise_count == 0) "赞赏" else item.praise_count.toString()
        findViewById<TextView>(R.id.textView184).text =
            if (item.comment_count == 0) "评论" else item.comment_count.toString()
        // has_praise 1 gives the main colour and the selected icon; any other value gives grey.
        // refreshPraiseCount repeats this styling.
        if (item.has_praise == 1) {
            findViewById<TextView>(R.id.textView185).setTextColor(GlobalConfig.context.getColor(R.color.main_color))
            findViewById<TextView>(R.id.textView185).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select,
                0,
                0,
                0
            )
        } else {
            findViewById<TextView>(R.id.textView185).setTextColor(GlobalConfig.context.getColor(R.color.text_color_999))
            findViewById<TextView>(R.id.textView185).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang,
                0,
                0,
                0
            )
        }
        // These listeners are attached only here, so the bar's buttons respond only after a full
        // detail has been bound.
        findViewById<TextView>(R.id.textView184).setOnClickListener(this@RedPacketDetailActivity)
        findViewById<TextView>(R.id.textView185).setOnClickListener(this@RedPacketDetailActivity)
        findViewById<TextView>(R.id.share_tv).setOnClickListener(this@RedPacketDetailActivity)
    }

    /**
     * Order matters: start_second > 0 shows the countdown whatever has_get is. Only then does
     * has_get pick the layout. Example: start_second 0, has_get 0 and the_end 0 give the gif and,
     * the first time, the guide screen; the same with the_end 1 gives the ended message.
     */
    fun bindBottomStatus(item: RedpacketDetailBean.Data) {
        if (item.start_second > 0) {
            val v = LayoutInflater.from(GlobalConfig.context).inflate(
                R.layout.red_packet_item_contrain_kai_qiang_time_layout,
                findViewById<FrameLayout>(R.id.frameLayout_bottom),
                false
            )
            // The countdown is set up before the view is attached to frameLayout_bottom.
            startCountdown(v, item)
            findViewById<FrameLayout>(R.id.frameLayout_bottom).removeAllViews()
            findViewById<FrameLayout>(R.id.frameLayout_bottom).addView(v)
        } else {
            when (item.has_get) {
                -1 -> { //条件不满足
                    showNotStarted(item)
                }

                0 -> { //未领取
                    if (item.the_end == 1) {
                        val v = LayoutInflater.from(GlobalConfig.context).inflate(
                            R.layout.red_packet_already_no_get_money_layout,
                            findViewById<FrameLayout>(R.id.frameLayout_bottom),
                            false
                        )
                        v.findViewById<TextView>(R.id.content_tv).text =
                            GlobalConfig.context.getText(R.string.hongbaoshijianyijing)
                        findViewById<FrameLayout>(R.id.frameLayout_bottom).removeAllViews()
                        findViewById<FrameLayout>(R.id.frameLayout_bottom).addView(v)
                    } else {
                        showGifRedPacket(item)
                        // The guide activity opens whenever the stored "is_glide_red_packet" flag
                        // reads 0, which is also the default used when the flag is absent.
                        if (SharedPrefs.getPreference(this, "is_glide_red_packet", 0) == 0) {
                            HomeGlideSixActivity.start(this)
                        }
                    }
                }

                1 -> { //已拆开
                    val v = LayoutInflater.from(GlobalConfig.context).inflate(
                        R.layout.red_packet_already_get_money_layout,
                        findViewById<FrameLayout>(R.id.frameLayout_bottom),
                        false
                    )
                    // myself_got_money is shown as the string it arrives as.
                    v.findViewById<TextView>(R.id.textView182).text = item.myself_got_money
                    findViewById<FrameLayout>(R.id.frameLayout_bottom).removeAllViews()
                    findViewById<FrameLayout>(R.id.frameLayout_bottom).addView(v)
                }
                2 -> {
                    val v = LayoutInflater.from(GlobalConfig.context).inflate(
                        R.layout.red_packet_already_no_get_money_layout,
                        findViewById<FrameLayout>(R.id.frameLayout_bottom),
                        false
                    )
                    v.findViewById<TextView>(R.id.content_tv).text =
                        GlobalConfig.context.getText(R.string.yijingbeijingwan)
                    findViewById<FrameLayout>(R.id.frameLayout_bottom).removeAllViews()
                    findViewById<FrameLayout>(R.id.frameLayout_bottom).addView(v)
                }

                else -> {
                    // Any has_get value outside -1, 0, 1 and 2 falls back to the gif.
                    showGifRedPacket(item)
                }
            }

        }
    }

    /**
     * 显示拆开红包，不显示拆不开
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showGifRedPacket(item: RedpacketDetailBean.Data) {
        // Adds the gif into constraint instead of frameLayout_bottom. The first child with id
        // constraintLayout is removed before that. The gif layout is added only when no view with
        // the reassigned id is already in constraint.
        val gifImages = layoutInflater.inflate(
            R.layout.add_gif_image_layout,
            findViewById<ConstraintLayout>(R.id.constraint),
            false
        )
        val gifImage = gifImages.findViewById<GifImageView>(R.id.gif_image)
        val gifStartImage = gifImages.findViewById<ImageView>(R.id.gif_start_img)
        // Giving the gif the id com.sdk.cp.R.id.image serves two purposes. It is how getViewById
        // detects a gif that was already added, and it is how onItemClick sends the finished
        // animation to the grab branch.
        gifImage.id = com.sdk.cp.R.id.image
        // The cast expects the layout's gif_image to hold a GifDrawable. One loop means duration,
        // in ms, is exactly how long the click must wait before requesting the grab.
        val gifDrawable = gifImage.drawable as GifDrawable
        gifDrawable.setLoopCount(1)
        val duration = gifDrawable.duration
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint)
        val viewById = constraintLayout.getViewById(gifImage.id)
        if (EmptyCheckUtils.isNotEmpty(findViewById<ConstraintLayout>(R.id.constraint))) {
            val layout = findViewById<ConstraintLayout>(R.id.constraint)
            for (index in 0 until layout.childCount) {
                val view1 = layout.getChildAt(index)
                if (view1.id == R.id.constraintLayout) {
                    layout.removeView(layout.getChildAt(index))
                    break
                }
            }
        }
        if (EmptyCheckUtils.isEmpty(viewById)) {
            findViewById<ConstraintLayout>(R.id.constraint).addView(gifImages)
        }
        gifStartImage.setOnClickListener(GifStartClickListener(item, gifStartImage, gifImage, gifDrawable, duration))
    }

    /**
     * Runs one tap on the start image: hide it, play the gif once, then request the grab after the
     * gif's duration. The constructor values are captured when showGifRedPacket builds it, so a
     * later change to item does not reach data.
     */
    inner class GifStartClickListener(
        private val data: RedpacketDetailBean.Data,
        private val startImage: ImageView,
        private val gifImage: GifImageView,
        private val gifDrawable: GifDrawable,
        private val duration: Int
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            // A positive numeric amount means this user already holds money from the packet, so
            // the tap is ignored. "1.5" returns here; "0.0", an empty string or non-numeric text
            // go on.
            if (StringUtils2.isNumeric(data.myself_got_money) && data.myself_got_money.toDouble() > 0) return
            // setViewGone removes the start image from layout, while setViewGone(..., false) makes
            // the gif visible.
            setViewGone(startImage, true)
            setViewGone(gifImage, false)
            if (gifImage.drawable is GifDrawable) {
                gifDrawable.start()
            }
            // Posting through the view runs the grab on the main thread once the single loop has
            // finished.
            gifImage.postDelayed(GifStartRunnable(), duration.toLong())
        }

        /**
         * Calls onItemClick with the gif view, whose reassigned id selects the branch that calls
         * loadQianRedPacket.
         */
        inner class GifStartRunnable : Runnable {
            override fun run() {
                this@RedPacketDetailActivity.onItemClick(gifImage, 0)
            }
        }
    }

    /**
     * GONE removes the view from layout. Compare setViewVisible, whose false branch only hides the
     * view and keeps its space.
     */
    fun setViewGone(fl: View, isGone: Boolean) {
        fl.visibility = if (isGone) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Hidden views stay INVISIBLE, so the surrounding layout does not shift when they are shown
     * again.
     */
    fun setViewVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * 红包领取条件不满足
     */
    private fun showNotStarted(data: RedpacketDetailBean.Data) {
        // Used for has_get -1. It shows the condition message and makes the row linearLayout18
        // visible with the packet's sex and age requirements.
        val v = LayoutInflater.from(GlobalConfig.context).inflate(
            R.layout.red_packet_already_no_get_money_layout,
            findViewById<FrameLayout>(R.id.frameLayout_bottom),
            false
        )
        v.findViewById<TextView>(R.id.content_tv).text =
            GlobalConfig.context.getText(R.string.gaihongbaoyijingshezhi)
        v.findViewById<LinearLayout>(R.id.linearLayout18).visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.textView169).text = getSexText(data)
        v.findViewById<TextView>(R.id.textView170).text = getAgeText(data)
        findViewById<FrameLayout>(R.id.frameLayout_bottom).removeAllViews()
        findViewById<FrameLayout>(R.id.frameLayout_bottom).addView(v)
    }

    /**
     * Fills the owner's rule box in the activity layout with scope, sex requirement, age
     * requirement, start datetime and end datetime.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(item: RedpacketDetailBean.Data) {
        findViewById<TextView>(R.id.textView169).text = getScopeText(item)
        findViewById<TextView>(R.id.textView167).text = getSexText(item)
        findViewById<TextView>(R.id.textView171).text = "年龄：${getAgeText(item)}"
        findViewById<TextView>(R.id.textView172).text =
            GlobalConfig.context.getString(R.string.kaiqiangshijian) + item.start_datetime
        findViewById<TextView>(R.id.textView173).text =
            GlobalConfig.context.getString(R.string.jieshushijian) + item.end_datetime
    }

    /**
     * red_sex 0 and any unknown value give the shared text; 1 and 2 give the two single-sex texts.
     */
    private fun getSexText(item: RedpacketDetailBean.Data): String {
        return when (item.red_sex) {
            0 -> {
                return "男女共享"
            }
            1 -> {
                return "帅哥专享"
            }
            2 -> {
                return "美女专享"
            }
            else -> "男女共享"
        }
    }

    /**
     * red_age 0 to 5 map to fixed strings; any other value gives the buxian string.
     */
    private fun getAgeText(item: RedpacketDetailBean.Data): String {
        return when (item.red_age) {
            0 -> return GlobalConfig.context.getString(R.string.nianlingbuxian)
            1 -> return GlobalConfig.context.getString(R.string.age18_23)
            2 -> return GlobalConfig.context.getString(R.string.age24_30)
            3 -> return GlobalConfig.context.getString(R.string.age31_40)
            4 -> return GlobalConfig.context.getString(R.string.age41_50)
            5 -> return GlobalConfig.context.getString(R.string.age50)
            else -> GlobalConfig.context.getString(R.string.buxian)
        }
    }

    /**
     * Scope 2 appends province and city after a dot, and 3 also appends the area. Scope 4 uses
     * distance with a km suffix, so a distance of 3 gives the fujin string plus "•3km". Scope 1
     * and unknown values give the quanguo string alone.
     */
    private fun getScopeText(item: RedpacketDetailBean.Data): String {
        return when (item.scope) {
            1 -> return GlobalConfig.context.getString(R.string.quanguo)
            2 -> return GlobalConfig.context.getString(R.string.quanshi) + "•" + item.province + item.city
            3 -> return GlobalConfig.context.getString(R.string.quanqu) + "•" + item.province + item.city + item.area
            4 -> return GlobalConfig.context.getString(R.string.fujin) + "•" + item.distance + "km"
            else -> GlobalConfig.context.getString(R.string.quanguo)
        }
    }

    /**
     * Follows the same order as bindBottomStatus, so the title matches the bottom area. Example:
     * has_get 1 with myself_got_money "2.5" gives "2.5币".
     */
    private fun getHeaderStatusText(): String {
        // Reads item, which holds the placeholder from initData until a detail response
        // replaces it.
        if (item.start_second>0) {
            return "红包信息(未开抢)"
        }
        return when (item.has_get) {
            -1 -> "条件不满足"
            0 -> if(item.the_end==1)"已结束" else "红包信息"
            1 -> "${item.myself_got_money}币"
            2 -> "手慢了"
            else -> "红包信息"
        }
    }

    /**
     * Shared dispatcher. onClick forwards the bottom bar views here, the detail binder reports
     * here, and GifStartRunnable calls it. Branches are chosen only by view id, and position is
     * not read.
     */
    override fun onItemClick(view: View?, position: Int) {
        when (view?.id) {
            R.id.textView185 -> {//赞赏
                // has_praise 0 calls deletePost and any other value calls markRead, each with
                // item.id. The local count changes only later, in showDistance or showTotalCount.
                if (item.has_praise == 0) {
                    getPresenter().deletePost(item.id, 0, 0)
                } else {
                    getPresenter().markRead(item.id, 0, 0)
                }
            }
            R.id.textView184 -> {
                HelpCommentActivity.start(this, item.id, 0)
            }
            R.id.textView168, R.id.share_tv -> {
                // The share callback is this activity, so the platform picked in the dialog
                // arrives in onCountChanged.
                val shareManager = ShareManager.getInstance(this)
                shareManager?.setShareCallback(this) // 设置分享回调
                shareManager?.showDialog()
            }

            com.sdk.cp.R.id.image -> {
                // Shows loading, then requests the grab for the intent's id. showQianRedPacket and
                // showEmpty are this activity's handlers for the outcomes.
                getPresenter().showLoading()
                getPresenter().loadQianRedPacket(preItem.id)
            }
            R.id.baomingLL_item -> {
                // Passes the whole current item, so that screen sees whatever was last bound.
                RedPacketDetailGetListActivity.start(this, item)
            }
        }
    }

    /**
     * Handles toolbar, follow, bottom bar and chat clicks. Bottom bar clicks are forwarded to
     * onItemClick so they behave the same as clicks reported from elsewhere.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.toolbar_search_right -> {//点击bar 右图标
                // The menu gets a MyBean built from item with "redpacket" as its second value and
                // the packet id, sex and member id as strings.
                getPresenter().showMemberMenu(
                    view, this, MyBean(
                        "",
                        "redpacket",
                        item.id.toString(),
                        item.sex.toString(),
                        item.member_id
                    )
                )
            }
            R.id.attention_rl, R.id.imageView57 -> {
                // Follows when attention is 0 or 2 and unfollows otherwise. The UI and
                // item.attention change only when showFollowState runs.
                if (item.attention == 0 || item.attention == 2)
                    getPresenter().toggleFollow(item.member_id, 0)
                else
                    getPresenter().toggleFollow(item.member_id, 1)
            }

            R.id.textView184 -> {
                onItemClick(view, 0)
            }

            R.id.textView185 -> {//赞赏
                onItemClick(view, 0)
            }

            R.id.share_tv -> {
                onItemClick(view, 0)
            }

            R.id.textview240, R.id.chat_rl -> {
                // Opens a one-to-one chat with the author using a MyBean built from item. For the
                // owner, bindSelfTop has already replaced both listeners with group chat.
                LoginManager.openChat(
                    this, MyBean(
                        item.header_pic,
                        item.nick_name,
                        "0",
                        "",
                        item.member_id,
                        "",
                        0
                    )
                )
            }
        }
    }

    /**
     * Example: a refresh sets page 1 and a response of 10 comments leaves 11 rows (detail plus
     * comments) and page 2. The next load-more then asks for page 2.
     */
    override fun showPublishComment(data: PublishComment.Data?) {
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        // Page 1 rebuilds the list with the existing row 0 kept first. If data.data is null the
        // old comments stay, but the empty check below still ends load-more.
        if (page == 1) {
            val newList = mutableListOf<Any>()
            newList.add(adapter.getItem(0))
            data?.data?.let {
                newList.addAll(it)
                adapter.setList(newList) // 使用新列表更新适配器
            }
        } else {
            data?.data?.let { adapter.addData(it) }
        }
        if (EmptyCheckUtils.isEmpty(data?.data)) {
            // An empty or null page marks the end of the list, so auto load-more stops asking.
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Advances even after an empty page, so the next request asks for the following page
        // number.
        page++
    }

    /**
     * index is an adapter position, so it counts the detail row at 0. The comment count then drops
     * by one and the header and bar are refreshed.
     */
    override fun showIndex(index: Int) {
        adapter.removeAt(index)
        item.comment_count-=1
        refreshCommentCount()
    }

    /**
     * Treated as a successful praise: the count goes up by one and has_praise is set to 1. The
     * value argument is not read.
     */
    override fun showDistance(value: Int) {
        item.praise_count += 1
        item.has_praise = 1
        refreshPraiseCount()
    }

    /**
     * Treated as a successful unpraise: the count goes down by one and has_praise is set to 0.
     */
    override fun showTotalCount(value: Int) {
        item.praise_count -= 1
        item.has_praise = 0
        refreshPraiseCount()
    }

    // 从对应评论中移除被删除的回复
    override fun showCommentBack(commentBack: PublishComment.Data.DataX.CommentBack) {
        var position = 0
        for ((index, data) in adapter.data.withIndex()) {
            if (data is PublishComment.Data.DataX && data.id == commentBack.comment_id) {
                // Breaking right after remove() stops the loop before it advances over the changed
                // list. Without it the iteration would fail.
                for (back in data.comment_back) {
                    if (back.id == commentBack.id) {
                        data.comment_back.remove(back)
                        break
                    }
                }
                position = index
                break
            }
        }
        // If no comment matches, position stays 0 and only the detail row is rebound.
        adapter.notifyItemChanged(position)
    }

    /**
     * Reacts to EventBus results by code. 264 adds a new comment, 278 and 279 apply a new detail
     * after a grab and clear an overlay, 281 applies a new detail to header and bottom info, and
     * 304 reloads the detail. Each getData cast expects the type for its code.
     */
    override fun onEventReceived(result: ResultData<*>?) {
        if (result?.getCode() == 264) {//添加评论
            // The count goes up even when no user is logged in, in which case no row is inserted.
            item.comment_count += 1
            val data = result.getData() as CommentItemBean.Data
            UserHelper.getUserInfo()?.let {
                // Inserted at position 1, just under the detail row, so the newest comment shows
                // first. Author fields come from the logged-in user.
                adapter.addData(
                    1,
                    PublishComment.Data.DataX(
                        data.id,
                        data.comment,
                        ArrayList<PublishComment.Data.DataX.CommentBack>(),
                        DateFormatUtils.formatRelativeTime(data.created_at),
                        data.created_at,
                        1,
                        data.files,
                        it.header_pic,
                        data.id,
                        it.member_id,
                        it.nick_name,
                        item.id,
                        it.sexCode,
                        data.estimate_id
                    )
                )
            }
            refreshCommentCount()
        } else if (result?.getCode() == 278) {
            // Removes the first child of constraint whose id is constraintLayout before showing
            // the new state.
            val constraintView = findViewById<ConstraintLayout>(R.id.constraint)
            if (EmptyCheckUtils.isNotEmpty(constraintView)) {
                for (index in 0 until constraintView.childCount) {
                    val view = constraintView.getChildAt(index)
                    if (view.id == R.id.constraintLayout) {
                        constraintView.removeView(constraintView.getChildAt(index))
                        break
                    }
                }
            }
            item = result.getData() as RedpacketDetailBean.Data
            // Row 0 must point at the new object, or the list would keep showing the old detail.
            adapter.data[0] = item
            bindBottomStatus(item)
            adapter.notifyDataSetChanged()
        } else if (result?.getCode() == 279) {
            item = result.getData() as RedpacketDetailBean.Data
            adapter.data[0] = item
            // Unlike 278, this removes the first ImageView child of constraint.
            val constraintView = findViewById<ConstraintLayout>(R.id.constraint)
            if (EmptyCheckUtils.isNotEmpty(constraintView)) {
                for (index in 0 until constraintView.childCount) {
                    val view = constraintView.getChildAt(index)
                    if (view is ImageView) {
                        constraintView.removeView(constraintView.getChildAt(index))
                        break
                    }
                }
            }
            bindBottomStatus(item)
            adapter.notifyDataSetChanged()
        } else if (result?.getCode() == 281) {
            // Updates header and bottom info but not adapter row 0, unlike refreshItem.
            val item = result.getData() as RedpacketDetailBean.Data
            this.item = item
            bindTop(item)
            bindBottomInfo(this.item)
        } else if (result?.getCode() == 304) {
            getPresenter().loadRedPacketDetail(
                preItem.id
            )
        }
    }

    /**
     * Writes item into row 0 and redraws the whole list so the detail binder shows the new count.
     * It also updates the bottom label, where 0 shows "评论".
     */
    private fun refreshCommentCount() {
        adapter.data[0] = item
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.textView184).text =
            if (item.comment_count == 0) "评论" else item.comment_count.toString()
    }

    /**
     * Same row 0 update as refreshCommentCount, plus the praise label and the styling rule used in
     * bindBottomInfo.
     */
    private fun refreshPraiseCount() {
        adapter.data[0] = item
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.textView185).text =
            if (item.praise_count == 0) "赞赏" else item.praise_count.toString()
        if (item.has_praise == 1) {
            findViewById<TextView>(R.id.textView185).setTextColor(getColor(R.color.main_color))
            findViewById<TextView>(R.id.textView185).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang_select,
                0,
                0,
                0
            )
        } else {
            findViewById<TextView>(R.id.textView185).setTextColor(getColor(R.color.text_color_999))
            findViewById<TextView>(R.id.textView185).setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.home_circle_zanshang,
                0,
                0,
                0
            )
        }
    }

    /**
     * Uses the current page; only showPublishComment advances it.
     */
    private fun requestComments() {
        getPresenter().loadPublishComments(
            page,
            preItem.id
        )
    }

    /**
     * Failure handler. On page 1 it shows an error view whose retry reloads the detail, not the
     * comments. On later pages it marks load-more failed so that page can be tried again.
     */
    override fun showLoading2() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        if (page == 1) {
            showErrorView {
                getPresenter().loadRedPacketDetail(preItem.id)
            }
            return
        }
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun showFollowState(state: Int) {
        // state 0 means now followed, so item.attention becomes 1; any other state sets 0. Both
        // the header's follow row and the bottom icon imageView57 are updated.
        if (state == 0) {
            findViewById<ImageView>(R.id.attention_img).isSelected = true
            findViewById<TextView>(R.id.attention_tv).text = "已关注"
            item.attention = 1
            findViewById<ImageView>(R.id.imageView57).setImageResource(R.mipmap.redpacket_attention_img)
        } else {
            findViewById<ImageView>(R.id.attention_img).isSelected = false
            findViewById<TextView>(R.id.attention_tv).text = "未关注"
            item.attention = 0
            findViewById<ImageView>(R.id.imageView57).setImageResource(R.mipmap.redpacket_attention_no_img)
        }
    }

    /**
     * After a grab: reload the detail, tell other screens with code 276 and the packet id, then
     * collapse the app bar with animation after 1000 ms. The data argument is not read.
     */
    override fun showQianRedPacket(data: QianRedPacketBean.Data?) {
        getPresenter().loadRedPacketDetail(
            preItem.id
        )
        EventBus.getDefault()
            .post(ResultData(276, preItem.id))
        UIHandler.sendEmptyMessageDelayed(0, 1000L, object : Handler.Callback {
            override fun handleMessage(p0: Message): Boolean {
                findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, true)
                // Returning false from the callback lets the handler carry on with its own
                // processing of the message.
                return false
            }

        })
    }

    /**
     * Receives the platform chosen in the share dialog: 0 is WeChat friends, 1 moments and 2
     * favorites. Any other index shares nothing.
     */
    override fun onCountChanged(index: Int) {
        when (index) {
            0 -> { //微信好友
                val shareController =
                    ShareController(this, ShareSDK.getPlatform(Wechat.NAME))
                shareController.share(this)
            }

            1 -> { //朋友圈
                val shareController =
                    ShareController(this, ShareSDK.getPlatform(WechatMoments.NAME))
                shareController.share(this)
            }

            2 -> { //微信收藏
                val shareController =
                    ShareController(this, ShareSDK.getPlatform(WechatFavorite.NAME))
                shareController.share(this)
            }
        }
    }

    /**
     * The group chat (type 2, by group_id) opens only when the_end is 1. Any other state shows a
     * warning toast instead.
     */
    private fun openGroupChat(data: RedpacketDetailBean.Data) {
        if (EmptyCheckUtils.isNotEmpty(data) && data.the_end==1) {
            ChatActivity.start(this, data.group_id, 2)
        }else{
            ToastUtils.showWarningToast("红包还未结束，请稍后再来")
        }
    }

    /**
     * A null result changes nothing, so the partial detail from initData stays on screen.
     */
    override fun showRedPacketSummary(data: RedpacketDetailBean.Data?) {
        data?.let {
            refreshItem(it)
        }
    }

    /**
     * Clears frameLayout_bottom, where the countdown sits while start_second > 0, and shows the
     * gif for the given data. The item field is not replaced here.
     */
    override fun onRedPacketDetail(item: RedpacketDetailBean.Data) {
        this@RedPacketDetailActivity.findViewById<FrameLayout>(R.id.frameLayout_bottom)
            .removeAllViews()
        showGifRedPacket(item)
    }

    /**
     * Replaces item and rebinds header, bottom info and row 0. Only row 0 is notified, so comment
     * rows are not rebound.
     */
    private fun refreshItem(item: RedpacketDetailBean.Data) {
        this.item = item
        bindTop(item)
        bindBottomInfo(this.item)
        adapter.data[0] = item
        adapter.notifyItemChanged(0)
    }

    /**
     * start_second is in seconds and the view takes milliseconds: 90 gives 90000. The activity and
     * the data are handed to the view with the time.
     */
    private fun startCountdown(constraintLayout: View, gift: RedpacketDetailBean.Data) {
        constraintLayout.findViewById<TimeTextLinearlayout>(R.id.linearLayout_time)
            .setCountDown(
                gift.start_second * 1000,
                this@RedPacketDetailActivity,
                gift
            )
    }

    /**
     * Marks the local item as opened with "0.0", so bindBottomStatus shows the received layout
     * with that amount. It then posts code 277 with the packet id.
     */
    override fun showEmpty() {
        item.has_get = 1
        item.myself_got_money = "0.0"
        adapter.data[0] = item
        bindBottomStatus(item)
        adapter.notifyDataSetChanged()
        EventBus.getDefault()
            .post(ResultData(277, preItem.id))
    }

    override fun createPresenter(): CommentPresenter<DynamicDetailView> {
        return CommentPresenter()
    }

    /**
     * Releases the ShareManager instance this activity obtained in onItemClick.
     */
    override fun onDestroy() {
        super.onDestroy()
        //释放分享资源
        val shareManager = ShareManager.getInstance(this)
        shareManager?.release()
    }

    /**
     * start is how the screen opens: it stores the MyBean under "detail_info", which initData
     * requires. launcher returns the companion itself.
     */
    companion object {
        val launcher get() = this
        fun start(context: Context, myBean: MyBean) {
            context.startActivity(
                Intent(context, RedPacketDetailActivity::class.java)
                    .putExtra("detail_info", myBean)
            )
        }
    }
}
