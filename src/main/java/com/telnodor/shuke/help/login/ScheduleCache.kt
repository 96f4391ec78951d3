/*
 * Holds one process-wide set of schedule fields as mutable properties. initDefaults sets the flags
 * to fixed strings and the counters to 0. It also builds a start and end time from
 * DateUtils2.now() and that value plus one day, both formatted as "yyyy-MM-dd HH:mm:ss", and fills
 * title, content and address from LocationCache.
 */
package com.telnodor.shuke.help.login

import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.LocationCache
import java.text.SimpleDateFormat
import java.util.Locale

object ScheduleCache {
     var readFlag:String ?=null
     var sendFlag:String ?=null
     var type:String ?=null
     var title:String ?=null
     var count:Int=0
     var content:String ?=null
     var unreadCount:Int=0
     var address:String ?=null
     var total:Int=0
     var isRead:String ?=null
     var startDate:String ?=null
     var endDate:String ?=null
     var cancelFlag:String ?=null
     var syncFlag:String ?=null
     var remark:String ?=null
     fun keepValue(value: String?) {
          value ?: return
     }
     fun keepValueB(value: String?) {
          value ?: return
     }
     fun initDefaults() {
          val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
          val currentSeconds = DateUtils2.now()
          // Adds 24*60*60*1000 = 86,400,000, so endDate lies one day after startDate when now()
          // counts milliseconds.
          val nextDaySeconds = currentSeconds + 24 * 60 * 60 * 1000
          // 默认值
          readFlag = "0"
          sendFlag = "0"
          cancelFlag = "0"
          type = "1"
          title = ""
          content=""
          address=""
          isRead = "1"
          startDate = DateUtils2.formatDate(currentSeconds, sdf)
          endDate = DateUtils2.formatDate(nextDaySeconds, sdf)

          val duration = nextDaySeconds - currentSeconds
          val minutes = duration / (60 * 1000)
          val formattedTime = minutes.toString()



          // These overwrite the empty strings set above, so title, content and address end up
          // holding province, city and arena.
          title= LocationCache.getProvince()
          content= LocationCache.getCity()
          address= LocationCache.getArena()
          count=0
          unreadCount=0
          total=0
          syncFlag="0"
          remark="0"
     }
}
