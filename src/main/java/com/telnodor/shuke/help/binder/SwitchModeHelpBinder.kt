/*
 * Binds one help-request card in the home list and runs a four-button pop-out menu around
 * imageviewSetting. convert fills the card from a MapHelpBean.Data.DataX, forces the menu closed
 * and sets the click handlers. Each click on imageviewSetting calls showMenu or hideMenu depending
 * on data.isMenuOpen, and both methods update that flag only when their animations end. Every menu
 * button calls hideMenu first. It then posts an EventBus ResultData, opens a chat, or asks the
 * home presenter for a red-packet report. imageviewSetting stays disabled while an animation runs.
 */
package com.telnodor.shuke.help.binder

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.event.ResultData
import com.base.library.util.LogUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.binding.HomeSwitchModeHelpBinding as ItemHomeSwitchModeHelpLayoutBinding
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.map.ViewUtils
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.StringUtils2 as StringUtils
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadImage

class SwitchModeHelpBinder : QuickViewBindingItemBinder<MapHelpBean.Data.DataX, ItemHomeSwitchModeHelpLayoutBinding>() {

    /**
     * End offsets of the four menu buttons from their resting point, all built from 55dp: index 0
     * straight up, 1 lower-left, 2 upper-left, 3 straight down, since negative Y is up. If
     * dpToPx(55) gives 165, they are (0,-165), (-123.75,82.5), (-123.75,-82.5) and (0,165). The
     * index order must match the when blocks in showMenu and hideMenu.
     */
    private val menuOffsets: List<PointF> by lazy {
        arrayOf(
            PointF(0F, -ViewUtils.dpToPx(55) * 1F),
            PointF(-ViewUtils.dpToPx(55) * 3F / 4F, ViewUtils.dpToPx(55) * 1F / 2F),
            PointF(-ViewUtils.dpToPx(55) * 3F / 4F, -ViewUtils.dpToPx(55) * 1F / 2F),
            PointF(0F, ViewUtils.dpToPx(55) * 1F),
        ).asList()
    }


