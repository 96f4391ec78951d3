/*
 * Handles JPush callbacks: most of them only log or hand off to the base class, while custom
 * messages go to the EaseIM notifier and notifications decide what the app does next. For a
 * notification, the extras JSON is parsed into a JpushBean, and its content.type picks a branch.
 * When the user opens the notification, the private create*Intent helpers build the intents, which
 * are then launched from the application context. When a notification arrives, a ResultData code
 * is posted on the default EventBus instead. Both handlers switch on the same type values, so a
 * new type must be added to both.
 */
package com.telnodor.shuke.help.receiver

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils
import com.base.library.util.LogUtils
import com.hyphenate.easeui.EaseIM
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.JpushBean
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonBaomingInfoActivity

import de.greenrobot.event.EventBus

class MyJPushMessageReceiver : JPushMessageReceiver() {

    /**
     * Log tag for every message this receiver writes.
     */
    private val TAG = "MyJPushMessageReceiver"

    override fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        // Only logs the result, after the base class has already handled it.
        LogUtils.logDebug(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source)
    }

    override fun onRegister(context: Context, registrationId: String) {
        LogUtils.logDebug(TAG, "[onRegister] " + registrationId)
    }

    override fun onConnected(context: Context, isConnected: Boolean) {
        LogUtils.logDebug(TAG, "[onConnected] " + isConnected)
    }

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
        LogUtils.logDebug(TAG, "[onCommandResult] " + cmdMessage)
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)
        LogUtils.logDebug(TAG, "[onMessage] " + customMessage)
        // Passes only the message body text to the EaseIM notifier singleton and drops the rest of
        // the CustomMessage.
        val notifier = EaseIM.getInstance().getNotifier()
        notifier.notify(customMessage.message)
    }

    override fun onNotifyMessageOpened(context: Context, notificationMessage: NotificationMessage) {
        LogUtils.logDebug(TAG, "[onNotifyMessageOpened] " + notificationMessage)
        // Nothing happens unless the extras parse to a non-empty bean, so notifications without
        // usable JSON are ignored when opened.
        val jPushBean = JsonUtils.fromJson(notificationMessage.notificationExtras, JpushBean::class.java)
        if (EmptyCheckUtils.isNotEmpty(jPushBean)) {
            val type = jPushBean.content.type
            if (type == 1) {
                //打开首页
                //打开报名信息页
                val intent1 = createHomeIntent()
                // Home comes first in the array, so it sits under the detail screen, and Back from
                // the detail screen returns to home. Type 1 opens the sign-up info screen this
                // way.
                val activities = arrayOf(intent1, createBaomingInfoIntent(jPushBean))
                BaseApplication.getApplication().startActivities(activities)
            } else if (type == 2 || type == 17 || type == 18 || type == 19 || type == 20 || type == 21 || type == 22 || type == 23 || type == 24 || type == 25 || type == 26 || type == 27) {
                //打开首页
                //打开求助单详情
                val intent1 = createHomeIntent()
                // Types 2 and 17 through 27 all use this path, so for example type 20 opens home
                // with the help-order detail on top.
                val activities = arrayOf(intent1, createHelpOrderDetailIntent(jPushBean))
                BaseApplication.getApplication().startActivities(activities)
            } else if (type in 3..15) {
                //打开首页
                val intent = createHomeIntent()
                //去求助消息
                intent.putExtra("to_help_message", 1)
                // Types 3 to 15 open only home, carrying the to_help_message extra with value 1.
                BaseApplication.getApplication().startActivity(intent)
            } else if (type == 16) {//领取红包
                //打开首页
                val intent = createHomeIntent()
                // Type 16 opens only home, passing iid as red_id with this flag.
                intent.putExtra("to_red_detail_get_list", 2)
                intent.putExtra("red_id", jPushBean.content.iid)
                BaseApplication.getApplication().startActivity(intent)
            } else if (type == 28) {
                //打开首页
                //打开别人的主页
                val intent = createHomeIntent()
                // Type 28 stacks the profile screen on top of home. Types not handled by any
                // branch do nothing when opened.
                val intent1 = createPresonDetailIntent(jPushBean)
                val activities = arrayOf(intent, intent1)
                BaseApplication.getApplication().startActivities(activities)
            }
        }
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
        LogUtils.logDebug(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // Reads the action extra that JPush attaches to the tapped notification button. The extras
        // bundle is asserted non-null.
        val nActionExtra = intent.extras!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")

        if (nActionExtra == null) {
            LogUtils.logInfo(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }

        // Compares against fixed strings. Any other value falls through to the undefined-button
        // log, and every branch only logs.
        if (nActionExtra == "my_extra1") {
            LogUtils.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一")
        } else if (nActionExtra == "my_extra2") {
            LogUtils.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二")
        } else if (nActionExtra == "my_extra3") {
            LogUtils.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三")
        } else {
            LogUtils.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onNotifyMessageArrived(context: Context, notificationMessage: NotificationMessage) {
        LogUtils.logDebug(TAG, "[onNotifyMessageArrived] " + notificationMessage)
        val resultInfo = JsonUtils.fromJson(notificationMessage.notificationExtras, JpushBean::class.java)
        if (EmptyCheckUtils.isNotEmpty(resultInfo)) {
            // Only types 1, 2 and 17–27, and 16 post an event on arrival. Types 3–15 and 28 post
            // nothing until the notification is opened.
            val type = resultInfo.content.type
            if (type == 1) {
                // Subscribers tell these cases apart only by the integer code inside ResultData,
                // so the codes must match what they check.
                EventBus.getDefault().post(ResultData<Int>(296))
            } else if (type == 2 || type == 17 || type == 18 || type == 19 || type == 20 || type == 21 || type == 22 || type == 23 || type == 24 || type == 25 || type == 26 || type == 27) {
                EventBus.getDefault().post(ResultData<Int>(297))
            } else if (type == 16) {//领取红包
                EventBus.getDefault().post(ResultData<Int>(304))
            }
        }
    }

    override fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {
        LogUtils.logDebug(TAG, "[onNotifyMessageDismiss] " + message)
    }

    private fun createHelpOrderDetailIntent(jPushBean: JpushBean): Intent {
        /**
         * 求助单详情
         */
        val intent = Intent(BaseApplication.getApplication(), HelpOrderDetailActivity::class.java)
        // iid goes through Integer.valueOf, so the extra is stored as an Integer under "info",
        // together with a fixed "type" of 1.
        intent.putExtra("info", java.lang.Integer.valueOf(jPushBean.content.iid))
        intent.putExtra("type", 1)
        // The activity is started from the application context, not from an activity, so the
        // new-task flag is required.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    private fun createPresonDetailIntent(jPushBean: JpushBean): Intent {
        val intent = Intent(BaseApplication.getApplication(), PresonDetailActivity::class.java)
        // Only header_pic and member_id come from the push; the other constructor values are fixed
        // literals.
        val myBean = MyBean(jPushBean.content.header_pic, "昵称", "", "1", jPushBean.content.member_id)
        intent.putExtra("info", myBean)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    private fun createHomeIntent(): Intent {
        val intent = Intent(BaseApplication.getApplication(), HomeActivity::class.java)
        // This intent is first in every startActivities array and also the only one in
        // single-intent launches, so its new-task flag always applies.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    private fun createBaomingInfoIntent(jPushBean: JpushBean): Intent {
        /**
         * 报名信息页
         */
        val intent1 = Intent(BaseApplication.getApplication(), PresonBaomingInfoActivity::class.java)
        // The detail screen reads the id from the "id" key, not from "info" as in the help-order
        // intent.
        intent1.putExtra("id", java.lang.Integer.valueOf(jPushBean.content.iid))
        intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent1
    }
}
