package com.telnodor.shuke.help.login

import android.os.SystemClock
import com.base.library.core.BaseLibraryManager
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.JsonUtils
import com.telnodor.shuke.help.util.OneKeyLoginHelper
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity

/**
 * The app's answer to the response codes that ApiRequest hands to BaseLibraryManager:
 * 601/603 and 203 end the session (the stored token and user go, the chat logs out and the
 * sign-in opens over the current screen); 205 shows the message of a reply that the screen has
 * already taken as a success.
 */
class SessionResponseHandler : BaseLibraryManager.ResponseHandler {

    /** When the sign-in was last opened: its screen is on its way a moment before the stack holds it. */
    private var signInOpenedAt = Long.MIN_VALUE / 2

    override fun onCode601Or603() {
        endSession()
    }

    override fun onCode203() {
        endSession()
    }

    override fun onCode205(body: String?) {
        val msg = JsonUtils.fromJson(body, GsonBaseProtocol::class.java)?.msg
        if (!msg.isNullOrEmpty()) {
            ToastUtils.showTextToast(msg)
        }
    }

    private fun endSession() {
        UserHelper.saveToken("")
        UserHelper.clearUserInfo(AppContextProvider.getAppContext())
        LoginManager.logout()
        // Requests refused together open the sign-in once: not over a welcome screen that is open or on its way.
        val open = AppActivityStack.activities.any { it is WelcomeActivity && !it.isFinishing && !it.isDestroyed }
        if (open || SystemClock.uptimeMillis() - signInOpenedAt < 1000) return
        AppActivityStack.getTopActivity()?.let {
            signInOpenedAt = SystemClock.uptimeMillis()
            OneKeyLoginHelper.startOneKeyLogin(it)
        }
    }
}
