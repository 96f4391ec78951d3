/*
 * Models a question-and-answer list response whose entries are mutable plain classes, not data
 * classes, so equality is by reference.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/**
 * <p>说明：问答
 */
class QuestionBean(
    var data: List<Data>
) : GsonBaseProtocol() {
    class Data(
        var type: String,
        var ask: String,
        var answer: String,
        var id: Int,
        var opentype: Int
    )
}
