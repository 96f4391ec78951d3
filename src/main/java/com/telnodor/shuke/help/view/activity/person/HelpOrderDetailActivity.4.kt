package com.telnodor.shuke.help.view.activity.person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.MessageCountDownTimer
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.mvp.view.OrderDetailView
import com.telnodor.shuke.help.presenter.HomePresenter

class HelpOrderDetailActivity : BaseActivity<OrderDetailView, HomePresenter<OrderDetailView>>(),
    OrderDetailView, View.OnClickListener {


    private lateinit var currentItem: OrderDetailBean.Data
    private var mode = 0
    private var page = 1

    private lateinit var inflater3: View


    private var countDownTimer: CountDownTimer? = null

    companion object Launcher {
        fun start2(context: Context, info: Int, type: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra("info", info)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private fun bindRefundInfo() {


        (findViewCached(R.id.frameLayout) as FrameLayout).addView(inflater3)

        // Countdown until the refund is handled automatically
        val textView282 = inflater3.findViewById<TextView>(R.id.textView282)
        // The countdown runs only when auto_refund_second is positive; at zero or below the
        // countdown text is hidden and no timer is created.
        if (currentItem.auto_refund_second > 0) {

            val orderStatus = currentItem.order_refund?.status

            // Statuses 0 and 1, and any status not listed below, keep this default prefix; only
            // statuses 2 and 3 build a longer message that embeds the applicant's nick_name.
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
            // auto_refund_second is in seconds and the timer takes milliseconds, ticking once per
            // second. For example, 90 seconds becomes 90000 ms with 90 ticks. The timer is kept in
            // countDownTimer so it can be reached after this method returns.
            countDownTimer =
                MessageCountDownTimer(currentItem.auto_refund_second * 1000, 1000, textView282, text)
            countDownTimer?.start()

        } else {
            setViewHidden(textView282, true)
        }


        val constrainer = inflater3.findViewById<ConstraintLayout>(com.kp5000.Main.R.id.constrainer)
        val utterance = inflater3.findViewById<TextView>(R.id.textView292)
        val refuse_desc = inflater3.findViewById<TextView>(R.id.textView293)
        val order = inflater3.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView)

        utterance.text = currentItem.order_refund?.refuse_at
        refuse_desc.text = currentItem.order_refund?.refuse_desc

        // Refusal images are laid out three per row.
        order.layoutManager = GridLayoutManager(GlobalConfig.context, 3, RecyclerView.VERTICAL, false)

        // Nested scrolling is off, so the grid does not scroll by itself inside the page and shows
        // all of its rows.
        order.isNestedScrollingEnabled = false
        var pictureAdapter = BaseBinderAdapter()
        pictureAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder(), null)

        // Images attached to the refusal
        val orders: List<ImageBean>? =
            currentItem.order_refund?.refuse_images?.toImageBeans()

        order.adapter = pictureAdapter
        // The adapter is attached before e0 receives the list, which may be null when there is no
        // refund record or no refusal images.
        pictureAdapter.e0(orders)


        // Statuses 0 and 1 hide the refusal block and both action texts. Statuses 2 and 3 show the
        // refusal block; when platform_in is 1, textView305 is shown instead of textView302. Any
        // other status leaves the visibility as it was.
        when (currentItem.order_refund?.status) {
            0 -> {
                setViewHidden(constrainer, true)
                setViewHidden(inflater3.findViewById<View>(R.id.textView302), true)
                setViewHidden(inflater3.findViewById<View>(R.id.textView305), true)
            }
            1 -> {
                setViewHidden(constrainer, true)
                setViewHidden(inflater3.findViewById<View>(R.id.textView302), true)
                setViewHidden(inflater3.findViewById<View>(R.id.textView305), true)
            }
            2 -> {
                setViewHidden(constrainer, false)
                if (currentItem.platform_in == 1) {
                    setViewHidden(inflater3.findViewById<View>(R.id.textView302), true)
                    setViewHidden(inflater3.findViewById<View>(R.id.textView305), false)
                } else {
                    setViewHidden(inflater3.findViewById<View>(R.id.textView302), false)
                    setViewHidden(inflater3.findViewById<View>(R.id.textView305), true)
                }
            }
            3 -> {
                setViewHidden(constrainer, false)
                if (currentItem.platform_in == 1) {
                    setViewHidden(inflater3.findViewById<View>(R.id.textView302), true)
                    setViewHidden(inflater3.findViewById<View>(R.id.textView305), false)
                } else {
                    setViewHidden(inflater3.findViewById<View>(R.id.textView302), false)
                    setViewHidden(inflater3.findViewById<View>(R.id.textView305), true)
                }
            }
        }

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


                        // The request is sent from onCancel, while onConfirm does nothing, so the
                        // order is queried through the dialog's cancel callback.
                        override fun onCancel() {
                            p.queryOrder(currentItem.order_sn)
                        }
                    })
            }

        })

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


                        // As above, cancelOrder is sent from the dialog's onCancel callback.
                        override fun onCancel() {
                            p.cancelOrder(currentItem.order_sn)
                        }
                    })
            }

        })
        inflater3.findViewById<TextView>(R.id.textView289).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // Opens the refund application with mode 0 and the existing order_refund, so the
                // earlier request is passed to that screen.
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
        inflater3.findViewById<TextView>(R.id.textView300).text =
            (currentItem.order_refund?.refund_money + "\u5e01")

        if (StringUtils2.isNotEmpty(currentItem.order_refund?.refund_integral) && currentItem.order_refund?.refund_integral?.toDouble()!! > 0) {

            setViewHidden(inflater3.findViewById<View>(R.id.imageView88), true)
            setViewHidden(inflater3.findViewById<View>(R.id.textView301), true)
            setViewHidden(inflater3.findViewById<View>(R.id.textView303), true)

        } else {

            inflater3.findViewById<TextView>(R.id.textView303).text =
                "\u8be5\u8ba2\u5355\u6d88\u8017" + currentItem.order_refund?.refund_integral + "\u79ef\u5206\uff0c\u79ef\u5206\u4e0d\u53ef\u9000"

        }


        inflater3.findViewById<TextView>(R.id.textView312).text = currentItem.order_refund?.desc


        // The label for the extra description is shown only when desc has text.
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
        // Unlike the refusal grid, this grid is hidden entirely when the request has no images.
        order1.visibility =
            if (EmptyCheckUtils.isNotEmpty(orders1)) View.VISIBLE else View.GONE
        pictureAdapter1.e0(orders1)


    }


    private fun loadRefundData() {
        // Requests the current page with the fixed type "4".
        p.loadRecommendUsers(page, "4")
    }

    @SuppressLint("SetTextI18n")
    private fun initPage() {
        // initView runs before the title is set and before either detail loader runs. Mode 0 shows
        // the order detail, and every other mode shows the taken-order detail.
        initView()
        if (mode == 0) {
            (findViewCached(R.id.title_tv) as TextView).text = "\u8ba2\u5355\u8be6\u60c5"
            showOrderDetail()
        } else {
            (findViewCached(R.id.title_tv) as TextView).text = "\u63a5\u5355\u8be6\u60c5"
            showTakenOrderDetail()
        }
    }


}
