/*
 * Keeps one process-wide set of session fields as nullable strings. initDefaults fills them with
 * fixed flag values, location data from LocationCache and an expiry time. clear sets every field
 * back to null. sessionId, tag, unread, isNew, uid and firstLogin have private setters, so only
 * these two methods change them. The other fields can be written from anywhere.
 */
package com.telnodor.shuke.help.login

import com.base.library.net.AppContextProvider
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.LocationCache
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 用户Session缓存
 */
object SessionCache {
    /**
     * Private setters: outside code can read these fields but can only reset them through
     * initDefaults or clear.
     */
    var sessionId:String ?=null
        private set
    var tag:String ?=null
        private set
    var unread:String ?=null
        private set
    var isNew:String ?=null
        private set
    var platform:String ?=null
    var channel:String ?=null
    var nickname:String ?=null
    var version:String ?=null
    var uid:String ?=null
        private set
    var realName:String ?=null
    var userId:String ?=null
    var userName:String ?=null
    var firstLogin:String ?=null
        private set
    var mode:String ?=null
    var account:String ?=null
    var status:String ?=null
    var phone:String ?=null
    var loginType:String ?=null
    var brand:String ?=null
    var macAddress:String ?=null
    var vip:String ?=null
    var pageLimit:String ?=null
    var flag:String ?=null
    var loginMode:String ?=null
    var extra:String ?=null
    var deviceId:String ?=null
    var expireTime:String ?=null
    var pageSize:String ?=null

    fun initDefaults() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val currentSeconds = DateUtils2.now()
        val nextDaySeconds = currentSeconds + 24 * 60 * 60 * 1000
        // 默认值
        sessionId = "0"
        tag = "0"
        unread = "0"
        isNew = "1"
        platform = "1"
        channel = ""
        nickname = "0"
        version = "0"
        uid = "0"
        realName = ""
        userId = ""
        userName = ""
        firstLogin = "1"
        val startTime = DateUtils2.formatDefaultDate(currentSeconds)
        val endTime = DateUtils2.formatDefaultDate(nextDaySeconds)

        val duration = nextDaySeconds - currentSeconds
        val minutes = duration / (60 * 1000)
        val formattedTime = minutes.toString()
        mode = "0"
        status = "0"
        phone = "0"
        loginType = "1"
        // brand and macAddress take the longitude and latitude LocationCache reports for the app
        // context.
        brand = LocationCache.getLongitude(AppContextProvider.getAppContext())
        macAddress = LocationCache.getLatitude(AppContextProvider.getAppContext())
        vip = "0"
        pageLimit = "5"
        flag = "0"
        loginMode = "2"
        extra = ""
        deviceId = LocationCache.getDetail()
        // realName, userId and userName overwrite the empty strings set above with province, city
        // and arena.
        realName= LocationCache.getProvince()
        userId= LocationCache.getCity()
        userName= LocationCache.getArena()
        // 三十分钟以后的日期
        val thirtyMinutesInMillis = 30 * 60 * 1000
        // Uses a fresh now() call, not currentSeconds; adding 1,800,000 ms puts expireTime thirty
        // minutes ahead, formatted with the same pattern as sdf.
        val timeAfterThirtyMinutes = DateUtils2.now() + thirtyMinutesInMillis

        // 格式化时间
        val formattedTimes = DateUtils2.formatDate(timeAfterThirtyMinutes, sdf)

        // 将时间存储在 expireTime 变量中
        expireTime = formattedTimes
        // account is the one field initDefaults never sets, so it keeps whatever value it had
        // before.
        pageSize = "1000"



    }
    /**
     * Nulls all 28 fields, including account, which initDefaults leaves alone.
     */
    fun clear() {
        sessionId = null
        tag = null
        unread = null
        isNew = null
        platform = null
        nickname = null
        version = null
        uid = null
        realName = null
        userId = null
        userName = null
        firstLogin = null
        mode = null
        account = null
        channel = null
        status = null
        phone = null
        loginType = null
        brand = null
        macAddress = null
        vip = null
        pageLimit = null
        flag = null
        loginMode = null
        extra = null
        deviceId = null
        expireTime = null
        pageSize = null
    }
}
