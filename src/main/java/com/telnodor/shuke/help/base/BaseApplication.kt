/*
 * Sets up the app once per launch, and only when running in the main process, whose name matches
 * the package name ignoring case. Any other process just logs and stays uninitialized. onCreate
 * runs chat, AppContext, MobSDK, LitePal and Glide tag setup at once. A second group of steps
 * (user preload, X5, resuming Glide) runs either right away when the stored is_load flag is
 * "true", or later when a caller invokes initAll. The companion exposes the single stored instance
 * to callers.
 */
package com.telnodor.shuke.help.base

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.base.library.net.AppContextProvider
import com.base.library.util.LogUtils
import com.base.library.util.SharedPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.mob.MobSDK
import com.tencent.smtt.sdk.QbSdk
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.AppContext
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.im.common.manager.ActivityLifecycleTracker
import com.telnodor.shuke.help.im.setup.ChatInitializer
import org.litepal.LitePal

open class BaseApplication : AppContextProvider() {
    companion object {
        /**
         * Set only in the main process during onCreate, so reading it before then, or in any other
         * process, throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication {
            return instance
        }

        /** The same application object, under the names other callers use. */
        @JvmStatic
        fun getApplication(): BaseApplication = instance

        // Not @JvmStatic: a static getContext() would clash with AppContextProvider's.
        fun getContext(): Context = instance

        /**
         * Runs the deferred steps that onCreate skips when is_load is not "true"; it reads
         * instance, so it must come after onCreate in the main process.
         */
        fun initAll() {
            LoginManager.preloadUserInfo(instance)
            onHook()
            initX5()
            Glide.with(BaseApplication.instance).resumeRequests()
        }

        private fun onHook() {
        }

        /**
         * Applies the two loader settings before initX5Environment, allows the core download over
         * mobile data, and reports progress through X5InitCallback.
         */
        private fun initX5() {
            val map = mapOf<String, Any>(
                    "use_speedy_classloader" to true,
                    "use_dexloader_service" to true
            )
            QbSdk.initTbsSettings(map)
            val cb: QbSdk.PreInitCallback = X5InitCallback()
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.initX5Environment(instance, cb)
        }

        /**
         * Only logs the two init-finished events, appending isX5 to the view message.
         */
        class X5InitCallback : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                LogUtils.logInfo(AppContextProvider.TAG, "onCoreInitFinished")
            }

            override fun onViewInitFinished(isX5: Boolean) {
                LogUtils.logInfo(AppContextProvider.TAG, "onViewInitFinished:" + isX5)
            }
        }
    }

    val lifecycleTracker = ActivityLifecycleTracker()

    override fun onCreate() {
        super.onCreate()
        // Image loads stay paused until the deferred steps resume them, either below when is_load
        // is "true" or later through initAll.
        Glide.with(this).pauseRequests()
        val processName: String? = getProcessName(Process.myPid())
        // only the main process initializes the app
        if (processName != null && processName.equals(packageName, ignoreCase = true)) {
            instance = this
            initChat();
            AppContext.init(this)
            initMobSdk()
            LitePal.initialize(this);
            ViewTarget.setTagId(R.id.glide_tag)
            // A stored "true" runs the deferred steps now; the default "false" or any other value
            // leaves them for initAll.
            val isLoad = SharedPrefs.getPreference(this, "is_load", "false") as String
            if (TextUtils.equals(isLoad, "true")) {
                LoginManager.preloadUserInfo(this)
                onHook()
                initX5()
                Glide.with(this).resumeRequests()
            }
            registerLifecycleTracker()
        } else {
            Log.e(AppContextProvider.TAG, "enter the service process!")
        }
    }

    /**
     * Compares pid with each running app process and returns the first match's name, or null when
     * none matches.
     */
    private fun getProcessName(pid: Int): String? {
        val am = getSystemService("activity") as ActivityManager
        val processInfoList = am.runningAppProcesses
        for (info in processInfoList) {
            try {
                if (info.pid == pid) return info.processName
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun initMobSdk() {
        MobSDK.init(this)
    }

    private fun initChat() {
        ChatInitializer.init(this)
        Log.e("TAG", "application initHx")
        // ChatInitializer runs on every main-process start, while DemoHelper is set up only when
        // its shouldInit check passes.
        if (DemoHelper.getInstance().shouldInit()) {
            DemoHelper.getInstance().init(this)
        }
    }

    private fun registerLifecycleTracker() {
        registerActivityLifecycleCallbacks(lifecycleTracker)
    }
}
