/*
 * Pairs a nickname with a token string and holds no logic of its own.
 */
package com.telnodor.shuke.help.bean.login

data class User(
        val nick_name: String,
        val token: String
)
