/*
 * Shows a splash screen for a fixed delay, then routes by the stored "is_load" preference. While
 * that value is still "false", the presenter's welcome dialog is shown; otherwise
 * startVideoCapture opens KpHomeActivity. A loading dialog is shown in initData and dismissed when
 * the delayed step runs. As a Handler.Callback, the activity also takes messages whose what code
 * opens the welcome, home, BasicMessageSexActivity or pre-verification route, and most of those
 * routes close the SecVerify auth page and finish this activity.
 */
package com.telnodor.shuke.help.view.activity.login

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.app.ActivityCompat
import com.base.library.config.AppConfig
import com.base.library.event.ResultData
import com.base.library.util.LogUtils
import com.base.library.util.SharedPrefs
import com.mob.secverify.SecVerify
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.mvp.ProfileView
import com.telnodor.shuke.help.presenter.login.WelcomeDialogPresenter
import com.telnodor.shuke.help.util.OneKeyLoginHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import kotlinx.android.synthetic.main.login_splash_layout.*

class SplashLoginActivity: BaseActivity<ProfileView, WelcomeDialogPresenter>(),
    Handler.Callback, ProfileView {
    private var startTime: Long = 0
    // Total splash time in milliseconds; initData subtracts the time already spent from it before
    // routing.
    private val splashDelay = 2000L // 启动页延迟时间

    // Starts one-key login pre-verification; handleMessage reaches it when what is 3.
    private fun goToGuide() {
        OneKeyLoginHelper.preVerify(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_splash_layout
    }

    override fun createPresenter(): WelcomeDialogPresenter {
        return WelcomeDialogPresenter()
    }

    override fun injectComponent(resultData: ResultData<*>?) {

    }

    // Posts what 1 with this activity as callback, so handleMessage later opens WelcomeActivity
    // and finishes this screen.
    fun sendSplashMessage() {
        UIHandler.sendEmptyMessage(1, this)
    }

    override fun handleMessage(msg: Message): Boolean {
        LogUtils.logHelpError("wolaile" + System.currentTimeMillis())

        // The loading dialog is dismissed for every message, including what values that have no
        // branch below, such as 5.
        presenter.dismissDialog()
        when (msg.what) {
            1 -> {
                presenter.dismissDialog()
                WelcomeActivity.start(this)
                SecVerify.finishOAuthPage()
                finish()
            }

            2 -> {
                HomeActivity.start(this)
                SecVerify.finishOAuthPage()
                finish()
            }
            3 -> {
                goToGuide()
            }

            4 -> {
                BasicMessageSexActivity.start(this)
                SecVerify.finishOAuthPage()
                finish()
            }

            // Unlike the other routes that open a screen, this one neither closes the auth page
            // nor finishes the splash activity.
            6->{
                KpHomeActivity.start(this)
            }


        }
        return false
    }

    override fun initListener() {
        // Only stores the storage permissions here; requestStoragePermission asks for them later.
        permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    // Serves as the already-loaded route: it opens KpHomeActivity and finishes the splash, so back
    // does not return to it.
    override fun startVideoCapture(requestCode: Int) {
        super.startVideoCapture(requestCode)
        KpHomeActivity.start(this)
        finish()
    }

    override fun initData() {
        startTime = System.currentTimeMillis()
        // Stored as a string; a missing key yields the default "false", so a first run shows the
        // welcome dialog.
        val isLoad = SharedPrefs.getPreference(this,"is_load", "false") as String
        val elapsed = System.currentTimeMillis() - startTime
        // Clamped at zero: an elapsed time of 300 ms leaves a 1700 ms wait, and 2500 ms leaves 0.
        val remainingDelay = if (elapsed > splashDelay) 0L else splashDelay - elapsed
        presenter.showLoading()

        LogUtils.logHelpError("wolaile$remainingDelay, is_load =  $isLoad")
        // Only the exact string "false" takes the welcome path; any other stored value, such as
        // "true", goes to startVideoCapture(0).
        if (isLoad == "false") {
            image.postDelayed({
                presenter.dismissDialog()
                presenter.showWelcomeDialog()
            }, remainingDelay)
        } else {
            image.postDelayed({
                presenter.dismissDialog()
                startVideoCapture(0)
            }, remainingDelay)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun getTitleBarView(): View? {
        return null
    }

    override fun showEmpty() {
    }

    override fun showLoading2() {
    }

    fun requestStoragePermission() {
        // Does nothing if initListener has not yet set the array; 1005 is the request code the
        // permission result returns with.
        permissions?.let { ActivityCompat.requestPermissions(this, it, 1005) }
    }

    private var permissions: Array<String>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result whose request code equals AppConfig.defaultGravity triggers the storage
        // permission request.
        if (requestCode == AppConfig.defaultGravity) {
            requestStoragePermission()
        }
    }
}
