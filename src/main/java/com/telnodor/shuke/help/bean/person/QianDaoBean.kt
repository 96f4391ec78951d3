/*
 * Carries a list of entries, each with a description, an image and three integer values.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class QianDaoBean(val data: List<Data>): GsonBaseProtocol(){

    /**
     * Equality and copy cover all five fields.
     */
    data class Data(val desc: String,
                    val img: String,
                    val finished: Int,
                    val integral: Int,
                    val type: Int)
}