    /**
     * Slides each button from zero out to its offset while fading it in, and turns
     * imageviewSetting from 0 to 90 degrees over 800ms. isMenuOpen only turns true in
     * onAnimationEnd, and imageviewSetting is disabled until then, so a second click can't start
     * mid-expansion.
     */
    private fun showMenu(
        holder: BinderVBHolder<ItemHomeSwitchModeHelpLayoutBinding>,
        data: MapHelpBean.Data.DataX,
    ){

        LogUtils.logHelpError(  "显示${
            ActivityFinder.instance.findActivity(holder.viewBinding.imageviewSetting)?.findViewById<ConstraintLayout>(
                R.id.home_cons)
        }")

        //关闭按钮不可点击
        holder.viewBinding.imageviewSetting.isEnabled = false
        //展开菜单
        for (i in menuOffsets.indices) {
            // Maps the offset index to its button; i runs 0..3, so the modulo below always equals
            // i.
            val target = when (i) {
                0 -> holder.viewBinding.ivSwitch
                1 -> holder.viewBinding.ivRefresh
                2 -> holder.viewBinding.ivRedpacketReport
                else -> holder.viewBinding.ivChat
            }
            // Needed because convert and hideMenu leave the buttons hidden.
            target.visibility = View.VISIBLE
            //动画集合
            val animatorSet = AnimatorSet()

            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    target,
                    "translationX",
                    0f,
                    menuOffsets[i % menuOffsets.size].x
                ),
                ObjectAnimator.ofFloat(
                    target,
                    "translationY",
                    0f,
                    menuOffsets[i % menuOffsets.size].y
                ),
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(600)
            )
            // The set pushes its interpolator and 600ms duration onto all three child animators,
            // so the fade also bounces and the alpha's own 600ms is replaced by the same value.
            animatorSet.interpolator = BounceInterpolator()
            animatorSet.duration = 600
            animatorSet.start()
            // Each of the four sets has its own listener, and all run 600ms, so this end handler
            // runs four times at about the same moment, each time setting the flag and re-enabling
            // imageviewSetting.
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    data.isMenuOpen = true
                    holder.viewBinding.imageviewSetting.isEnabled = true
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}
            })
        }
        //旋转按钮图标
        ObjectAnimator.ofFloat(holder.viewBinding.imageviewSetting, "rotation", 0f, 90f).setDuration(800).apply {
            interpolator = BounceInterpolator()
            start()
        }
    }

    /**
     * Inflated without attaching to parent; the list adds the view itself.
     */
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHomeSwitchModeHelpLayoutBinding {
        return ItemHomeSwitchModeHelpLayoutBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Reverses showMenu: each button slides from its offset back to zero while fading out.
     * ViewUtils.hide is then applied to it and isMenuOpen is cleared. Every menu-button click
     * calls this first. The early return makes it do nothing when the menu is already closed.
     */
    fun hideMenu(holder: BinderVBHolder<ItemHomeSwitchModeHelpLayoutBinding>, data: MapHelpBean.Data.DataX){
        if (!data.isMenuOpen) return
        LogUtils.logHelpError(  "隐藏${
            ActivityFinder.instance.findActivity(holder.viewBinding.imageviewSetting)?.findViewById<ConstraintLayout>(
                R.id.home_cons)
        }")
        //关闭按钮不可点击
        holder.viewBinding.imageviewSetting.isEnabled = false
        //收起菜单
        for (i in menuOffsets.indices) {
            val target = when (i) {
                0 -> holder.viewBinding.ivSwitch
                1 -> holder.viewBinding.ivRefresh
                2 -> holder.viewBinding.ivRedpacketReport
                else -> holder.viewBinding.ivChat
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    target,
                    "translationX",
                    menuOffsets[i % menuOffsets.size].x,
                    0f
                ),
                ObjectAnimator.ofFloat(
                    target,
                    "translationY",
                    menuOffsets[i % menuOffsets.size].y,
                    0f
                ),
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).setDuration(600)
            )
            animatorSet.interpolator = BounceInterpolator()
            animatorSet.duration = 600
            animatorSet.start()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    ViewUtils.hide(target)
                    data.isMenuOpen = false
                    holder.viewBinding.imageviewSetting.isEnabled = true
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
        }
        //旋转按钮图标
        ObjectAnimator.ofFloat(holder.viewBinding.imageviewSetting, "rotation", 0f, 90f).setDuration(800).apply {
            interpolator = BounceInterpolator()
            start()
        }
    }

    /**
     * Runs on every bind, including when a recycled holder gets new data, so it resets the menu
     * each time. An item bound while its menu was open comes back closed. The click listeners
     * capture this holder and data and are replaced on each bind.
     */
    override fun convert(
        holder: BinderVBHolder<ItemHomeSwitchModeHelpLayoutBinding>,
        data: MapHelpBean.Data.DataX
    ) {
        holder.viewBinding.ivAvatar.loadImage(context, data.header_pic)
        holder.viewBinding.tvName.text = data.nick_name
        // tvAge is selected only when sex equals 1; any other value clears the selection.
        holder.viewBinding.tvAge.isSelected = data.sex == 1
        holder.viewBinding.contentTv.text = data.help_content
        holder.viewBinding.textView447.text =
            if (StringUtils.isNumeric(data.help_get_money) && data.help_get_money.toDouble() > 0){
                data.help_get_money
            }else{
                "0"
            }
        holder.viewBinding.textView447.visibility =
            if (StringUtils.isNumeric(data.help_get_money) && data.help_get_money.toDouble() > 0){
                View.VISIBLE
            }else{
                View.GONE
            }

        ViewUtils.hide(holder.viewBinding.ivSwitch)
        ViewUtils.hide(holder.viewBinding.ivRefresh)
        ViewUtils.hide(holder.viewBinding.ivChat)
        ViewUtils.hide(holder.viewBinding.ivRedpacketReport)
        // Matches the hidden buttons above, so the first click on imageviewSetting opens the menu.
        data.isMenuOpen = false
        //打开关闭菜单
        holder.viewBinding.imageviewSetting.setOnClickListener(View.OnClickListener {
            if (! data.isMenuOpen) {
              showMenu(holder,data)
            } else {
                hideMenu(holder,data)
            }
        })
        //切换模式
        holder.viewBinding.ivSwitch.setOnClickListener(View.OnClickListener {
            hideMenu(holder,data)
            // Only the constructor code is given; the refresh handler below does the same with 9.
            EventBus.getDefault().post(ResultData<Any>(310))
        })
        //刷新
        holder.viewBinding.ivRefresh.setOnClickListener {
            hideMenu(holder,data)
            EventBus.getDefault().post(ResultData<Any>(9))
        }

        holder.viewBinding.ivChat.setOnClickListener {
            hideMenu(holder,data)
            // If no Activity is found from the clicked view, no chat is opened. MyBean takes
            // avatar, nickname, id, sex and member id by position, with id and sex turned into
            // strings.
            ActivityFinder.instance.findActivity(it)?.let {
               LoginManager.openChat(
                    it,
                    MyBean(
                        data.header_pic,
                        data.nick_name,
                        data.id.toString(),
                        data.sex.toString(),
                        data.member_id
                    )
                )
            }
        }
        //红包报备
        holder.viewBinding.ivRedpacketReport.setOnClickListener {
            // Assumes the host activity is a HomeActivity whose presenter is a HomePresenter; the
            // casts throw otherwise.
            hideMenu(holder,data)
            ((ActivityFinder.instance.findActivity(it) as HomeActivity).getPresenter() as HomePresenter<*>)
                .loadRedPacketReport()
        }


    }
}
