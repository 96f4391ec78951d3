/*
 * Binds the header of a red packet detail list and swaps panels in and out according to the
 * packet's state. convert hands off to bindUser, which does nothing when num is 0. Otherwise the
 * packet's publisher sees scope, sex, age and time details, while other users get a nickname panel
 * in centerFrame. bindRedPacketStatus then fills bottomFrame with a countdown or a status message,
 * or adds a GIF start button to ruleLayout. Tapping the button plays the GIF once and then
 * notifies the stored listener. The countdown view calls back into onCountdownFinish through the
 * RedPacketView interface, which swaps the countdown for the same GIF start button.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.binding.RedPacketItemGetListHeaderBinding
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.OnItemClickListener
import com.telnodor.shuke.help.listener.RedPacketView
import com.telnodor.shuke.help.view.wight.TimeTextLinearlayout
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Implementing RedPacketView lets this binder pass itself to the countdown view and receive
 * onCountdownFinish when the countdown ends.
 */
class RedPacketDetailBinder : QuickViewBindingItemBinder<RedpacketDetailBean.Data, RedPacketItemGetListHeaderBinding>(),
    RedPacketView {
    /**
     * The listener is read only when the GIF delay expires, so setting it any time before then is
     * enough; while it is null the GIF ends without any callback.
     */
    private var listener: OnItemClickListener? = null
    private var gifCount = 0

    /**
     * Builds the scope label from data.scope; unknown values fall back to the same label as scope
     * 1.
     */
    private fun formaShopeType(data: RedpacketDetailBean.Data): StringBuilder {
        val stringBuilder = StringBuilder()
        when (data.scope) {
            1 -> {
                stringBuilder.append(context.getString(R.string.quanguo))
            }

            2 -> {
                // Scope 2 joins the label, a bullet and province plus city. Example: province "P"
                // and city "C" give the quanshi text followed by "•PC".
                stringBuilder.append(context.getString(R.string.quanshi)).append("•")
                    .append("${data.province}${data.city}")
            }

            3 -> {
                stringBuilder.append(context.getString(R.string.quanqu)).append("•")
                    .append("${data.province}${data.city}${data.area}")
            }

            4 -> {
                // Scope 4 shows distance with a km suffix; distance 3 gives the fujin text
                // followed by "•3km".
                stringBuilder.append(context.getString(R.string.fujin)).append("•").append("${data.distance}km")
            }

            else -> {
                stringBuilder.append(context.getString(R.string.quanguo))
            }
        }
        return stringBuilder
    }

    /**
     * red_sex 1 and 2 each get their own fixed label; any other value, including 0, gets the
     * shared label.
     */
    private fun formatRedPacketSex(data: RedpacketDetailBean.Data): StringBuilder {
        val stringBuilder = StringBuilder()
        when (data.red_sex) {
            1 -> {
                stringBuilder.append("帅哥专享")
            }

            2 -> {
                stringBuilder.append("美女专享")
            }

            else -> {
                stringBuilder.append("男女共享")
            }
        }
        return stringBuilder
    }

    /**
     * The return type is nullable, but every branch appends text, so callers always get a non-null
     * builder.
     */
    private fun formatRedPacketAge(data: RedpacketDetailBean.Data): StringBuilder? {
        val stringBuilder = StringBuilder()
        // red_age 1 to 5 select an age-range resource; 0 and any unrecognised value both map to
        // buxian.
        when (data.red_age) {
            0 -> {
                stringBuilder.append(context.getString(R.string.buxian))
            }

            1 -> {
                stringBuilder.append(context.getString(R.string.age18_23))
            }

            2 -> {
                stringBuilder.append(context.getString(R.string.age24_30))
            }

            3 -> {
                stringBuilder.append(context.getString(R.string.age31_40))
            }

            4 -> {
                stringBuilder.append(context.getString(R.string.age41_50))
            }

            5 -> {
                stringBuilder.append(context.getString(R.string.age50))
            }

            else -> {
                stringBuilder.append(context.getString(R.string.buxian))
            }
        }
        return stringBuilder
    }

    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RedPacketItemGetListHeaderBinding {
        return RedPacketItemGetListHeaderBinding.inflate(layoutInflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    private fun bindUser(binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>, data: RedpacketDetailBean.Data) {
        // A packet with num 0 returns before anything is bound, so none of the panels below are
        // touched.
        if (data.num == 0) {
            return
        }
        // bool0 is false only when a logged-in user with a non-empty member_id matches
        // data.member_id, so the rule block constraint_rule is hidden for everyone but the
        // publisher.
        val bool0 = !(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())
                && (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id)
                && UserHelper.getUserInfo()?.member_id == data.member_id))
        binderVBHolder.setGone(com.kp5000.Main.R.id.constraint_rule, bool0)
        // This is the same ownership test as bool0, inverted: the publisher gets the detail texts
        // and everyone else gets the nickname panel.
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())
            && (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id)
                    && UserHelper.getUserInfo()?.member_id == data.member_id)) {
            bindDetails(data, binderVBHolder)
            bindRedPacketStatus(data, binderVBHolder)
        } else {
            // The panel is inflated against centerFrame for its layout params but not attached; it
            // is added after removeAllViews so that rebinding replaces the panel rather than
            // stacking copies.
            val rulePphoneV =
                LayoutInflater.from(context).inflate(R.layout.red_packet_center_nick_name_layout, binderVBHolder.viewBinding.centerFrame, false)
            val viewById = rulePphoneV.findViewById<TextView>(com.kp5000.Main.R.id.textView167)
            viewById.text = data.nick_name
            val findViewById1 = rulePphoneV.findViewById<TextView>(com.kp5000.Main.R.id.textView169)
            findViewById1.text = "${formaShopeType(data)}"

            binderVBHolder.viewBinding.centerFrame.removeAllViews()
            binderVBHolder.viewBinding.centerFrame.addView(rulePphoneV)
            bindRedPacketStatus(data, binderVBHolder)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetails(data: RedpacketDetailBean.Data, binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>) {
        binderVBHolder.viewBinding.secondText.setText(formaShopeType(data))
        binderVBHolder.viewBinding.firstText.setText(formatRedPacketSex(data))
        // Because formatRedPacketAge never returns null, the template always shows an age label
        // and never the text "null".
        binderVBHolder.viewBinding.thirdText.setText("年龄：${formatRedPacketAge(data)}")
        binderVBHolder.viewBinding.fourthText.setText("${context.getString(R.string.kaiqiangshijian)}${data.start_datetime}")
        binderVBHolder.viewBinding.fifthText.setText("${context.getString(R.string.jieshushijian)}${data.end_datetime}")
    }

    fun bindRedPacketStatus(item: RedpacketDetailBean.Data, binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>) {
        // A positive start_second means the packet cannot be opened yet, so it takes priority over
        // has_get. Example: start_second 90 shows a countdown of 90000 ms.
        if (item.start_second > 0) {
            // 还么到开抢时间 显示倒计时
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.red_packet_item_contrain_kai_qiang_time_layout, binderVBHolder.viewBinding.bottomFrame, false)
            bindCountdown(inflate, item, binderVBHolder)

            binderVBHolder.viewBinding.bottomFrame.removeAllViews()
            binderVBHolder.viewBinding.bottomFrame.addView(inflate)
        } else {
            // When the start time has passed, has_get picks the panel: -1 shows not claimable, 0
            // shows ended or the GIF, 1 shows the amount received and 2 shows the exhausted
            // message. Any other value shows the GIF.
            when (item.has_get) {
                -1 -> {
                    //不可抢
                    bindNotClaimable(item, binderVBHolder)
                }

                0 -> {
                    // For has_get 0, the_end equal to 1 shows the hongbaoshijianyijing message
                    // instead of offering the GIF.
                    if (item.the_end == 1) {
                        val inflate = LayoutInflater.from(context)
                            .inflate(R.layout.red_packet_already_no_get_money_layout, binderVBHolder.viewBinding.bottomFrame, false)
                        val binding1s = inflate.findViewById<TextView>(R.id.content_tv)
                        binding1s.setText(context.getText(R.string.hongbaoshijianyijing))
                        binderVBHolder.viewBinding.bottomFrame.removeAllViews()
                        binderVBHolder.viewBinding.bottomFrame.addView(inflate)
                    } else {
                        bindGifStart(binderVBHolder, item)
                    }
                }

                1 -> {
                    val inflate = LayoutInflater.from(context)
                        .inflate(R.layout.red_packet_already_get_money_layout, binderVBHolder.viewBinding.bottomFrame, false)
                    val textView = inflate.findViewById<TextView>(R.id.textView182)
                    // myself_got_money is shown exactly as the server string, with no formatting.
                    textView.setText(item.myself_got_money)

                    binderVBHolder.viewBinding.bottomFrame.removeAllViews()
                    binderVBHolder.viewBinding.bottomFrame.addView(inflate)
                }

                2 -> {
                    val inflate = LayoutInflater.from(context)
                        .inflate(R.layout.red_packet_already_no_get_money_layout, binderVBHolder.viewBinding.bottomFrame, false)
                    val contentTv = inflate.findViewById<TextView>(R.id.content_tv)
                    contentTv.setText(context.getText(R.string.yijingbeijingwan))
                    binderVBHolder.viewBinding.bottomFrame.removeAllViews()
                    binderVBHolder.viewBinding.bottomFrame.addView(inflate)
                }
                else ->{
                    bindGifStart(binderVBHolder, item)
                }

            }
        }
    }

    /**
     * 不能抢的红包
     * @param item RedpacketDetailBean.Data
     * @param binderVBHolder BinderVBHolder<RedPacketItemGetListHeaderBinding>
     */
    private fun bindNotClaimable(item: RedpacketDetailBean.Data, binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>) {
        // This reuses the no-money layout with a different message, and makes linearLayout18
        // visible to show the sex and age requirements.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.red_packet_already_no_get_money_layout, binderVBHolder.viewBinding.bottomFrame, false)
        val contentTv = inflate.findViewById<TextView>(R.id.content_tv)
        contentTv.setText(context.getText(R.string.gaihongbaoyijingshezhi))
        val constraint = inflate.findViewById<View>(R.id.linearLayout18)
        constraint.visibility = View.VISIBLE

        val textView169 = inflate.findViewById<TextView>(com.kp5000.Main.R.id.textView169)
        textView169.setText(formatRedPacketSex(item))
        val textView170 = inflate.findViewById<TextView>(R.id.textView170)
        textView170.setText(formatRedPacketAge(item))

        binderVBHolder.viewBinding.bottomFrame.removeAllViews()
        binderVBHolder.viewBinding.bottomFrame.addView(inflate)
    }

    /**
     *  启动GIF
     * @param binderVBHolder BinderVBHolder<RedPacketItemGetListHeaderBinding>
     */
    private fun bindGifStart(binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>, item: RedpacketDetailBean.Data) {
        // gifCount only counts calls and is not read anywhere in this binder.
        gifCount++
        val gifPphone = LayoutInflater.from(context).inflate(R.layout.add_gif_image_layout, binderVBHolder.viewBinding.ruleLayout, false)
        val findViewById2 = gifPphone.findViewById<GifImageView>(R.id.gif_image)
        val findViewById3 = gifPphone.findViewById<ImageView>(R.id.gif_start_img)
        val constraint = gifPphone.findViewById<ConstraintLayout>(com.kp5000.Main.R.id.constraintLayout)
        findViewById2.id = com.sdk.cp.R.id.image
        // The cast assumes add_gif_image_layout puts a GifDrawable in gif_image; any other
        // drawable would throw here.
        val gifFromResource = findViewById2.drawable as GifDrawable
        // A loop count of 1 plays the animation once, which makes getDuration, in milliseconds,
        // the time at which playback ends.
        gifFromResource.setLoopCount(1)
        val duration = gifFromResource.getDuration()

        // This looks up whether the ruleLayout already holds a view with the GIF container's id;
        // any one found is replaced by the new GIF layout, so rebinding does not stack copies.
        val viewById = binderVBHolder.viewBinding.ruleLayout.getViewById(constraint.id)
        // Inside the freshly inflated layout, the first direct child of the container that carries
        // that same constraintLayout id is removed; the loop stops after one removal.
        if (EmptyCheckUtils.isNotEmpty(constraint)) {
            for (i in 0..constraint.childCount - 1) {
                val childAt = constraint.getChildAt(i)
                if (childAt.id == com.kp5000.Main.R.id.constraintLayout) {
                    constraint.removeView(constraint.getChildAt(i))
                    break
                }
            }
        }
        // The old GIF layout is removed before the new one is added, so ruleLayout holds at most
        // one copy after each bind.
        if (viewById != null) {
            binderVBHolder.viewBinding.ruleLayout.removeView(viewById)
        }
        binderVBHolder.viewBinding.ruleLayout.addView(gifPphone)
        // The start image is the tap target: it hides itself, reveals the GIF, plays it, and
        // schedules the listener callback.
        findViewById3.setOnClickListener {
            // A tap is ignored once this user already got money. Example: "1.5" is greater than 0
            // and returns early, while "0.00" or an empty string lets playback start.
            if (StringUtils2.isNotEmpty(item.myself_got_money) && item.myself_got_money.toDouble() > 0) {
                return@setOnClickListener
            }
            // 隐藏gif启动按钮，显示gif
            setHidden(findViewById3, true)
            setHidden(findViewById2, false)
            if (findViewById2.drawable is GifDrawable) {
                gifFromResource.start()
            }
            // The callback fires after one full play of the GIF, passing the GIF view and position
            // 0 to the listener.
            findViewById2.postDelayed(object : Runnable {
                override fun run() {
                    listener?.onItemClick(findViewById2, 0)
                }
            }, duration.toLong())
        }
    }

    /**
     * 绑定倒计时
     * @param inflate View
     * @param detail RedpacketDetailBean.Data
     * @param binderVBHolder BinderVBHolder<RedPacketItemGetListHeaderBinding>
     */
    private fun bindCountdown(inflate: View, detail: RedpacketDetailBean.Data, binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>) {
        val time = inflate.findViewById<TimeTextLinearlayout>(R.id.linearLayout_time)
        // start_second is converted to milliseconds, so 90 becomes 90000. The binder, holder and
        // item are passed along so the countdown can hand them back to onCountdownFinish.
        time.startCountdown((detail.start_second * 1000), this, binderVBHolder, detail)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
     */
    fun setHidden(v: View, hidden: Boolean) {
        v.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun getListener(): OnItemClickListener? {
        return listener
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * When the countdown ends, its panel is cleared and the GIF start button is shown directly,
     * without checking has_get or the_end again.
     */
    override fun onCountdownFinish(binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>, item: RedpacketDetailBean.Data) {
        binderVBHolder.viewBinding.bottomFrame.removeAllViews()
        bindGifStart(binderVBHolder, item)
    }

    /**
     * Every bind goes through bindUser, so the num check and the ownership check run on each
     * rebind.
     */
    override fun convert(binderVBHolder: BinderVBHolder<RedPacketItemGetListHeaderBinding>, data: RedpacketDetailBean.Data) {
        bindUser(binderVBHolder, data)
    }
}
