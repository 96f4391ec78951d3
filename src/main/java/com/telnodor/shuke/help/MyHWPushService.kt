/*
 * Relays the Huawei push service callbacks to JPush: each of the five overridden HmsMessageService
 * methods passes its arguments unchanged to one PluginHuaweiPlatformsService held by the service,
 * so token updates, incoming messages, send results and deleted-message notices reach JPush's
 * Huawei plugin.
 */
package com.telnodor.shuke.help

import cn.jpush.android.service.PluginHuaweiPlatformsService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class MyHWPushService : HmsMessageService() {

    private val pushService = PluginHuaweiPlatformsService()


    override fun onDeletedMessages() {
        pushService.onDeletedMessages()
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        pushService.onMessageReceived(message)
    }

    override fun onMessageSent(msgId: String?) {
        pushService.onMessageSent(msgId)
    }

    override fun onNewToken(token: String?) {
        pushService.onNewToken(token)
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        pushService.onSendError(msgId, exception)
    }
}
