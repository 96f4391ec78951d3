package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.MessageCountDownTimer
import com.telnodor.shuke.help.util.PayCountDownTimer
import com.telnodor.shuke.help.util.RefundCountDownTimer
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.view.wight.OrderLinearlayout

class HelpOrderDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    /**
     * The companion is named Launcher, so it can be called as
     * HelpOrderDetailActivity.Launcher.start2 from Kotlin.
     */
    companion object Launcher{
        /**
         * 进入订单详情
         */
        fun start2(context:Context,info:Int,type:Int){
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra("info", info)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }



    private lateinit var headerOneView: View
    private lateinit var headerFourView: View
    private var countDownTimer: CountDownTimer? = null

    private lateinit var contentView: View
    private lateinit var actionView: View

    private lateinit var inflateContent: View
    private lateinit var acceptContentView: View
    private lateinit var currentItem: OrderDetailBean.Data
    private var mode: Int = 0



    /**
     * Builds the whole screen from currentItem and mode, so currentItem must be assigned before
     * this runs or lateinit throws. It can run again to refresh, since it clears the containers
     * and the timer first.
     */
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

        acceptContentView.findViewById<ImageView>(R.id.imageView75).setOnClickListener(this)
        acceptContentView.findViewById<TextView>(R.id.textView263).setOnClickListener(this)
        acceptContentView.findViewById<TextView>(R.id.textView273).setOnClickListener(this)

        inflateContent.findViewById<ImageView>(R.id.imageView75).setOnClickListener(this)
        inflateContent.findViewById<TextView>(R.id.textView263).setOnClickListener(this)
        // The top-right action is hidden by default. Only the branches that need it show it again
        // and set its text, so a status without an action never keeps a label from an earlier
        // state.
        compView?.let { setViewHidden(it, true) }
        val textViewHint = inflateContent.findViewById<TextView>(R.id.textView421)
        textViewHint.visibility = View.GONE


        // Both containers are emptied before a header and body are added, so a second call never
        // stacks views. Note that nothing below adds inflateContent or acceptContentView to
        // frameLayoutContent within this method, so the body container stays empty here.
        findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.frameLayoutContent).removeAllViews()

        // Any running countdown from an earlier call is cancelled first. Otherwise two timers
        // would write into the same text view, and the old one would keep ticking after the status
        // changed.
        if (EmptyCheckUtils.isNotEmpty(countDownTimer)){
            countDownTimer?.cancel()
        }


        // The main button, the refund block and textView308 all start hidden. Each status branch
        // then shows just what applies to it.
        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView265), true)
        setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView265), true)
        setViewHidden(acceptContentView.findViewById<ConstraintLayout>(R.id.constrainer), true)
        //退款信息
        setViewHidden(acceptContentView.findViewById(R.id.refund_info_cl), true)
        setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView308), true)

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
            // When mode is 0 the screen belongs to the publisher and the branch follows
            // order_status. For any other mode it belongs to the taker and the branch follows
            // status, and order_status is only read inside status 1.
            if (mode == 0) {
                //如果发布订单
                when (currentItem.order_status) {
                    //待付款
                    0 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)

                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(1)
                        // Seconds from the server are turned into milliseconds with a 1000 ms
                        // tick. For example, pay_second 900 gives a 900000 ms timer that updates
                        // textView1 900 times. The returned timer is kept so a later call can
                        // cancel it.
                        countDownTimer = PayCountDownTimer(
                                currentItem.pay_second * 1000,
                                1000,
                                textCountDown

                        ).start()
                        compView?.let { setViewHidden(it, false) }
                        compView?.text = "取消订单"
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView265), false)

                        inflateContent.findViewById<TextView>(R.id.textView265).text = "立即支付"
                    }
                    //待确认
                    1 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(2)
                        setViewHidden(textCountDown, false)
                        // With zero or negative seconds left, no timer is started and the line is
                        // hidden rather than showing an expired count.
                        if (currentItem.to_service_time_second > 0) {
                            countDownTimer = MessageCountDownTimer(
                                    currentItem.to_service_time_second*1000,
                                    1000,
                                    textCountDown,
                                    "如果未同意接单，help将自动取消订单，还剩下："

                            ).start()
                        } else {
                            setViewHidden(textCountDown, true)
                        }

                        compView?.let { setViewHidden(it, false) }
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
                        setViewHidden(textCountDown, true)
                        compView?.let { setViewHidden(it, false) }
                        // The action becomes a refund request only when the paid amount parses to
                        // more than zero. An empty or "0" pay_money falls back to cancelling. A
                        // non-numeric string would throw when parsed.
                        if (StringUtils2.isNotEmpty(currentItem.pay_money)&&currentItem.pay_money.toDouble()>0){
                            compView?.text = "申请退款"
                        }else{
                            compView?.text = "取消订单"
                        }

                        // After a refund has been filed (has_refund 1), the action is hidden again
                        // even though the text was just set above.
                        if (currentItem.has_refund==1){
                            compView?.let { setViewHidden(it, true) }
                        }

                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        inflateContent.findViewById<TextView>(R.id.textView265).text = "确认完成"

                    }
                    //已完成
                    3 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(4)
                        setViewHidden(textCountDown, true)
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        if (currentItem.is_estimate==0){
                            inflateContent.findViewById<TextView>(R.id.textView265).text = "评价"
                        }else{
                            inflateContent.findViewById<TextView>(R.id.textView265).text = "已评价"
                        }

                    }
                    // Status 4 adds no header here. The refund layout is left to bindRefundInfo.
                    4 -> {
                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        bindRefundInfo()

                    }
                    5 -> {
                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView306), true)
                        findViewById<FrameLayout>(R.id.frameLayout).addView(headerFourView)
                        headerFourView.findViewById<TextView>(R.id.textView282).apply {
                            // The `!!` means a null order_refund or refund_money throws here
                            // instead of falling through. The money check wins over points. For
                            // example, refund_money "0" with refund_integral "20" shows the points
                            // message.
                            if (currentItem.order_refund?.refund_money?.toDouble()!!>0){
                                text = "该订单${currentItem.order_refund?.refund_money}币退款，已原路返回"
                            }else if(currentItem.order_refund?.refund_integral?.toDouble()!!>0){
                                text = "该订单是积分抵扣${currentItem.order_refund?.refund_integral}，积分不可退"
                            }else{
                                text = ""
                            }
                        }

                    }
                    // Status 6 reuses step 3 of the progress bar, like "in service". It also shows
                    // the hint that the taker has finished and the "confirm completion" button.
                    6 -> {
                        findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                        val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                        val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                        orderLinearLayout.setType(mode)
                        orderLinearLayout.setStep(3)
                        setViewHidden(textCountDown, true)
                        compView?.let { setViewHidden(it, false) }
                        findViewById<TextView>(R.id.title_tv).text = "订单详情"

                        if (StringUtils2.isNotEmpty(currentItem.pay_money)&&currentItem.pay_money.toDouble()>0){
                            compView?.text = "申请退款"
                        }else{
                            compView?.text = "取消订单"
                        }

                        setViewHidden(inflateContent.findViewById<TextView>(R.id.textView265), false)
                        inflateContent.findViewById<TextView>(R.id.textView265).text = "确认完成"
                        textViewHint.visibility = View.VISIBLE
                        // If apply_member_info is null, the string template prints "null" in front
                        // of the message.
                        textViewHint.text = "${currentItem.apply_member_info?.nick_name}已完成服务"

                    }
                }
            } else {
                //如果接单返回
                if (currentItem.status == 2) {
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
                    findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                    val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                    val textCountDown = contentView.findViewById<TextView>(R.id.textView1)
                    orderLinearLayout.setType(mode)
                    orderLinearLayout.setJieDanStep(1)
                    setViewHidden(textCountDown, false)
                    // A pending application only counts down while there are seconds left.
                    // Otherwise the count line is hidden, but "cancel application" is still
                    // offered.
                    if (currentItem.to_service_time_second > 0) {
                        countDownTimer = MessageCountDownTimer(
                                currentItem.to_service_time_second * 1000,
                                1000,
                                textCountDown,
                                "您已报名，请等待发布者同意。还剩下："

                        ).start()
                    } else {
                        setViewHidden(textCountDown, true)
                    }

                    setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                    acceptContentView.findViewById<TextView>(R.id.textView265).setText("取消报名")
                }else if (currentItem.status == 1) {
                    findViewById<FrameLayout>(R.id.frameLayout).addView(contentView)
                    val orderLinearLayout = contentView.findViewById<OrderLinearlayout>(R.id.order_linearlayout)
                    val textCountDown =contentView.findViewById<TextView>(R.id.textView1)
                    orderLinearLayout.setType(mode)
                    orderLinearLayout.setJieDanStep(2)
                    setViewHidden(textCountDown, true)

                    // Once accepted (status 1), the taker's step and button depend on
                    // order_status. setJieDanStep(2) has already been called above as the default,
                    // so an order_status not listed here still shows step 2.
                    when (currentItem.order_status) {
                        2 -> {
                            orderLinearLayout.setJieDanStep(2)
                            setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                            acceptContentView.findViewById<TextView>(R.id.textView265).setText("服务完成")
                            // textView308 is shown only when services_to_remind is 1. The else
                            // branch hides it on purpose, so the line stays correct even if it was
                            // shown earlier.
                            if (currentItem.services_to_remind==1){
                                setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView308), false)
                            }else{
                                setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView308), true)
                            }

                        }

                        3 -> {
                            orderLinearLayout.setJieDanStep(3)
                            setViewHidden(acceptContentView.findViewById<TextView>(R.id.textView265), false)
                            if (currentItem.is_estimate==0){
                                acceptContentView.findViewById<TextView>(R.id.textView265).text = "评价"
                            }else{
                                acceptContentView.findViewById<TextView>(R.id.textView265).text = "已评价"
                            }

                        }
                        4 -> {
                            orderLinearLayout.setJieDanStep(4)
                            // The refund countdown starts only while auto_refund_second is
                            // positive. Otherwise textCountDown stays hidden from the hide above.
                            if (currentItem.auto_refund_second>0){
                                setViewHidden(textCountDown, false)
                                // The refund status picks the message. 0, 1, a null order_refund
                                // and any unlisted value use the generic refund timer. 2 means the
                                // taker refused, and 3 means the publisher changed the request.
                                // Every branch reuses auto_refund_second, for example 3600 becomes
                                // 3600000 ms.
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

                            // u3() runs for status 4 whether or not a countdown was started, and
                            // also for status 5.
                            u3()
                        }
                        5 -> {
                            orderLinearLayout.setJieDanStep(5)
                            u3()
                        }
                        // order_status 6 maps back to step 3 for the taker, the same as for the
                        // publisher.
                        6 -> {
                            orderLinearLayout.setJieDanStep(3)
                        }

                    }
                }
            }
        }

    }
}
