/*
 * Subclasses JPush's JCommonService as is, overriding and adding nothing.
 */
package com.telnodor.shuke.help

import cn.jpush.android.service.JCommonService

class XService : JCommonService() {
}
