/*
 * Wraps a list of strings as Serializable, unlike the GsonBaseProtocol beans beside it.
 */
package com.telnodor.shuke.help.bean.person

import java.io.Serializable

data class UserNameBean(val data: List<String>):Serializable
