/*
 * Pairs a number and a PublishComment entry with a mutable isZhangkai flag.
 */
package com.telnodor.shuke.help.bean.home

data class MoreDataBean(
    var number:Int,var comment:PublishComment.Data.DataX,var isZhangkai:Boolean
)
