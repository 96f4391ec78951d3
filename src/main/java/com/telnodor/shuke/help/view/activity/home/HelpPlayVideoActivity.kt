/*
 * Plays one video URL in a SampleVideo player, entered through a shared-element transition from a
 * view in the launching activity. The companion's start puts the URL and the view's size into the
 * intent and launches with scene-transition options. initData calls setupPlayer, which configures
 * the player, its thumbnail and the orientation helper, then hands off to runEnterTransition.
 * Playback begins when the shared-element enter transition ends, or at once if the window has
 * none. orientationUtils is created in setupPlayer and later used by the fullscreen button,
 * onBackPressed and onDestroy, so those rely on setupPlayer having run.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.base.library.event.ResultData
import com.base.library.mvp.view.MvpView
import com.base.library.util.ScreenUtils2 as ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.model.SwitchVideoModel
import com.telnodor.shuke.help.listener.TransitionEndListener
import com.telnodor.shuke.help.presenter.EmptyModel
import com.telnodor.shuke.help.view.wight.video.SampleVideo
import kotlinx.android.synthetic.main.help_home_play_video_layout.*
import me.bzcoder.easyglide.EasyGlide.loadImage

class HelpPlayVideoActivity : BaseActivity<Any?, EmptyModel?>(),
    MvpView {

    /**
     * Kept so the end listener can be attached to the window's shared-element enter transition.
     */
    private var enterTransition: Transition? = null
    override fun getLayoutId() = R.layout.help_home_play_video_layout

    override fun createPresenter() = EmptyModel()

    override fun setupComponent(resultData: ResultData<*>) = Unit
    /**
     * Declared lateinit, so onBackPressed or onDestroy running before initData would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var orientationUtils :OrientationUtils
    override fun initData() {
        setupPlayer()
    }

    override fun getEmptyView(): View? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    private fun setupPlayer() {
        // Null if the activity was started without the "url" extra, that is, not through start.
        val link = intent.getStringExtra("url")
        val model=SwitchVideoModel("普通",link)
        // The list holds a single model, so the player is given exactly one source.
        val arrayListOf = arrayListOf<SwitchVideoModel>()
        arrayListOf.add(model)
        findViewById<SampleVideo>(R.id.video_player).setUp(arrayListOf, true, "")

        val default = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
        }
        var map = intent.getIntExtra("width",ScreenUtils.getScreenWidth(this))
        val url = intent.getStringExtra("url")
        default.loadImage(this, url)
        findViewById<SampleVideo>(R.id.video_player)
            .setThumbImageView(default)
        // The thumbnail is loaded from the video URL itself, with black shown while loading or on
        // failure; SIZE_ORIGINAL with dontTransform leaves scaling to the view's CENTER_CROP.
        Glide.with(this).load(url).placeholder(R.color.black).error(R.color.black)
            .dontTransform()
            .dontAnimate()
            .override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
            .into(default)
        // Makes the thumbnail fill the player and stay centred in it.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        findViewById<SampleVideo>(R.id.video_player).thumbImageView.layoutParams = lp
        findViewById<SampleVideo>(R.id.video_player).backButton.visibility = View.VISIBLE
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, findViewById<SampleVideo>(R.id.video_player))

        findViewById<SampleVideo>(R.id.video_player).isTouchWiget = true
        // resolveByClick lets the orientation helper switch between portrait and landscape full
        // screen.
        findViewById<SampleVideo>(R.id.video_player).fullscreenButton.setOnClickListener {
            orientationUtils.resolveByClick()
        }
        findViewById<SampleVideo>(R.id.video_player).backButton.setOnClickListener {
            onBackPressed()
        }

        runEnterTransition()
    }



    /**
     * The enter transition is postponed first so the transition name and end listener are in place
     * before startPostponedEnterTransition lets it run.
     */
    private fun runEnterTransition() {

        // 推迟进入转场，并设置共享元素名称
        postponeEnterTransition()
        // Must match the "IMG_TRANSITION" name that start pairs with the source view, or the
        // shared element will not animate.
        ViewCompat.setTransitionName(findViewById<SampleVideo>(R.id.video_player),"IMG_TRANSITION")
        // A false result means no transition will call startPlayLogic, so playback starts here.
        if (!setupEnterTransition()) {
            video_player.startPlayLogic()
        }
        startPostponedEnterTransition()
    }

    /**
     * window.sharedElementEnterTransition requires API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupEnterTransition(): Boolean {
        enterTransition = window.sharedElementEnterTransition
        if (enterTransition != null) {
            enterTransition?.apply {
                addListener(object : TransitionEndListener() {
                    // Playback starts only when the shared-element enter transition ends. Without
                    // such a transition, runEnterTransition starts it instead.
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        // 转场结束后开始播放
                        video_player.startPlayLogic()
                        // Removing the listener keeps playback from being started again if the
                        // transition runs later, for example on return.
                        transition.removeListener(this)
                    }
                })
            }
            // Everything went well so return true indicating we have set up the animation
            return true
        }
        // 没有共享元素转场
        return false
    }

    /**
     * In landscape, the first back press only clicks the fullscreen button to leave full screen.
     * Only in another orientation are callbacks cleared, all videos released and the activity
     * closed.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            video_player.fullscreenButton.performClick()
        } else{
            video_player.setVideoAllCallBack(null)
            GSYVideoManager.releaseAllVideos()
            super.onBackPressed()
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        super.onDestroy()
        // Stops the orientation helper from listening once the activity is gone.
        orientationUtils.releaseListener()

    }

    override fun onPause() {
        super.onPause()
        // Pause and resume follow the activity lifecycle, so playback stops while the screen is
        // hidden.
        video_player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player.onVideoResume()
    }

    companion object VideoLauncher {
        /**
         * Same as start; kept as an alternative entry name.
         */
        fun launch(activity: Activity, view: View, url: String) = start(activity, view, url)

        /**
         * 启动视频播放器
         *
         * @param activity 页面
         * @param view  视频封面
         * @param url   视频地址
         */
        fun start(activity: Activity, view: View, url: String) {
            // The source view's width and height go in as extras; setupPlayer reads "width",
            // falling back to the screen width.
            val intent = Intent(activity, HelpPlayVideoActivity::class.java)
                .putExtra("url", url)
                .putExtra("width", view.width)
                .putExtra("height", view.height)
            //创建 activity option 到指定activity的共享元素动画
            @Suppress("DEPRECATION") val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                androidx.core.util.Pair(view, "IMG_TRANSITION")
            )
            intent.putExtra("activityOptions", options.toBundle())
            // The same options bundle applies the scene transition to this launch.
            ContextCompat.startActivity(activity, intent, options.toBundle())
        }

    }


}
