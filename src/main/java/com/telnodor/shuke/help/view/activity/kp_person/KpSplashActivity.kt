/*
 * Splash screen that shows the cached splash image with a placeholder and, when the "is_load"
 * preference is "true", asks the presenter for fresh splash data. The presenter's showSplash
 * callback stores the click-through URL and countdown length, starts the timer, caches the new
 * image URL and reloads the image. The timer ticks on a main-looper handler until countdown
 * reaches zero, then opens SplashLoginActivity and finishes. When "is_load" is not "true", each
 * gain of window focus asks the presenter for the welcome dialog instead. onDestroy drops pending
 * ticks.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.common.ActivityContext
import com.base.library.event.ResultData
import com.base.library.util.SharedPrefs
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import me.bzcoder.easyglide.EasyGlide.loadImage

/** 启动页 */
class KpSplashActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView,
    View.OnClickListener {
    companion object {
        val TAG: String
            get() = ActivityContext.TAG
    }

    override fun handleSavedState(savedInstanceState: Bundle?) {

    }

    override fun setupComponent(event: ResultData<*>) {

    }
    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    /**
     * Set only in showSplash; while it is empty, tapping the splash image does nothing.
     */
    private var jumpUrl = ""//跳转地址

    override fun initData() {
        findViewById<ImageView>(R.id.ivSplash).loadImage(
            this,
            KpPreferences.getSplashUrl(this),
            R.mipmap.kp_five_bg
        )
        // Read as a String with default "false"; only the exact text "true" sends the splash
        // request.
        val isLoad =
            SharedPrefs.getPreference(this, "is_load", "false") as String
        if (TextUtils.equals(isLoad, "true")) {
            presenter.showLoading()
            presenter.loadSplashInfo()
        }
    }


    override fun initListener() {
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSplash).setOnClickListener(this)
    }

    /**
     * Overwritten by the server's second value in showSplash; each tick lowers it by one before
     * the next tick is queued.
     */
    var countdown: Int = 3  // 倒计时秒数 用后台返回
    /**
     * Bound to the main looper so handleMessage runs on the UI thread and can start activities.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Worked example: with countdown = 3 the first tick drops it to 2, later ticks at
                // 1 s and 2 s drop it to 0, and the tick at 3 s opens login; with 0 the login
                // opens on the first tick.
                if (countdown > 0) {
                    countdown--
                    startCountdown()
                } else {
                    // 在这里执行倒计时结束后的逻辑
                    jumpToLogin()
                }
            }
        }
    }

    fun startCountdown() {
        // Only message code 1 is handled, so this code must match the check in handleMessage and
        // the removal in onDestroy.
        timerHandler.sendEmptyMessageDelayed(1, 1000) // 每秒发送一条消息
    }

    fun jumpToLogin() {
        val intent = Intent(this, SplashLoginActivity::class.java)
        // finish() removes the splash from the back stack, so pressing back in the login screen
        // does not return here.
        startActivity(intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvGo -> {
                jumpToLogin()
            }

            com.kp5000.Main.R.id.ivSplash -> {
                if (TextUtils.isEmpty(jumpUrl)) return
                WebActivity.start(this, "", jumpUrl)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, a queued tick could still fire after destruction and launch the login
        // screen.
        timerHandler.removeMessages(1) // 停止倒计时
    }

    /**
     * 启动页
     */
    override fun showSplash(splashBean: KpSplashBean.Data?) {
        // When the data or pics is null, nothing here runs, so the countdown never starts and the
        // cached image stays.
        if (splashBean?.pics != null) {
            jumpUrl = splashBean?.pics.a_url
            countdown = splashBean?.pics.second
            // The first tick is sent without delay, so the login screen opens about "second"
            // seconds later.
            timerHandler.sendEmptyMessage(1)
            // Saved before reloading, so the image shown is the one read back from preferences,
            // which initData also uses on the next launch.
            KpPreferences.saveSplashUrl(this, splashBean?.pics.img_url)
            findViewById<ImageView>(R.id.ivSplash).loadImage(
                this,
                KpPreferences.getSplashUrl(this),
                R.mipmap.kp_five_bg
            )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d(TAG, "hasFocus = $hasFocus")
        val isLoad =
            SharedPrefs.getPreference(this, "is_load", "false") as String
        // Focus is regained every time the window returns to the front, so the welcome dialog may
        // be requested more than once.
        if (hasFocus && !TextUtils.equals(isLoad, "true")) {
            presenter.showWelcomeDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_splash
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun showMessage(msg: String?) {
        super<BaseActivity>.showMessage(msg)
    }

    override fun showLoading() {
        super<BaseActivity>.showLoading()
    }
}
