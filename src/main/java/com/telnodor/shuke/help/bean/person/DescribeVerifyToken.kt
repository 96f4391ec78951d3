/*
 * Holds a response whose Data carries three string fields: BizId, RequestId and VerifyToken.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class DescribeVerifyToken(val data: Data) : GsonBaseProtocol() {
    data class Data(
        val BizId: String,
        val RequestId: String,
        val VerifyToken: String
    )
}
