/*
 * Keeps the signed-in user in memory and runs the chat client (Hyphenate EMClient) session around
 * that user. preloadUserInfo and setUserInfo put a user in place. When isLoggedIn holds, they call
 * saveUserInfo, which copies the id, name and avatar into DemoHelper's model and starts loginIm on
 * a background thread. Both login paths then run onLoginSuccess on the main thread, which reloads
 * conversations and groups and posts change events. logout undoes this: it clears the session,
 * starts LoginHuanxinService with type 2, logs the client out and drops the in-memory user.
 */
package com.telnodor.shuke.help.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import com.base.library.config.AppConfig
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.base.library.util.ThreadUtils
import com.base.library.net.AppContextProvider
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMChatManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroupManager
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.easeui.chat.LoginHuanxinService
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity
import com.telnodor.shuke.help.util.OneKeyLoginHelper
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 登录管理和用户状态管理器
 *
 */
object LoginManager {

    /**
     * In-memory profile; null counts as not logged in, whatever loggedIn says.
     */
    private var currentUser: UserInfoBean.Data? = null
    /**
     * Kept apart from currentUser; setUserInfo sets it to false when sexCode is 0, so such a user
     * never passes isLoggedIn.
     */
    private var loggedIn: Boolean = false
    /**
     * Bumped by incrementRefresh on every logout and setUserInfo call.
     */
    private var refreshCount: Int = 0

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Both must hold. A true flag with a null user, as preloadUserInfo leaves it when a token
        // exists but no profile is cached, still gives false.
        return loggedIn && currentUser != null
    }


    @JvmStatic
    fun logout() {
        DemoHelper.getInstance().clearSession()
        // The service intent and logoutIm read userId from DemoHelper's model after clearSession
        // has already run.
        var intent = Intent(AppContextProvider.getAppContext(), LoginHuanxinService::class.java)
        intent.putExtra("userId", DemoHelper.getInstance().model.userId)
        intent.putExtra("type", 2)
        // From API 26 a background app must use startForegroundService, and older versions use
        // startService; saveUserInfo makes the same choice with type 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContextProvider.getAppContext().startForegroundService(intent)
        } else {
            AppContextProvider.getAppContext().startService(intent)
        }
        logoutIm(DemoHelper.getInstance().model.userId)
        currentUser = null
        loggedIn = false
        incrementRefresh()
    }

    @JvmStatic
    fun setLoggedIn(value: Boolean) {
        loggedIn = value
    }

    @JvmStatic
    fun openChat(baseActivity: Activity, data: MyBean) {
        // Without a login, a stored token sends the user to BasicMessageSexActivity and no token
        // starts one-key login; no chat opens in either case.
        if (!isLoggedIn()) {
            val token = UserHelper.getToken()
            if (EmptyCheckUtils.isNotEmpty(token)) {
                BasicMessageSexActivity.start(baseActivity)
            } else {
                OneKeyLoginHelper.startOneKeyLogin(baseActivity)
            }
        } else {
            // Logged in: make sure the local user table holds the peer under prefix + member_id
            // with the current avatar and nickname, then open the chat.
            var db: DemoDbHelper = DemoDbHelper.getInstance(BaseApplication.getInstance())
            var appKeyDao = db.userDao
            if (EmptyCheckUtils.isNotEmpty(appKeyDao)) {
                var usernames = appKeyDao.usernames
                var prefix = AppConfig.prefix
                val userName = prefix + data.member_id
                // Example: prefix "u" and member_id 42 give the key "u42"; if the table has no
                // such name, a new row is inserted.
                if (usernames == null || !usernames.contains(userName)) {
                    var userEntity = UserEntity()
                    userEntity.avatar = data.header_pic
                    userEntity.username = prefix + data.member_id
                    userEntity.nickname = data.nick_name
                    appKeyDao.insertUser(userEntity)
                } else {
                    var easeUser: EaseUser? = DemoHelper.getInstance().contactMap[userName]
                    // The check uses DemoHelper's contactMap, not the table row. A missing map
                    // entry counts as changed when nick_name is non-null, and a change replaces
                    // the row by delete then insert.
                    if (easeUser?.nickname != data.nick_name || easeUser.avatar != data.header_pic) {
                        appKeyDao.deleteUser(userName)
                        var userEntity = UserEntity()
                        userEntity.avatar = data.header_pic
                        userEntity.username = prefix + data.member_id
                        userEntity.nickname = data.nick_name
                        appKeyDao.insertUser(userEntity)
                    }

                }
            }

            // Opens the chat with the prefixed id and type 1 even when the user table was empty
            // and nothing was written.
            ChatActivity.start(baseActivity, AppConfig.prefix + data.member_id, 1)

        }
    }

    fun clearDb() {
        var db: DemoDbHelper = DemoDbHelper.getInstance(BaseApplication.getInstance())
        db.clear()
    }

    fun getChatManager(): EMChatManager {
        return DemoHelper.getInstance().emClient.chatManager()
    }

    fun getCurrentUserId(): String {
        return DemoHelper.getInstance().currentUserId
    }

    fun getGroupManager(): EMGroupManager {
        return DemoHelper.getInstance().emClient.groupManager()
    }

    fun getCurrentUser(): UserInfoBean.Data? {
        return currentUser
    }

    @SuppressLint("CheckResult")
    fun preloadUserInfo(baseApplication: BaseApplication) {
        var token: String? = null
        // Observable.just(0) only moves the work onto the main thread; the subscription is not
        // kept, so it cannot be cancelled.
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // 本地持久化缓存（简单）
            token = UserHelper.getToken()
            if (EmptyCheckUtils.isNotEmpty(token)) {
                val cached = UserHelper.getUserInfo()
                // Restores the cached profile without side effects and then sets the flag.
                // saveUserInfo, and with it the IM login, runs only if the cache held a user.
                setCurrentUserSilently(cached)
                setLoggedIn(true)
                if (isLoggedIn()) {
                    saveUserInfo(getCurrentUser())
                }
            } else {
                setLoggedIn(false)
            }

        }

    }

    fun onLoginSuccess() {
        LogUtils.logHelpError("IM登陆成功" + DemoHelper.getInstance().model.userId)
        // Clears the local data stored for the current user id before conversations and groups are
        // reloaded from the client.
        clearConversations()
        getChatManager().loadAllConversations()
        getGroupManager().loadAllGroups()


        DemoHelper.getInstance().loggedIn = true
        // After DemoHelper is marked logged in, EventBus listeners get code 306 and RxBus
        // subscribers of message_change get an EaseEvent of TYPE.MESSAGE.
        EventBus.getDefault().post(ResultData<Any>(306))
        // 通知会话消息变更
        val toObservable = RxBus.getInstance().toObservable("message_change")
        toObservable.post(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))

        val chatManager = EMClient.getInstance().chatManager()
        val allConversations = chatManager.allConversations
        if (allConversations.isEmpty()) {
            return
        }
        var list: MutableList<String> = mutableListOf()
        for (key in allConversations.keys) {
            list.add(key)
        }
        Observable.just(list)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
            }
    }

    fun clearConversations() {
        var db: DemoDbHelper = DemoDbHelper.getInstance(BaseApplication.getInstance())
        db.clearUserData(getCurrentUserId())
    }

    fun saveUserInfo(userInfo: UserInfoBean.Data?) {
        // Setup and the type 1 service start happen only while isInitialized is false; later calls
        // just refresh the model and log in again.
        if (!DemoHelper.getInstance().isInitialized) {
            DemoHelper.getInstance().initLogin(BaseApplication.getInstance())
            var intent = Intent(AppContextProvider.getAppContext(), LoginHuanxinService::class.java)
            // A null userInfo becomes the text "null" here and in setUserId below, because
            // Kotlin's toString on a null receiver returns "null".
            intent.putExtra("userId", userInfo?.user_id.toString())
            intent.putExtra("type", 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContextProvider.getAppContext().startForegroundService(intent)
            } else {
                AppContextProvider.getAppContext().startService(intent)
            }
        }
        DemoHelper.getInstance().model.setUserId(userInfo?.user_id.toString())
        DemoHelper.getInstance().model.setUserName(userInfo?.name)
        DemoHelper.getInstance().model.setAvatarUrl(userInfo?.head_img_url)
        // loginAsync reads the id back from the model, so it uses the value set just above.
        loginAsync(DemoHelper.getInstance().model.userId)
    }

    fun setUserInfo(userInfo: UserInfoBean.Data?) {
        this.currentUser = userInfo
        // Example: sexCode 0 gives false and skips saveUserInfo, while sexCode 1 gives true. A
        // null userInfo sets the flag to true, but isLoggedIn still returns false.
        this.loggedIn = userInfo == null || userInfo.sexCode != 0
        if (isLoggedIn()) {
            saveUserInfo(userInfo)
        }

        incrementRefresh()
    }

    fun loginIm(userId: String) {
        // Any exception from isDemoLoggedIn counts as not logged in, so a normal login is tried.
        var loggedIn = try {
            DemoHelper.getInstance().isDemoLoggedIn()
        } catch (e: Exception) {
            false
        }
        // Already logged in and connected: skip the network login and only rerun onLoginSuccess on
        // the main thread.
        if (loggedIn && EMClient.getInstance().isConnected()) {

            ThreadUtils.runOnMain { onLoginSuccess() }
            return
        }

        EMClient.getInstance().login(userId, "IM_PASSWORD_PLACEHOLDER", object : EMCallBack {
            override fun onSuccess() {

                // Both the shortcut above and this success path reach onLoginSuccess through
                // ThreadUtils.runOnMain.
                ThreadUtils.runOnMain { onLoginSuccess() }

            }

            override fun onError(code: Int, message: String) {
                // On failure the whole local database is cleared and a log line is written;
                // currentUser and loggedIn keep their values.
                clearDb()
                LogUtils.logHelpError("环信登录失败：" + message)
            }

            override fun onProgress(progress: Int, status: String) {
            }
        })
    }

    fun loginAsync(userId: String) {
        // Runs loginIm off the calling thread; saveUserInfo and so every IM login in this object
        // go through here.
        ThreadUtils.runOnBackground { loginIm(userId) }
    }

    fun logoutIm(userId: String) {
        ThreadUtils.runOnBackground {

            // Only a reported success calls DemoHelper.onLogoutSuccess; errors and progress are
            // ignored.
            EMClient.getInstance().logout(true, object : EMCallBack {
                override fun onSuccess() {
                    DemoHelper.getInstance().onLogoutSuccess()

                }

                override fun onError(code: Int, error: String) {
                }

                override fun onProgress(progress: Int, status: String) {

                }
            })

        }
    }

    fun incrementRefresh() {
        refreshCount += 1
    }

    // 仅设置内存态中的用户信息，不触发登录/IM，不持久化
    fun setCurrentUserSilently(userInfo: UserInfoBean.Data?) {
        this.currentUser = userInfo
    }
}
