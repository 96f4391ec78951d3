/*
 * Shows one help order in full and lets the user act on it, with a two-column list of recommended
 * users below. initParams reads the order id and a mode from the intent, and initData asks
 * HomePresenter for the order and for page 1 of recommended users. The presenter answers through
 * the KpView callbacks. Each showOrderDetail replaces currentItem and rebuilds the page: initView
 * clears both frames, inflates fresh header and content views, and picks the header, progress
 * step, countdown and button labels from order_status and status. fillOrderDetail (mode 0) or
 * banindAcceptOrderDetail (any other mode) then fills the content. Swipe refresh, message-change
 * events and several onEvent codes reload the order the same way, and every handler reads the
 * shared currentItem, mode, page and the single countDownTimer.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.TextView
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PlaceholderAdapter as RecommendUserAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import kotlinx.android.synthetic.main.preson_help_order_detail_layout_activity.*
import android.widget.FrameLayout
import android.widget.ImageView
import com.telnodor.shuke.help.adapter.HelpOrderAdapter
import com.telnodor.shuke.help.util.UserHelper as ImageUtils
import com.telnodor.shuke.help.util.LocationCache as LocationUtils
import com.telnodor.shuke.help.util.StringUtils2 as StringUtils
import java.util.HashMap
import me.bzcoder.easyglide.EasyGlide
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage
import net.lucode.hackware.magicindicator.buildins.UIUtil
import android.annotation.SuppressLint
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnodor.shuke.help.util.MessageCountDownTimer
import com.telnodor.shuke.help.util.PayCountDownTimer
import com.telnodor.shuke.help.util.RefundCountDownTimer
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.view.wight.OrderLinearlayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.RecommendUserBinder
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseBinderAdapter
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.adapter.HelpOrderAdapter as OrderAdapter
import com.telnodor.shuke.help.util.LocationCache
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.library.event.ResultData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.easeui.chat.viewmodel.MessageViewModel
import com.telnodor.shuke.help.util.StatusBarUtil

/**
 * Implements KpView so HomePresenter can report results back through the show* overrides. It also
 * acts as the click listener for the views that initView, fillOrderDetail and onCustomToolbarInit
 * register with setOnClickListener(this).
 */
class HelpOrderDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    /**
     * Order id taken from the "info" extra. It is the key for loadOrderDetail, updateDynamicState
     * and the sign-up list screen, and it is also copied into the placeholder bean built in
     * initParams.
     */
    private var infoId = 0
    /**
     * Set to a placeholder in initParams and replaced by every showOrderDetail. All click handlers
     * read it, so a tap that comes before the first load sees the placeholder's empty and zero
     * values.
     */
    private lateinit var currentItem: OrderDetailBean.Data
    /**
     * Taken from the "type" extra. 0 selects the publisher branch of initView and fillOrderDetail;
     * any other value selects the accepter branch and banindAcceptOrderDetail.
     */
    private var mode = 0
    /**
     * Adapter for the recommended-user list, assigned in setupAdapter. initData calls setupAdapter
     * before any request, so the callbacks that touch it never see it uninitialised.
     */
    private lateinit var adapter: RecommendUserAdapter
    private lateinit var headerView: View
    private lateinit var headerTwoView: View
    /**
     * Holds at most one running countdown. initView cancels the old one before a state may start a
     * new one, and onDestroy cancels it for good.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Next page of recommended users to request. A swipe refresh resets it to 1, and
     * showRecommendUserList increments it after each delivery, including an empty one.
     */
    private var page = 1

    /**
     * Dispatches clicks by view id. The content layouts of both modes reuse ids such as
     * imageView75, textView263 and textView265, so one branch serves whichever layout is showing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView75 -> {
                // Opens the detail screen with the order owner's avatar, nickname, sex and member
                // id, and passes the order id as a string.
                HelpDetailActivity.start(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name, currentItem.id.toString(), currentItem.sex.toString(),
                        currentItem.member_id
                    )
                )
            }
            // textView265 is a single button whose label initView sets according to the order
            // state. The action is chosen by matching that shown text, so a label changed in
            // initView must also change here. Labels without a branch, such as 已评价, do nothing.
            R.id.textView265 -> {
                val label = (v as TextView).text.toString()
                when (label) {
                    "立即支付" -> {
                        // Passes the payable amount and the order number to the presenter's
                        // pay-password dialog.
                        presenter.showPayPasswordDialog(currentItem.pay_money, currentItem.order_sn)
                    }
                    "服务完成" -> {
                        // As in every confirm dialog in this class, the request is sent from the
                        // listener's onCancel and onConfirm is empty. Which dialog button reaches
                        // which callback is decided inside DialogUtils.
                        DialogUtils.showConfirmDialog(this, getString(R.string.tishi), getString(R.string.fuwushifouquerenwancheng), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                presenter.sendOrderAction(currentItem.order_sn)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                    "评价" -> {
                        // myBean stays null when mode is 0 and apply_member_info is null; in that
                        // case no rating screen opens.
                        var myBean: MyBean? = null
                        // mode 0 rates the applicant, otherwise the publisher is rated
                        if (mode == 0) {
                            if (currentItem.apply_member_info != null) {
                                // member_id on the accepter info is text and goes through toInt,
                                // so a non-numeric value throws NumberFormatException here.
                                val detailBean = currentItem.apply_member_info!!
                                myBean = MyBean(
                                    detailBean.header_pic, detailBean.nick_name,
                                    currentItem.order_sn, detailBean.sex.toString(), detailBean.member_id.toInt(),
                                    detailBean.signature, detailBean.age
                                )
                            }
                            if (myBean != null) {
                                HelpPingjiaActivity.start(this, myBean, 0)
                            }
                        } else {
                            // Rates the order's publisher from the order's own fields. The last
                            // argument is 1 here and 0 in the applicant branch above.
                            myBean = MyBean(
                                currentItem.header_pic, currentItem.nick_name,
                                currentItem.order_sn, currentItem.sex.toString(), currentItem.member_id,
                                currentItem.signature, currentItem.age
                            )
                            HelpPingjiaActivity.start(this, myBean, 1)
                        }
                    }
                    "确认完成" -> {
                        // Same flow as 服务完成: after the dialog, sendOrderAction is sent with the
                        // order number.
                        DialogUtils.showConfirmDialog(this, getString(R.string.tishi), getString(R.string.tongyifabuzhetuikuan), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                presenter.sendOrderAction(currentItem.order_sn)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                    "取消报名" -> {
                        // Withdraws the sign-up for this order by calling updateDynamicState with
                        // infoId and 0.
                        DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi), getString(R.string.quxiaobaomingfabuzhe), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                // The loading dialog shows while the request runs; the request
                                // closes it when it ends.
                                presenter.showLoading()
                                presenter.updateDynamicState(infoId, 0)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                }
            }
            // Tapping the content text opens the same detail screen as tapping the image.
            R.id.textView263 -> {
                HelpDetailActivity.start(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name,
                        currentItem.id.toString(), currentItem.sex.toString(), currentItem.member_id
                    )
                )
            }
            R.id.baomingLL -> {
                // Opens the list of people who signed up for infoId. baomingRv's touch listener in
                // fillOrderDetail also routes here.
                PresonBaomingInfoActivity.start(this, infoId)
            }
            R.id.textView273 -> {
                // Opens a chat with the order publisher, using "0" as the id field of MyBean.
                LoginManager.openChat(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name,
                        "0", currentItem.sex.toString(), currentItem.member_id
                    )
                )
            }
            // The toolbar action is chosen by order_status, not by its label. Status 0 removes the
            // order after a dialog; every other status opens the refund application. So status 1,
            // which initView labels 取消订单, also opens the refund screen.
            R.id.toolbar_comp -> {
                if (currentItem.order_status == 0) {
                    DialogUtils.showConfirmDialog(this, GlobalConfig.context.getString(R.string.tishi), GlobalConfig.context.getString(R.string.shifouquerenshangchugaixuqiu), GlobalConfig.context.getString(R.string.quxiao), GlobalConfig.context.getString(R.string.queding), object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            // The second argument 0 selects the two-argument cancelOrder. The
                            // refund block in bindRefundInfo uses the one-argument form instead.
                            presenter.cancelOrder(currentItem.order_sn, 0)
                        }

                        override fun onConfirm() {
                        }
                    })
                } else {
                    // This MyBean constructor takes order number, paid amount, integral, status
                    // and order_status, in that order.
                    val myBean = MyBean(
                        currentItem.order_sn,
                        currentItem.pay_money,
                        currentItem.integral.toString(),
                        currentItem.status.toString(),
                        currentItem.order_status
                    )
                    PresonApplyRefundActivity.launch(this, myBean, 0)
                }
            }
            // textView306 is the 提醒服务 button set up in fillOrderDetail with this listener. A click
            // sends removeOrder with the order number.
            R.id.textView306 -> {
                presenter.removeOrder(currentItem.order_sn)
            }
        }
    }

    override fun getTitleRes(): Int = R.string.kongzifu
    override fun getStatusBarMode(): Int = 0
    override fun isStatusBarLight(): Boolean = true
    override fun getLayoutResId(): Int = R.layout.preson_help_order_detail_layout_activity
    /**
     * A new presenter is created for each activity instance.
     */
    override fun createPresenter(): HomePresenter<KpView> = HomePresenter()

    /**
     * Cancelling the timer stops ticks from writing into views of a destroyed activity. Releasing
     * ShareManager frees the instance obtained for this context.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
        ShareManager.getInstance(this)?.release()
    }

    /**
     * Toggles only between GONE and VISIBLE, never INVISIBLE, so hidden views give up their layout
     * space.
     */
    fun setViewGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    override fun showToast(msg: String) = super.showToast(msg)

    override fun showDynamicDetail(data: KpDynamicList.Data?) = super.showDynamicDetail(data)
    /**
     * On page 1 the list is replaced (with an empty list when data is null) and msg is shown if
     * nothing came back; later pages are appended. Empty data ends load-more, otherwise it
     * completes. Example: page 1 with 10 users gives setList(10), loadMoreComplete and page 2, so
     * the next scroll-triggered load asks for page 2.
     */
    override fun showRecommendUserList(data: List<RecommandUserBean.Data.DataX>?, msg: String?) {
        hideProgress()
        refresh_view.isRefreshing = false
        // Load-more is re-enabled on every delivery; showLoading2 does the same on a failed page.
        adapter.loadMoreModule.isEnableLoadMore = true;
        if (page == 1) {
            // The items are copied into a new list, so the adapter holds its own list rather than
            // the presenter's.
            val sleepList: MutableList<RecommandUserBean.Data.DataX> = java.util.ArrayList<RecommandUserBean.Data.DataX>()
            if (data != null) {
                sleepList.addAll(data)
            }
            adapter.setList(sleepList);
            if (EmptyCheckUtils.isEmpty(data))
                showMessage(msg)
        } else {
            if (data != null) {
                adapter.addData(data)
            }
        }
        if (EmptyCheckUtils.isEmpty(data)) {
            adapter.loadMoreModule.loadMoreEnd();
        } else {
            adapter.loadMoreModule.loadMoreComplete();
        }
        page++
    }

    override fun showAlbumDetail(data: AlumDetailBean.Data.AlbumDetail) = super.showAlbumDetail(data)

    override fun showFriendInfo(data: KpFriendBean.Data) = super.showFriendInfo(data)

    override fun showMapHelpList(data: List<MapHelpBean.Data.DataX>?) = super.showMapHelpList(data)

    override fun showBadgeCount(count: Int) = super.showBadgeCount(count)

    /**
     * launch, start2 and the launcher and LAUNCHER properties all lead to start or return this
     * same companion object.
     */
    companion object Launcher {
        val launcher get() = this
        val LAUNCHER get() = this
        fun launch(context: Context, infoId: Int, type: Int) = start(context, infoId, type)
        fun start2(context: Context, infoId: Int, type: Int) = start(context, infoId, type)

        // The extras "info" and "type" are read back in initParams, where a missing value becomes
        // 0.
        fun start(context: Context, infoId: Int, type: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra("info", infoId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    /**
     * Backs findViewCached, which looks each id up once with findViewById and keeps the result. An
     * id missing from the layout is stored as null and then makes the !! throw on every call.
     */
    private val viewCache=HashMap<Int,View>()

    private var recommendUser: RecommandUserBean.Data.DataX? = null
    private lateinit var inflateContent: View
    /**
     * Alias for acceptContentView, so it is usable only after initView has inflated that view.
     */
    private val inflateOtherContent: View get() = acceptContentView
    private var orderId = 0
    private var orderType = 0
    private var firstStateView: View? = null
    private var secondStateView: View? = null
    private var thirdStateView: View? = null
    private var fourthStateView: View? = null

    override fun findViewCached(id: Int): View {
        if (!viewCache.containsKey(id))
            viewCache[id]=findViewById(id)
        return  viewCache[id]!!
    }

    /**
     * Fills the accepter-side content for any mode other than 0. It must run after initView, which
     * inflates a fresh acceptContentView and clears frameLayoutContent; re-adding without that
     * clearing would stack copies on each reload.
     */
    private fun banindAcceptOrderDetail() {
        val layout = this.findViewCached(R.id.frameLayoutContent) as FrameLayout
        layout.addView(this.inflateOtherContent)
        val imageView82: ImageView = this.inflateOtherContent.findViewById(R.id.imageView82)
        ImageUtils.loadAvatar(imageView82, this.currentItem.header_pic, currentItem.sex)
        this.inflateOtherContent.findViewById<TextView>(R.id.textView270)
            .setText(currentItem.nick_name)

        // Some ids here come from com.kp5000.Main.R instead of this module's R; the lookup finds
        // the view only if that id exists in the inflated layout.
        val age_tv = inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.age_tv)
        // Sex 1 gets the blue badge and icon, sex 2 the pink ones; any other value keeps the
        // layout's default look.
        if (this.currentItem.sex == 1) {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
        } else if (this.currentItem.sex == 2) {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
        }
        age_tv.setText(this.currentItem.age.toString())

       // With no files, imageView75 shows the avatar (the extra argument 1 is passed to
       // loadAvatar). Otherwise it shows the first file with 10dp rounded corners.
       if (this.currentItem.files.isNullOrEmpty())
           ImageUtils.loadAvatar(this.inflateOtherContent.findViewById(R.id.imageView75), this.currentItem.header_pic, this.currentItem.sex, 1)
        else
           with(EasyGlide) {
               inflateOtherContent.findViewById<ImageView>(R.id.imageView75).loadRoundCornerImage(
                   this@HelpOrderDetailActivity, currentItem.files[0].toString(),
                   UIUtil.dip2px(this@HelpOrderDetailActivity, 10.0)
               )
           }

        // The imageView89 overlay is hidden when file_type is 1 and shown for any other type.
        this.setViewGone(this.inflateOtherContent.findViewById<ImageView>(R.id.imageView89), this.currentItem.file_type == 1)

        this.inflateOtherContent.findViewById<TextView>(R.id.textView263).setText(this.currentItem.content)

        this.setViewGone(
            this.inflateOtherContent.findViewById<TextView>(R.id.textView264),
            !(StringUtils.isNumeric(this.currentItem.get_money) && this.currentItem.get_money.toDouble() > 0)
        )
        this.inflateOtherContent.findViewById<TextView>(R.id.textView264)
            .setText(this.currentItem.get_money.toString())

        // Province and city are only shown when they differ from the current location
        var dis = ""
        // Example: location province A and city B, order province A, city C and area D. Then dis
        // becomes "CD", and the line reads dist + "•" + "CD".
        if (LocationUtils.getProvince() != this.currentItem.province) {
            dis = this.currentItem.province
        }
        if (LocationUtils.getCity() != this.currentItem.city) {
            dis = dis + this.currentItem.city
        }

        dis += this.currentItem.area
        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView142)
            .setText((this.currentItem.dist + "\u2022" + dis))

        this.inflateOtherContent.findViewById<TextView>(R.id.textView147)
            .setText(("服务时间：" + this.currentItem.date_time))
        this.inflateOtherContent.findViewById<TextView>(R.id.textView148)
            .setText(("主题：" + this.currentItem.theme_name))
        this.inflateOtherContent.findViewById<TextView>(R.id.textView149)
            .setText(("对象：" + this.currentItem.target_name))
        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView150).setText(("费用：" + this.currentItem.pay_type))

        this.inflateOtherContent.findViewById<TextView>(R.id.textView146)
            .setText(("期望 ：" + this.currentItem.hope))
        // The expectation line is hidden when hope is empty. The distance line is hidden only when
        // both province and dist are empty.
        this.setViewGone(this.inflateOtherContent.findViewById(R.id.textView146), this.currentItem.hope.isEmpty())
        this.setViewGone(
            this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textView142),
            this.currentItem.province.isEmpty() && this.currentItem.dist.isEmpty()
        )

        this.inflateOtherContent.findViewById<TextView>(com.kp5000.Main.R.id.textview3).text =
            "help订单编号：" + this.currentItem.order_sn
        this.inflateOtherContent.findViewById<TextView>(R.id.textview4).text =
            "接单时间：" + this.currentItem.answer_at
        this.inflateOtherContent.findViewById<TextView>(R.id.textView266).text =
            "完成时间：" + this.currentItem.finish_at
        // The accept-time and finish-time lines are hidden while the server sends empty strings
        // for them.
        this.setViewGone(
            this.inflateOtherContent.findViewById<TextView>(R.id.textview4),
            this.currentItem.answer_at.isEmpty()
        )
        this.setViewGone(
            this.inflateOtherContent.findViewById<TextView>(R.id.textView266),
            this.currentItem.finish_at.isEmpty()
        )
    }




    private lateinit var headerOneView: View
    private lateinit var headerFourView: View

    private lateinit var contentView: View
    private lateinit var actionView: View
    private lateinit var acceptContentView: View

    @SuppressLint("SetTextI18n")
    private fun initView() {
        //如果订单取消，显示的布局
        headerOneView = layoutInflater.inflate(
                R.layout.help_order_detail_header_one_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
        )
        //正常订单头部
        contentView = layoutInflater.inflate(
                R.layout.help_order_detail_header_two_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
        )
        actionView = layoutInflater.inflate(
                R.layout.help_order_detail_header_three_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
        )
        headerFourView = layoutInflater.inflate(
                R.layout.help_order_detail_header_four_layout,
                findViewById<FrameLayout>(R.id.frameLayout),
                false
        )

        //内容区
        inflateContent = layoutInflater.inflate(
                R.layout.item_order_detail_header_layout,
                findViewById<FrameLayout>(R.id.frameLayoutContent),
                false
        )


        //接单详情
        acceptContentView = layoutInflater.inflate(
                R.layout.help_order_detail_accept_content_layout,
                findViewById<FrameLayout>(R.id.frameLayoutContent),
                false
        )

        // Both content layouts send these clicks to onClick, where the ids are shared.
        acceptContentView.findViewById<ImageView>(R.id.imageView75).setOnClickListener(this)
        acceptContentView.findViewById<TextView>(R.id.textView263).setOnClickListener(this)
        acceptContentView.findViewById<TextView>(R.id.textView273).setOnClickListener(this)

        inflateContent.findViewById<ImageView>(R.id.imageView75).setOnClickListener(this)
        inflateContent.findViewById<TextView>(R.id.textView263).setOnClickListener(this)
        // compView starts hidden. Only the publisher branches for order_status 0, 1, 2 and 6 make
        // it visible again.
        compView?.let { setViewGone(it, true) }
        // The hint under the content is hidden by default; only publisher order_status 6 shows it.
        val textViewHint = inflateContent.findViewById<TextView>(R.id.textView421)
        textViewHint.visibility = View.GONE


        // Removes the views of the previous load so that a reload does not stack a second header
        // or content block.
        findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.frameLayoutContent).removeAllViews()

        // Stops the previous countdown before a branch may start a new one; otherwise the old
        // timer keeps ticking into a discarded TextView.
        if (EmptyCheckUtils.isNotEmpty(countDownTimer)){
            countDownTimer?.cancel()
        }


        // Defaults for every load: the action button, the refusal block, the refund block and the
        // reminder text stay hidden unless a branch below shows them.
        setViewGone(inflateContent.findViewById<TextView>(R.id.textView265), true)
        setViewGone(acceptContentView.findViewById<TextView>(R.id.textView265), true)
        setViewGone(acceptContentView.findViewById<ConstraintLayout>(R.id.constrainer), true)
        //退款信息
        setViewGone(acceptContentView.findViewById(R.id.refund_info_cl), true)
        setViewGone(acceptContentView.findViewById<TextView>(R.id.textView308), true)

        inflateContent.findViewById<TextView>(R.id.textView265).setOnClickListener(this)
        acceptContentView.findViewById<TextView>(R.id.textView265).setOnClickListener(this)

        inflateContent.findViewById<LinearLayout>(R.id.baomingLL).setOnClickListener(this@HelpOrderDetailActivity)


        //如果是关闭订单，显示终止布局
        if (currentItem.order_status == -1) {
            findViewById<FrameLayout>(R.id.frameLayout).addView(headerOneView)
            toolbar?.setBackgroundColor(getColor(R.color.transparent))
            if (mode == 0){
                headerOneView.findViewById<TextView>(R.id.textview33).text = "订单已取消"
                headerOneView.findViewById<TextView>(R.id.textview44).text = currentItem.cancel_reason
            }else{
                headerOneView.findViewById<TextView>(R.id.textview33).text = "接单失败"
                headerOneView.findViewById<TextView>(R.id.textview44).text = currentItem.cancel_reason
            }

        } else {
            if (mode == 0) {
                //如果发布订单
                when (currentItem.order_status) {
                    //待付款
                    0 -> {
                        // Pending payment: step 1 and a pay countdown of pay_second seconds,
                        // ticking each 1000 ms. Example: pay_second 900 gives a 900000 ms timer.
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)

                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(1)
                        countDownTimer = PayCountDownTimer(
                                currentItem.pay_second * 1000,
                                1000,
                                textCountDown

                        ).start()
                        compView?.let { setViewGone(it, false) }
                        compView?.text = "取消订单"
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView265), false)

                        inflateContent.findViewById<TextView>(R.id.textView265).text = "立即支付"
                    }
                    //待确认
                    1 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(2)
                        setViewGone(textCountDown, false)
                        // The accept-waiting countdown runs only while to_service_time_second is
                        // positive; at 0 or below the countdown text is hidden.
                        if (currentItem.to_service_time_second > 0) {
                            countDownTimer = MessageCountDownTimer(
                                    currentItem.to_service_time_second*1000,
                                    1000,
                                    textCountDown,
                                    "如果未同意接单，help将自动取消订单，还剩下："

                            ).start()
                        } else {
                            setViewGone(textCountDown, true)
                        }

                        compView?.let { setViewGone(it, false) }
                        compView?.text = "取消订单"
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                    }
                    //服务中
                    2 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(3)
                        setViewGone(textCountDown, true)
                        compView?.let { setViewGone(it, false) }
                        if (StringUtils2.isNotEmpty(currentItem.pay_money)&&currentItem.pay_money.toDouble()>0){
                            compView?.text = "申请退款"
                        }else{
                            compView?.text = "取消订单"
                        }

                        // has_refund equal to 1 hides the toolbar action whatever the label above.
                        if (currentItem.has_refund==1){
                            compView?.let { setViewGone(it, true) }
                        }

                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        inflateContent.findViewById<TextView>(R.id.textView265).text = "确认完成"

                    }
                    //已完成
                    3 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(4)
                        setViewGone(textCountDown, true)
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        // is_estimate 0 labels the button 评价, which onClick handles; any other
                        // value shows 已评价, which has no action.
                        if (currentItem.is_estimate==0){
                            inflateContent.findViewById<TextView>(R.id.textView265).text = "评价"
                        }else{
                            inflateContent.findViewById<TextView>(R.id.textView265).text = "已评价"
                        }

                    }
                    // Refund in progress: this status adds no contentView. bindRefundInfo puts
                    // headerFourView into the header frame and fills the refund details there.
                    4 -> {
                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        bindRefundInfo()

                    }
                    // Refund finished: a money refund takes precedence over the integral line.
                    // Example: refund_money "0" and refund_integral "30" choose the integral text.
                    // The !! throws when order_refund or the amount is null. Unlike status 4, no
                    // countdown or refund blocks are filled.
                    5 -> {
                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        findViewById<FrameLayout>(R.id.frameLayout).addView(headerFourView)
                        headerFourView.findViewById<TextView>(R.id.textView282).apply {
                            if (currentItem.order_refund?.refund_money?.toDouble()!!>0){
                                text = "该订单${currentItem.order_refund?.refund_money}币退款，已原路返回"
                            }else if(currentItem.order_refund?.refund_integral?.toDouble()!!>0){
                                text = "该订单是积分抵扣${currentItem.order_refund?.refund_integral}，积分不可退"
                            }else{
                                text = ""
                            }
                        }

                    }
                    // Same layout as status 2 at step 3, without the has_refund check. The hint
                    // names the applicant; a null nickname prints as "null" in the template.
                    6 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(3)
                        setViewGone(textCountDown, true)
                        compView?.let { setViewGone(it, false) }
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        if (StringUtils2.isNotEmpty(currentItem.pay_money)&&currentItem.pay_money.toDouble()>0){
                            compView?.text = "申请退款"
                        }else{
                            compView?.text = "取消订单"
                        }

                        setViewGone(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        inflateContent.findViewById<TextView>(R.id.textView265).text = "确认完成"
                        textViewHint.visibility = View.VISIBLE
                        textViewHint.text = "${currentItem.apply_member_info?.nick_name}已完成服务"

                    }
                }
            } else {
                //如果接单返回
                if (currentItem.status == 2) {
                    // Accepter statuses 2, -1 and 3 all show the cancelled header with 接单失败 and
                    // cancel_reason.
                    findViewById<FrameLayout>(R.id.frameLayout).addView(headerOneView)
                    toolbar?.setBackgroundColor(getColor(R.color.transparent))
                    headerOneView.findViewById<TextView>(R.id.textview33).text = "接单失败"
                    headerOneView.findViewById<TextView>(R.id.textview44).text = currentItem.cancel_reason
                    toolbar?.setBackgroundColor(getColor(R.color.transparent))
                } else if (currentItem.status == -1) {
                    findViewById<FrameLayout>(R.id.frameLayout).addView(headerOneView)
                    toolbar?.setBackgroundColor(getColor(R.color.transparent))
                    headerOneView.findViewById<TextView>(R.id.textview33).text = "接单失败"
                    headerOneView.findViewById<TextView>(R.id.textview44).text = currentItem.cancel_reason


                } else if (currentItem.status == 3) {
                    findViewById<FrameLayout>(R.id.frameLayout).addView(headerOneView)
                    toolbar?.setBackgroundColor(getColor(R.color.transparent))
                    headerOneView.findViewById<TextView>(R.id.textview33).text = "接单失败"
                    headerOneView.findViewById<TextView>(R.id.textview44).text = currentItem.cancel_reason

                    toolbar?.setBackgroundColor(getColor(R.color.transparent))


                } else if (currentItem.status == 0) {
                    // The sign-up is waiting: step 1, an optional countdown, and the 取消报名 button
                    // handled in onClick.
                    findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                    val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                    val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                    orderLinearLayout.setType(mode)
                    orderLinearLayout.setJieDanStep(1)
                    setViewGone(textCountDown, false)
                    if (currentItem.to_service_time_second > 0) {
                        countDownTimer = MessageCountDownTimer(
                                currentItem.to_service_time_second * 1000,
                                1000,
                                textCountDown,
                                "您已报名，请等待发布者同意。还剩下："

                        ).start()
                    } else {
                        setViewGone(textCountDown, true)
                    }

                    setViewGone(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                    acceptContentView.findViewById<TextView>(R.id.textView265).setText("取消报名")
                }else if (currentItem.status == 1) {
                    findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                    val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                    val textCountDown =contentView.findViewById<TextView>(R.id.textView1)
                    orderLinearLayout.setType(mode)
                    orderLinearLayout.setJieDanStep(2)
                    setViewGone(textCountDown, true)

                    // Once accepted (status 1), the step and the button follow the order's
                    // order_status; statuses not listed keep step 2 and no button.
                    when (currentItem.order_status) {
                        2 -> {
                            orderLinearLayout.setJieDanStep(2)
                            setViewGone(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                            acceptContentView.findViewById<TextView>(R.id.textView265).setText("服务完成")
                            // services_to_remind 1 shows the reminder text; any other value hides
                            // it.
                            if (currentItem.services_to_remind==1){
                                setViewGone(acceptContentView.findViewById<TextView>(R.id.textView308), false)
                            }else{
                                setViewGone(acceptContentView.findViewById<TextView>(R.id.textView308), true)
                            }

                        }

                        3 -> {
                            orderLinearLayout.setJieDanStep(3)
                            setViewGone(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                            if (currentItem.is_estimate==0){
                                acceptContentView.findViewById<TextView>(R.id.textView265).text = "评价"
                            }else{
                                acceptContentView.findViewById<TextView>(R.id.textView265).text = "已评价"
                            }

                        }
                        4 -> {
                            orderLinearLayout.setJieDanStep(4)
                            // The timer runs only while auto_refund_second is positive. Refund
                            // statuses 0, 1, any other value and null use RefundCountDownTimer;
                            // statuses 2 and 3 use a message timer with their own prefix text.
                            if (currentItem.auto_refund_second>0){
                                setViewGone(textCountDown, false)
                                when(currentItem.order_refund?.status){
                                    0,1->{
                                        countDownTimer = RefundCountDownTimer(
                                                currentItem.auto_refund_second*1000,
                                                1000,
                                                textCountDown

                                        ).start()
                                    }
                                    2->{
                                        countDownTimer = MessageCountDownTimer(
                                                currentItem.auto_refund_second*1000,
                                                1000,
                                                textCountDown,
                                                "您已拒绝申请，请等候发布者处理，还剩下："
                                        ).start()
                                    }
                                    3->{
                                        countDownTimer = MessageCountDownTimer(
                                                currentItem.auto_refund_second*1000,
                                                1000,
                                                textCountDown,
                                                "${currentItem.nick_name}已修改退款申请，请及时处理处理，超时未处理，金币将原路退回，还剩下："
                                        ).start()
                                    }
                                    else->{
                                        countDownTimer = RefundCountDownTimer(
                                                currentItem.auto_refund_second*1000,
                                                1000,
                                                textCountDown

                                        ).start()
                                    }

                                }

                            }

                            // The refund block is filled whether or not a countdown started.
                            setupRefundInfo()
                        }
                        5 -> {
                            orderLinearLayout.setJieDanStep(5)
                            setupRefundInfo()
                        }
                        6 -> {
                            orderLinearLayout.setJieDanStep(3)
                        }

                    }
                }
            }
        }

    }
    /**
     * The recommended user tapped last. showFollowState updates it, and it is set only by a tap,
     * which is also the only place a follow request starts.
     */
    private lateinit var recommandItem: RecommandUserBean.Data.DataX
    private var footerView: View? = null

    /**
     * The extension and the member toImageBeans would compile to the same JVM signature, so the
     * extension gets a different JVM name.
     */
    @JvmName("listToImageBeans")
    private fun List<String>.toImageBeans(): List<ImageBean> = toImageBeans(this)

    /**
     * Wraps each URL in an ImageBean and keeps the order; an empty input gives an empty list.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val list = mutableListOf<ImageBean>().apply {
            for (i in 0 until list.size) {
                add(ImageBean(list[i]))
            }
        }
        return list
    }

    /**
     * Builds the recommended-user list and its refresh and load-more hooks. initData calls it
     * before the first request.
     */
    private fun setupAdapter() {
        adapter = RecommendUserAdapter()
        val binder = RecommendUserBinder()
        binder.setItemListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val item = adapter.getItem(position) as RecommandUserBean.Data.DataX
                recommandItem = item

                // Attention 0, 2 and unknown values send 0; attention 1 and 3 send 1.
                // showFollowState then changes the item using the result code.
                when(recommandItem.attention){
                    0,2 -> presenter.toggleFollow(recommandItem.member_id,0)
                    1 -> presenter.toggleFollow(recommandItem.member_id,1)
                    3 -> presenter.toggleFollow(recommandItem.member_id,1)
                    else -> presenter.toggleFollow(recommandItem.member_id,0)
                }
            }

        })

        adapter.addItemBinder(RecommandUserBean.Data.DataX::class.java , binder)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Two columns in a vertical staggered grid.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        val data = ArrayList<RecommandUserBean.Data.DataX>()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A pull reloads the order and restarts the recommended users at page 1; the order detail
        // and the user list load independently.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                presenter.loadOrderDetail(infoId,mode)

                loadRefundData()
            }
        })

        // Load-more requests the current page value, which the previous delivery has already
        // advanced.
        adapter.loadMoreModule.setOnLoadMoreListener(object : com.chad.library.adapter.base.listener.OnLoadMoreListener {
            override fun onLoadMore() {
                loadRefundData()
            }
        })

        adapter.animationEnable = true
        adapter.loadMoreModule.isAutoLoadMore = true

    }

    /**
     * Accepter-side refund block, used for order_status 4 and 5. It reveals refund_info_cl, which
     * initView hid, and fills it from order_refund. Listeners are set again on each call,
     * replacing the earlier ones.
     */
    private fun setupRefundInfo() {
        setViewGone(inflateOtherContent.findViewById<View>(R.id.refund_info_cl), false)

        val cl = inflateOtherContent.findViewById<ConstraintLayout>(com.kp5000.Main.R.id.constrainer)
        val tvRefuseTime = inflateOtherContent.findViewById<TextView>(R.id.textView292)
        val tvRefuseDesc = inflateOtherContent.findViewById<TextView>(R.id.textView293)
        val recyclerView = inflateOtherContent.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView)

        tvRefuseTime.text = currentItem.order_refund?.refuse_at
        tvRefuseDesc.text = currentItem.order_refund?.refuse_desc

        recyclerView.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)
        recyclerView.isNestedScrollingEnabled = false


        val adapter = com.chad.library.adapter.base.BaseBinderAdapter()

        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())

        // With no refusal images, the grid gets null.
        val list = currentItem.order_refund?.refuse_images?.let {
            toImageBeans(it)
        } ?: let {
            null
        }

        recyclerView.adapter = adapter
        adapter.setList(list)


        // textView288 opens the refund handling screen for this order number.
        inflateOtherContent.findViewById<TextView>(R.id.textView288).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                HelpOrderRefundTuikuanActivity.start(this@HelpOrderDetailActivity, currentItem.order_sn)
            }

        })

        // After the dialog, textView289 sends completeOrder for this order.
        inflateOtherContent.findViewById<TextView>(R.id.textView289).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity, getString(R.string.tishi),
                   getString(R.string.tongyihoujine) , getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener{
                        override fun onCancel() {
                            presenter.completeOrder(currentItem.order_sn)
                        }

                        override fun onConfirm() {

                        }

                    })
            }

        })


        // After the dialog, textView307 sends queryOrder for this order.
        inflateOtherContent.findViewById<TextView>(R.id.textView307).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity, getString(R.string.tishi),
                        "您好，是否确认平台接入，我们的平台介入后，我们这边将会为您核实，您这边耐心等待72小时，我们的工作人员会发送消息，请您注意查收......" , getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener{
                    override fun onCancel() {
                        presenter.queryOrder(currentItem.order_sn)
                    }

                    override fun onConfirm() {

                    }

                })
            }

        })


        // The refund status decides which refund actions are shown
        when(currentItem.order_refund?.status){
            // Status 0 hides the refusal block and shows both actions. Status 1 hides all three.
            // Statuses 2 and 3 show the refusal block and both actions, and platform_in 1 swaps
            // textView307 for textView305. A null or other status leaves the defaults set by
            // initView.
            0 -> {
                setViewGone(cl, true)
                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView289), false)
            }


            2 -> {
                setViewGone(cl, false)

                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView289), false)

                if(currentItem.platform_in == 1){
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView307), true)
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView305), false)
                }else{
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView307), false)
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView305), true)
                }

            }

            3 -> {
                setViewGone(cl, false)

                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView288), false)
                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView289), false)

                if(currentItem.platform_in == 1){
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView307), true)
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView305), false)
                }else{
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView307), false)
                    setViewGone(inflateOtherContent.findViewById<View>(R.id.textView305), true)
                }
            }



            1 -> {
                setViewGone(cl, true)

                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView288), true)
                setViewGone(inflateOtherContent.findViewById<View>(R.id.textView289), true)
            }

        }


        inflateOtherContent.findViewById<TextView>(R.id.textView298).text = currentItem.order_refund?.reason
        inflateOtherContent.findViewById<TextView>(R.id.textView312).text = currentItem.order_refund?.desc

        // The label before the description is shown only when desc has text.
        inflateOtherContent.findViewById<TextView>(R.id.textView304).visibility =
            if (!currentItem.order_refund?.desc.isNullOrEmpty()) View.VISIBLE else View.GONE


        val viewById = inflateOtherContent.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView1)
        viewById.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)

        viewById.isNestedScrollingEnabled = false

        val itemAdapter = com.chad.library.adapter.base.BaseBinderAdapter()

        itemAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())

        val images = currentItem.order_refund?.images?.let {
            toImageBeans(it)
        } ?: let {
            null
        }

        // The request-image grid is hidden when the list is null or empty.
        viewById.visibility = if (!EmptyCheckUtils.isNotEmpty(images)) View.GONE else View.VISIBLE

        viewById.adapter = itemAdapter
        itemAdapter.setList(images)

    }

    /**
     * Alias for headerFourView, which initView inflates again on each load.
     */
    private val inflater3: View get() = headerFourView

    /**
     * Publisher-side refund view for order_status 4. It adds headerFourView to the header frame,
     * runs the auto-refund countdown, shows the refusal details and sets up the revoke, modify and
     * platform actions.
     */
    private fun bindRefundInfo() {


        (findViewCached(R.id.frameLayout) as FrameLayout).addView(inflater3)

        // Countdown until the refund is handled automatically
        val textView282 = inflater3.findViewById<TextView>(R.id.textView282)
        if (currentItem.auto_refund_second > 0) {

            val orderStatus = currentItem.order_refund?.status

            // Statuses 0, 1 and any other value keep the default prefix. Statuses 2 and 3 build a
            // longer prefix that embeds the applicant's nick_name, where null prints as "null".
            var text = "\u8fd8\u5269\u4e0b"
            when (orderStatus) {
                0 -> {

                    text = "\u8fd8\u5269\u4e0b"
                }
                1 -> {

                    text = "\u8fd8\u5269\u4e0b"
                }
                2 -> {

                    text =
                        "${currentItem.apply_member_info?.nick_name}\u62d2\u7edd\u4e86\u60a8\u7684\u9000\u6b3e\u7533\u8bf7\uff0c\u60a8\u53ef\u4ee5\u4fee\u6539\u9000\u6b3e\u7533\u8bf7\u540e\u518d\u6b21\u53d1\u8d77,\u8d85\u65f6\u672a\u5904\u7406\u5c06\u81ea\u52a8\u5b8c\u6210\uff0c\u8fd8\u5269\u4e0b\uff1a"
                }
                3 -> {

                    text =
                        "\u60a8\u5df2\u4fee\u6539\u9000\u6b3e\u7533\u8bf7\uff0c\u8bf7\u7b49\u5019${currentItem.apply_member_info?.nick_name}\u5904\u7406\uff0c\u8d85\u65f6\u672a\u5904\u7406\uff0c\u91d1\u5e01\u5c06\u81ea\u52a8\u9000\u6b3e\u3002\u8fd8\u5269\u4e0b\uff1a"
                }
            }
            // Same timing as elsewhere: auto_refund_second times 1000 ms, ticking every second.
            // The timer is kept in countDownTimer so that initView and onDestroy can cancel it.
            countDownTimer =
                MessageCountDownTimer(currentItem.auto_refund_second * 1000, 1000, textView282, text)
            countDownTimer?.start()

        } else {
            // No time left, so the countdown text is hidden.
            setViewGone(textView282, true)
        }


        val constrainer = inflater3.findViewById<ConstraintLayout>(com.kp5000.Main.R.id.constrainer)
        val utterance = inflater3.findViewById<TextView>(R.id.textView292)
        val refuse_desc = inflater3.findViewById<TextView>(R.id.textView293)
        val order = inflater3.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView)

        utterance.text = currentItem.order_refund?.refuse_at
        refuse_desc.text = currentItem.order_refund?.refuse_desc

        order.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)

        order.isNestedScrollingEnabled = false
        var pictureAdapter = BaseBinderAdapter()
        // The third argument passes no item callback to the binder.
        pictureAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder(), null)

        // Images attached to the refusal
        val orders: List<ImageBean>? =
            currentItem.order_refund?.refuse_images?.toImageBeans()

        order.adapter = pictureAdapter
        pictureAdapter.setList(orders)


        // Statuses 0 and 1 hide the refusal block and both action texts. Statuses 2 and 3 show the
        // refusal block; when platform_in is 1, textView305 is shown instead of textView302. Any
        // other status leaves them hidden, as the layout has them. 撤销申请 and 修改申请 always show
        // here.
        setViewGone(inflater3.findViewById<View>(R.id.textView288), false)
        setViewGone(inflater3.findViewById<View>(R.id.textView289), false)
        when (currentItem.order_refund?.status) {
            0 -> {
                setViewGone(constrainer, true)
                setViewGone(inflater3.findViewById<View>(R.id.textView302), true)
                setViewGone(inflater3.findViewById<View>(R.id.textView305), true)
            }
            1 -> {
                setViewGone(constrainer, true)
                setViewGone(inflater3.findViewById<View>(R.id.textView302), true)
                setViewGone(inflater3.findViewById<View>(R.id.textView305), true)
            }
            2 -> {
                setViewGone(constrainer, false)
                if (currentItem.platform_in == 1) {
                    setViewGone(inflater3.findViewById<View>(R.id.textView302), true)
                    setViewGone(inflater3.findViewById<View>(R.id.textView305), false)
                } else {
                    setViewGone(inflater3.findViewById<View>(R.id.textView302), false)
                    setViewGone(inflater3.findViewById<View>(R.id.textView305), true)
                }
            }
            3 -> {
                setViewGone(constrainer, false)
                if (currentItem.platform_in == 1) {
                    setViewGone(inflater3.findViewById<View>(R.id.textView302), true)
                    setViewGone(inflater3.findViewById<View>(R.id.textView305), false)
                } else {
                    setViewGone(inflater3.findViewById<View>(R.id.textView302), false)
                    setViewGone(inflater3.findViewById<View>(R.id.textView305), true)
                }
            }
        }

        // After the dialog, textView302 sends queryOrder for this order.
        inflater3.findViewById<TextView>(R.id.textView302).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity,
                    getString(R.string.tishi),
                    "\u60a8\u597d\uff0c\u6211\u4eec\u7684\u5e73\u53f0\u5df2\u7ecf\u4ecb\u5165\uff0c\u6211\u4eec\u8fd9\u8fb9\u6b63\u5728\u4e3a\u60a8\u6838\u5b9e\uff0c\u60a8\u8fd9\u8fb9\u8010\u5fc3\u7b49\u5f8572\u5c0f\u65f6\uff0c\u6211\u4eec\u7684\u5de5\u4f5c\u4eba\u5458\u4f1a\u53d1\u9001\u6d88\u606f\uff0c\u8bf7\u60a8\u6ce8\u610f\u67e5\u6536......",
                    getString(R.string.quxiao),
                    getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {

                        }


                        override fun onCancel() {
                            presenter.queryOrder(currentItem.order_sn)
                        }
                    })
            }

        })

        // After the dialog, textView288 sends the one-argument cancelOrder with the order number.
        inflater3.findViewById<TextView>(R.id.textView288).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                DialogUtils.showConfirmDialog(this@HelpOrderDetailActivity,
                    getString(R.string.tishi),
                    "\u64a4\u9500\u7533\u8bf7\u540e\u8ba2\u5355\u5904\u4e8e\u539f\u6709\u72b6\u6001\uff0c\u4e0d\u53ef\u518d\u6b21\u7533\u8bf7\u9000\u6b3e,\u8bf7\u4e0e\u5bf9\u65b9\u786e\u8ba4\u540e\u518d\u64cd\u4f5c",
                    getString(R.string.quxiao),
                    getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {

                        }


                        override fun onCancel() {
                            presenter.cancelOrder(currentItem.order_sn)
                        }
                    })
            }

        })
        inflater3.findViewById<TextView>(R.id.textView289).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // Opens the refund application with the same five-field MyBean as the toolbar
                // path, and also passes order_refund, which the toolbar path leaves out.
                PresonApplyRefundActivity.launch(
                    this@HelpOrderDetailActivity,
                    MyBean(currentItem.order_sn,
                        currentItem.pay_money,
                        currentItem.integral.toString(),
                        currentItem.status.toString(),
                        currentItem.order_status), 0,
                    currentItem.order_refund
                )

            }

        })


        inflater3.findViewById<TextView>(R.id.textView298).text =
            currentItem.order_refund?.reason
        // A null refund_money makes the text start with "null", because a nullable String
        // concatenates that way.
        inflater3.findViewById<TextView>(R.id.textView300).text =
            (currentItem.order_refund?.refund_money + "\u5e01")

        // The three integral views are hidden unless refund_integral is non-empty and above 0.
        // Example: "0" hides them, and "30" fills textView303 with 30.
        if (!(StringUtils2.isNotEmpty(currentItem.order_refund?.refund_integral) && currentItem.order_refund?.refund_integral?.toDouble()!! > 0)) {

            setViewGone(inflater3.findViewById<View>(R.id.imageView88), true)
            setViewGone(inflater3.findViewById<View>(R.id.textView301), true)
            setViewGone(inflater3.findViewById<View>(R.id.textView303), true)

        } else {

            inflater3.findViewById<TextView>(R.id.textView303).text =
                "\u8be5\u8ba2\u5355\u6d88\u8017" + currentItem.order_refund?.refund_integral + "\u79ef\u5206\uff0c\u79ef\u5206\u4e0d\u53ef\u9000"

        }


        inflater3.findViewById<TextView>(R.id.textView312).text = currentItem.order_refund?.desc


        // The description label is hidden when desc is null or empty.
        inflater3.findViewById<TextView>(R.id.textView304).visibility =
            if (currentItem.order_refund?.desc.isNullOrEmpty())
                View.GONE
            else
                View.VISIBLE


        val order1 = inflater3.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView1)

        order1.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)

        order1.isNestedScrollingEnabled = false
        var pictureAdapter1 = BaseBinderAdapter()
        pictureAdapter1.addItemBinder(ImageBean::class.java, CircleImageBinder(), null)

        // Images attached to the refund request
        val orders1: List<ImageBean>? = currentItem.order_refund?.images?.toImageBeans()

        order1.adapter = pictureAdapter1
        // The request-image grid is shown only when it has images.
        order1.visibility =
            if (EmptyCheckUtils.isNotEmpty(orders1)) View.VISIBLE else View.GONE
        pictureAdapter1.setList(orders1)


    }

    /**
     * Asks for the current page of recommended users with the argument "4". The result arrives in
     * showRecommendUserList, which advances page.
     */
    private fun loadRefundData() {
        presenter.loadRecommendUsers(page, "4")
    }

    @SuppressLint("SetTextI18n")
    private fun initPage() {
        initView()
        if (mode == 0) {
            (findViewCached(R.id.title_tv) as TextView).text = "\u8ba2\u5355\u8be6\u60c5"
            fillOrderDetail()
        } else {
            (findViewCached(R.id.title_tv) as TextView).text = "\u63a5\u5355\u8be6\u60c5"
            banindAcceptOrderDetail()
        }
    }
    private var orderAdapter: OrderAdapter? = null
    private var bottomView: View? = null

    /**
     * 主要填充订单详情内容
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun fillOrderDetail() {
        // Publisher-side content. It adds inflateContent to the frame that initView cleared, then
        // fills the order fields, the accepter block and the applicant avatars.
        val frameLayoutContent = findViewById<FrameLayout>(R.id.frameLayoutContent)
        frameLayoutContent.addView(inflateContent)

        // Without files the avatar is shown; otherwise the first file is shown with 10dp corners,
        // and the two extra 0 arguments are passed to loadRoundCornerImage.
        if (currentItem.files == null || currentItem.files.isEmpty()) {
            inflateContent.findViewById<ImageView>(R.id.imageView75).let {
                UserHelper.loadAvatar(it, currentItem.header_pic, currentItem.sex, 1)
            }
        } else {
            val imageView75 = inflateContent.findViewById<ImageView>(R.id.imageView75)
                    imageView75.loadRoundCornerImage(
                            this,
                            currentItem.files[0].toString(),
                            UIUtil.dip2px(this, 10.0),
                            0,
                            0
                    )
        }
        setViewGone(inflateContent.findViewById(R.id.imageView89), currentItem.file_type == 1)
        inflateContent.findViewById<TextView>(R.id.textView263).text = currentItem.content
        // The same numeric check as in banindAcceptOrderDetail; here the text gets the ￥ prefix
        // and the 币 suffix.
        setViewGone(
                inflateContent.findViewById(R.id.textView264),
                !(if (StringUtils2.isNumeric(currentItem.get_money))
                    currentItem.get_money.toDouble() > 0
                else false)
        )


        inflateContent.findViewById<TextView>(R.id.textView264).text = "￥${currentItem.get_money}币"

        // Example: location province A and city B, order province A, city C and area D, which
        // gives "CD".
        var address = ""

        val cachedProvince = LocationCache.getProvince()
        if (cachedProvince != currentItem.province) {
            address = currentItem.province
        }

        val cachedCity: String = LocationCache.getCity()
        if (cachedCity != currentItem.city) {
            address += currentItem.city
        }

        address += currentItem.area

        inflateContent.findViewById<TextView>(R.id.textView142).text = currentItem.dist + "•" + address

        inflateContent.findViewById<TextView>(R.id.textView147).text = "服务时间：${currentItem.date_time}"
        inflateContent.findViewById<TextView>(R.id.textView148).text = "主题：${currentItem.theme_name}"
        inflateContent.findViewById<TextView>(R.id.textView149).text = "对象：${currentItem.target_name}"
        inflateContent.findViewById<TextView>(R.id.textView150).text = "费用：${currentItem.pay_type}"
        inflateContent.findViewById<TextView>(R.id.textView146).text = "期望 ：${currentItem.hope}"
        setViewGone(inflateContent.findViewById(R.id.textView142), currentItem.province.isEmpty() && currentItem.dist.isEmpty())


        // The payment-time line is hidden when pay_at is empty by isEmpty2.
        setViewGone(inflateContent.findViewById(R.id.textView266), EmptyCheckUtils.isEmpty2(currentItem.pay_at))
        // The integral and service-charge lines are shown only for numeric values above 0.
        // Example: integral "50" shows 积分抵用：50积分, while "0" hides the line.
        setViewGone(
                inflateContent.findViewById(R.id.textView267),
                !(if (StringUtils2.isNumeric(currentItem.integral))
                    currentItem.integral.toDouble() > 0
                else false)
        )
        setViewGone(
                inflateContent.findViewById(R.id.textView268),
                !(if (StringUtils2.isNumeric(currentItem.service_charge))
                    currentItem.service_charge.toDouble() > 0
                else false)
        )
        inflateContent.findViewById<TextView>(R.id.textview3).text = "help订单编号：${currentItem.order_sn}"
        inflateContent.findViewById<TextView>(R.id.textview4).text = "下单时间：${currentItem.publish_date}"
        inflateContent.findViewById<TextView>(R.id.textView266).text = "付款时间：${currentItem.pay_at}"
        inflateContent.findViewById<TextView>(R.id.textView267).text = "积分抵用：${currentItem.integral}积分"
        inflateContent.findViewById<TextView>(R.id.textView268).text = "本次服务费：${currentItem.service_charge}币"


        // Opens the accepter's profile, passing mode as the id field. Nothing happens when
        // apply_member_info is null.
        inflateContent.findViewById<ConstraintLayout>(R.id.jiedan_info_ll).setOnClickListener {
            currentItem.apply_member_info?.let { info ->
                PresonDetailActivity.launch(
                        this@HelpOrderDetailActivity, MyBean(
                            info.header_pic,
                            info.nick_name,
                            mode.toString(),
                            info.sex.toString(),
                            info.member_id.toInt()
                    )
                )
            }
        }
        // The accepter block and its divider line are hidden together when there is no accepter
        // info.
        setViewGone(
                inflateContent.findViewById(R.id.jiedan_info_ll),
                EmptyCheckUtils.isEmpty2(currentItem.apply_member_info)
        )
        setViewGone(
                inflateContent.findViewById(R.id.line5),
                EmptyCheckUtils.isEmpty2(currentItem.apply_member_info)
        )
        if (EmptyCheckUtils.isNotEmpty(currentItem.apply_member_info)) {
            run {
                // return@run leaves only this block, so the lines after it still run.
                val info = currentItem.apply_member_info ?: return@run
                UserHelper.loadAvatar(inflateContent.findViewById<ImageView>(R.id.imageView82), info.header_pic, info.sex)
                inflateContent.findViewById<TextView>(R.id.textView270).text = info.nick_name

                val ageTv = inflateContent.findViewById<TextView>(R.id.age_tv)
                if (info.sex == 1) {
                    ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
                    ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
                } else if (info.sex == 2) {
                    ageTv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
                    ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
                }

                inflateContent.findViewById<TextView>(R.id.textView271).text = "接单时间：" + info.accept_at
                // The badge shows info.age, read from the accepter info and not from the
                // order data.
                ageTv.text = info.age.toString()

                val tvChat = inflateContent.findViewById<TextView>(R.id.textView273)
                val tvFw = inflateContent.findViewById<TextView>(R.id.textView306)
                // parseInt on member_id throws for non-numeric text, as toInt does in onClick.
                tvChat.setOnClickListener {
                    LoginManager.openChat(
                            this,
                            MyBean(
                                    currentItem.apply_member_info!!.header_pic,
                                    currentItem.apply_member_info!!.nick_name,
                                    "0",
                                    currentItem.apply_member_info!!.sex.toString(),
                                    Integer.parseInt(currentItem.apply_member_info!!.member_id)
                            )
                    )

                }

                // The click goes to onClick's textView306 branch.
                tvFw.setOnClickListener(this)
                // services_to_remind 1 disables the button, removes its background and greys the
                // text. Any other value restores the enabled main-colour style, since the view is
                // inflated fresh on each load.
                if (currentItem.services_to_remind == 1) {
                    tvFw.isEnabled = false
                    tvFw.setBackgroundResource(0)
                    tvFw.text = "已提醒服务"
                    tvFw.setTextColor(getColor(R.color.text_color_999))
                } else {
                    tvFw.isEnabled = true
                    tvFw.text = "提醒服务"
                    tvFw.setBackgroundResource(R.drawable.shape_circle_ranengle_main_line_bg)
                    tvFw.setTextColor(getColor(R.color.main_color))
                }
            }

        }

        inflateContent.findViewById<TextView>(R.id.textView272).text = "完成时间：${currentItem.finish_at}"
        // The finish-time line is hidden while finish_at is empty.
        setViewGone(inflateContent.findViewById(R.id.textView272), currentItem.finish_at.isEmpty())

        inflateContent.findViewById<RecyclerView>(R.id.baomingRv).apply {
            setNestedScrollingEnabled(false)
            // A horizontal row of applicant avatars. Nested scrolling is off so it does not fight
            // the outer scroll.
            layoutManager = LinearLayoutManager(this@HelpOrderDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder>(
                    R.layout.item_item_image_avater,
                    currentItem.apply_member as MutableList<String>
            ) {
                override fun convert(helper: BaseViewHolder, item: String) {
                    helper.getView<ImageView>(R.id.image).loadCircleImage(context, item, 0, null, null)
                }
            }.apply {


                //点击列表等同点击报名栏
                setOnTouchListener(View.OnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP && (v as RecyclerView).scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Only a lift that is not part of a drag counts as a tap. Returning false
                        // lets the RecyclerView still handle the touch, so horizontal scrolling
                        // keeps working.
                        this@HelpOrderDetailActivity.onClick(inflateContent.findViewById(R.id.baomingLL))
                    }
                    false
                })
            }
        }


        setViewGone(inflateContent.findViewById(R.id.textView146), currentItem.hope.isEmpty())


        // The applicant row and its divider are hidden when apply_member is null or empty.
        setViewGone(
                inflateContent.findViewById(R.id.baomingLL),
                currentItem.apply_member == null || currentItem.apply_member.isEmpty()
        )//申请人数列表
        setViewGone(
                inflateContent.findViewById(
                        R.id.line4),
                currentItem.apply_member == null || currentItem.apply_member.isEmpty()
        )
    }

    /**
     * Hands BaseActivity the recommended-user RecyclerView as the view for its state handling.
     */
    override fun getStateTargetView(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Runs before initData. It gives the lateinit currentItem a placeholder that carries infoId
     * and empty or zero values, so handlers that run before the first load read defaults instead
     * of throwing.
     */
    override fun initParams(bundle: Bundle?) {
        infoId = intent.getIntExtra("info", 0)
        currentItem = OrderDetailBean.Data(
            ArrayList(),
            0,
            null,
            "",
            0,
            0L,
            "",
            "",
            "",
            "",
            "",
            "",
            1,
            1,
            ArrayList(),
            "",
            "",
            "",
            "",
            infoId,
            "0",
            0,
            "",
            "",
            0,
            "",
            "0",
            0,
            0,
            "",
            0L,
            "",
            "",
            "",
            "",
            0,
            "",
            0,
            "",
            0,
            "",
            "",
            "",
            "",
            null,
            0,
            0,
            "",
            "",
            0,
            0,
            "",
            0L
        )
        // A missing "type" extra gives 0, the publisher mode.
        mode = intent.getIntExtra("type", 0)
    }

    override fun initListener() {
        // The refresh spinner starts at -20 px and settles at 100 px, with scaling enabled.
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).setProgressViewOffset(true, -20, 100)

        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            //仅在AppBar完全展开时允许下拉刷新
            findViewById<SwipeRefreshLayout>(R.id.refresh_view).isEnabled = verticalOffset >= 0

        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initData() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).contentScrim =
            getDrawable(
                R.drawable.shape_main_bg
            )
        setupAdapter()
        showLoading()
        (getPresenter() as HomePresenter<KpView>).loadIntegral(0)
        (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode)
        loadRefundData()
        val viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        viewModel.getMessageChange().with("message_change", EaseEvent::class.java).observe(this, object : Observer<EaseEvent?> {
            override fun onChanged(event: EaseEvent?) {
                //订单消息更改，重新加载订单状态
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode)
            }

        })
    }

    /**
     * Any refreshState value reloads the order detail.
     */
    override fun showRefreshState(refreshState: Int) {
        (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
    }

    /**
     * 0 follows: attention 2 becomes 3 with isLike 1, any other value becomes 1, and fans_count
     * goes up by 1. Any other code unfollows: isLike becomes 0, attention 1 becomes 0, any other
     * value becomes 2, and fans_count goes down by 1. Example: attention 2 and fans 5 with code 0
     * give attention 3 and fans 6.
     */
    override fun showFollowState(followState: Int) {
        if (followState == 0) {
            if (recommandItem.attention == 2) {
                recommandItem.isLike = 1
                recommandItem.attention = 3
            } else {
                recommandItem.attention = 1
            }
            recommandItem.fans_count = recommandItem.fans_count + 1
        } else {
            recommandItem.isLike = 0
            if (recommandItem.attention == 1) {
                recommandItem.attention = 0
            } else {
                recommandItem.attention = 2
            }
            recommandItem.fans_count = recommandItem.fans_count - 1
        }
        // The whole list is redrawn, since only the item object was changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Pads the toolbar and the title by the status-bar height so their content sits below the
     * status bar, styles them white on the main background, and sends toolbar_comp clicks to
     * onClick.
     */
    override fun onCustomToolbarInit(view: View?) {
        super.onCustomToolbarInit(view)
        val toolbar = view as Toolbar
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.title_tv).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        val tvTitle = toolbar.findViewById<View>(com.kp5000.Main.R.id.toolbar_title) as TextView
        val toolbarComp = toolbar.findViewById<View>(R.id.toolbar_comp) as TextView
        tvTitle.setTextColor(getColor(R.color.white))
        toolbarComp.setTextColor(getColor(R.color.white))
        toolbar.setBackgroundResource(R.drawable.shape_main_bg)
        toolbar.setNavigationIcon(R.mipmap.back_left_white)
        toolbarComp.setOnClickListener(this)

    }

    /**
     * Every successful load replaces currentItem and rebuilds the whole page through initPage.
     */
    override fun showOrderDetail(data: OrderDetailBean.Data) {
        showContent()

        currentItem = data
        initPage()
    }

    /**
     * Stops the refresh spinner. On page 1 it shows the error view with a retry that reloads the
     * order; on later pages only load-more is marked failed and can be retried.
     */
    override fun showLoading2() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_view).isRefreshing = false
        if (page == 1) {
            showErrorView { (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode) }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * Codes 288, 9, 289, 290, 291 and 297 all reload the order detail; a null event or any other
     * code is ignored.
     */
    override fun onEvent(event: ResultData<*>?) {
        //这些事件后重新加载订单详情
        when (event?.code) {
            288 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            9, 289 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            290 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            291 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
            297 -> {
                (getPresenter() as HomePresenter<KpView>).loadOrderDetail(infoId, mode);
            }
        }
    }
}
