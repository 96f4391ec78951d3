/*
 * Holds one serializable, selectable text entry, with id set to "1" when omitted.
 */
package com.telnodor.shuke.help.bean.login

import java.io.Serializable

data class ContentBean(val content: String, var title: String, var isSelect:Boolean, val id:String = "1") : Serializable
