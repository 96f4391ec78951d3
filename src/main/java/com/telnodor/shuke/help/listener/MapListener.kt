/*
 * Declares an empty interface, so implementing it requires no members.
 */
package com.telnodor.shuke.help.listener

interface MapListener {
}
