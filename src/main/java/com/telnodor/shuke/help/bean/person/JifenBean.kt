/*
 * Holds one page of parsed records: a total count, the page number and the list of entries. Every
 * nested level implements Serializable, so the whole tree can be written with Java serialization.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

data class JifenBean(
    val data: Data
) : GsonBaseProtocol(),Serializable {

    /**
     * Java serialization of Data fails unless the classes of its list items, DataX, also stay
     * Serializable.
     */
    data class Data(
        val count: Int,
        val data: List<DataX>,
        val page: Int
    ) :Serializable {

        /**
         * Field names are snake_case so Gson can match response keys by name. Only status is a
         * var, so it alone can be changed after parsing.
         */
        data class DataX(
            val created_at: String,
            val date_time: String,
            val money: String,
            val change: String,
            val send_back_money: String,
            val send_back_integral: String,
            val total_change: String,
            val total_money: String,
            val desc: String,
            val img: String,
            val logo: String,
            val integral: Int,
            val nick_name: String,
            val order_sn: String,
            val header_pic: String,
            var status: Int,
            val type: Int,
            val total_integral: Int,
        ) :Serializable
    }
}
