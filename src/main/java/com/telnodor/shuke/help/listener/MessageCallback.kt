/*
 * Single-method callback taking a non-null String; onMessage2 has no default body.
 */
package com.telnodor.shuke.help.listener

interface MessageCallback {
    fun onMessage2(message: String)
}
