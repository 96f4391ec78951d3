/*
 * Binds a red-packet card that shows name, sex state, content, title, money and avatar, together
 * with a floating menu of four icons. Tapping the settings button either fans the icons out to the
 * points in menuOffsets or pulls them back, choosing by the bean's isMenuOpen flag. That flag
 * changes only when an animation's end listener runs, and the settings button stays disabled until
 * then, so two animations cannot overlap. Each menu icon first collapses the menu and then posts
 * an EventBus code, opens a chat with the card's owner, or asks the HomeActivity presenter to load
 * a report.
 */
package com.telnodor.shuke.help.binder

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.MapRedBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.binding.ItemHomeSwitchModeRedpacketBinding
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.map.dpToPx
import com.telnodor.shuke.help.map.hide
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.base.library.event.ResultData
import com.base.library.util.LogUtils
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide

class RedpacketMenuBinder : QuickViewBindingItemBinder<MapRedBean.Data.DataX, ItemHomeSwitchModeRedpacketBinding>() {

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemHomeSwitchModeRedpacketBinding {
        return ItemHomeSwitchModeRedpacketBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * 小点击圆显示
     */
    private fun expandMenu(
        holder: BinderVBHolder<ItemHomeSwitchModeRedpacketBinding>, data: MapRedBean.Data.DataX
    ) {
        // Logs whatever the home_cons lookup returns through the activity found for the settings
        // button; this is null when no activity is found.
        LogUtils.logHelpError("显示${ActivityFinder.findActivity(holder.viewBinding.settingImage)?.findViewById<ConstraintLayout>(R.id.home_cons)}")
        holder.viewBinding.settingImage.isEnabled =false // 动画结束前禁用设置按钮
        // The index picks the icon: 0 is switch, 1 is refresh, 2 is report and 3 is chat. It also
        // picks the matching offset, and i % 4 keeps that lookup inside the four points.
        for (i in menuOffsets.indices) {
            val view = when (i) {
                0 -> holder.viewBinding.switchImage
                1 -> holder.viewBinding.refreshImage
                2 -> holder.viewBinding.redPacketReportImage
                else -> holder.viewBinding.chatImage
            }
            view.visibility = View.VISIBLE

            val animatorSet = AnimatorSet()
            // Each icon starts at its resting spot and ends at its offset. With d = dpToPx(55),
            // the refresh icon (index 1) ends at (-0.75d, 0.5d), which is left of and below the
            // button.
            val translateX = ObjectAnimator.ofFloat(view, "translationX", 0f, menuOffsets[i % 4].x)
            val translateY = ObjectAnimator.ofFloat(view, "translationY", 0f, menuOffsets[i % 4].y)
            // Despite its name, this animator fades the icon in from alpha 0 to 1.
            val rotationAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(600)

            animatorSet.playTogether(translateX, translateY, rotationAnim)
            animatorSet.interpolator = BounceInterpolator()
            // The set's 600 ms duration and its bounce interpolator apply to all three child
            // animators.
            animatorSet.duration = 600
            animatorSet.start()

            // All four sets get their own listener, and each one writes the same open flag and
            // re-enables the button when it ends.
            animatorSet.addListener(
                ShowMenuListener(data, holder)
            )
        }

        // Rotates the settings button through 90 degrees over 800 ms, which is longer than the
        // icon animations.
        val rotationAnim = ObjectAnimator.ofFloat(holder.viewBinding.settingImage, "rotation", 0f, 90f).setDuration(800)
        rotationAnim.interpolator = BounceInterpolator()
        rotationAnim.start()
    }

    /**
     * 按钮图片回收合并圆
     */
    fun collapseMenu(
        holder: BinderVBHolder<ItemHomeSwitchModeRedpacketBinding>, data: MapRedBean.Data.DataX
    ) {
        // Returns at once when the menu is already closed, so the icon click handlers can call
        // this without checking first.
        if (!data.isMenuOpen) return
        LogUtils.logHelpError("隐藏${ActivityFinder.findActivity(holder.viewBinding.settingImage)?.findViewById<ConstraintLayout>(R.id.home_cons)}")

        holder.viewBinding.settingImage.isEnabled =false // 动画结束前禁用设置按钮
        for (i in menuOffsets.indices) {
            val view = when (i) {
                0 -> holder.viewBinding.switchImage
                1 -> holder.viewBinding.refreshImage
                2 -> holder.viewBinding.redPacketReportImage
                else -> holder.viewBinding.chatImage
            }
            val animatorSet = AnimatorSet()
            // This is the reverse of expandMenu: each icon moves from its offset back to zero and
            // fades from alpha 1 to 0.
            val translateX = ObjectAnimator.ofFloat(view, "translationX", menuOffsets[i % 4].x, 0f)
            val translateY = ObjectAnimator.ofFloat(view, "translationY", menuOffsets[i % 4].y, 0f)
            val rotationAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(600)

            animatorSet.playTogether(translateX, translateY, rotationAnim)
            animatorSet.interpolator = BounceInterpolator()
            animatorSet.duration = 600
            animatorSet.start()

            // When the slide ends, the listener calls hide() on the icon, clears the open flag and
            // re-enables the button.
            animatorSet.addListener(
                HideMenuListener(view, data, holder)
            )
        }

        val rotationAnim = ObjectAnimator.ofFloat(holder.viewBinding.settingImage, "rotation", 0f, 90f).setDuration(800)
        rotationAnim.interpolator = BounceInterpolator()
        rotationAnim.start()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<ItemHomeSwitchModeRedpacketBinding>, data: MapRedBean.Data.DataX
    ) {
        holder.viewBinding.nameText.text = data.nick_name
        // The age image is selected only when sex equals 1; any other value leaves it unselected.
        holder.viewBinding.ageImage.isSelected = data.sex == 1
        holder.viewBinding.contentText.text = data.red_content
        holder.viewBinding.constellationText.text = data.title  //红包名字
        holder.viewBinding.moneyText.text = data.red_get_money  //可获取红包总价
        // This runs on every bind, so a recycled holder starts with all icons hidden.
        // data.isMenuOpen lives on the bean, so it is reset below to match the hidden icons.
        with(EasyGlide) {
            holder.viewBinding.headerImage.loadCircleImage(context, data.header_pic)
        }

        // 初始隐藏
        holder.viewBinding.switchImage.hide()
        holder.viewBinding.refreshImage.hide()
        holder.viewBinding.chatImage.hide()
        holder.viewBinding.redPacketReportImage.hide()
        data.isMenuOpen = false


        // The choice depends on isMenuOpen, which changes only when animations end, not when this
        // click arrives.
        holder.viewBinding.settingImage.setOnClickListener {
            if (!data.isMenuOpen) {
                expandMenu(holder, data)
            } else {
                // 收缩
                collapseMenu(holder, data)
            }

        }



        holder.viewBinding.switchImage.setOnClickListener {
            //切换模式
            collapseMenu(holder, data)
            // Subscribers elsewhere tell these events apart by the integer code: 310 here and 9
            // for refresh.
            EventBus.getDefault().post(ResultData<Any>(310))
        }
        holder.viewBinding.refreshImage.setOnClickListener {
            //立即刷新
            collapseMenu(holder, data)
            EventBus.getDefault().post(ResultData<Any>(9))
        }
        holder.viewBinding.chatImage.setOnClickListener {
            //立即聊天
            collapseMenu(holder, data)
            // When no activity is found for the view, the chat is not opened. MyBean takes the
            // avatar, nickname, id as a string, sex as a string and member_id.
            ActivityFinder.findActivity(it)?.apply {
                LoginManager.openChat(this, MyBean(
                    data.header_pic,
                    data.nick_name,
                    data.id.toString(),
                    data.sex.toString(),
                    data.member_id
                ))
            }
        }
        // The activity found for the view is cast to HomeActivity to reach its presenter.
        holder.viewBinding.redPacketReportImage.setOnClickListener {
            //立即举报
            collapseMenu(holder, data)
            (ActivityFinder.findActivity(it) as HomeActivity).getPresenter().loadRedPacketReport()
        }
    }

    /**
     * Only onAnimationEnd does anything: it marks the menu open and re-enables the settings
     * button.
     */
    class ShowMenuListener(
        private val data: MapRedBean.Data.DataX,
        private val holder: BinderVBHolder<ItemHomeSwitchModeRedpacketBinding>
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            data.isMenuOpen = true
            holder.viewBinding.settingImage.isEnabled =true
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

    }

    /**
     * Holds the icon it animated so that onAnimationEnd can hide that icon before it clears the
     * open flag.
     */
    class HideMenuListener(
        private val view: ImageView, private val data: MapRedBean.Data.DataX, private val holder: BinderVBHolder<ItemHomeSwitchModeRedpacketBinding>
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator?) {
            view.hide()
            data.isMenuOpen = false
            holder.viewBinding.settingImage.isEnabled = true
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

    }

    /**
     * Lazily built endpoints, measured from each icon's resting position and listed in the same
     * order as the icons. For example, with d = 110 px the points are (0, -110), (-82.5, 55),
     * (-82.5, -55) and (0, 110): above, lower left, upper left and below.
     */
    private val menuOffsets by lazy {
        listOf(
            PointF(0f, -dpToPx(55)),
            PointF(-3 * dpToPx(55) / 4, dpToPx(55) / 2),
            PointF(-3 * dpToPx(55) / 4, -dpToPx(55) / 2),
            PointF(0f, dpToPx(55))
        )
    }
}
