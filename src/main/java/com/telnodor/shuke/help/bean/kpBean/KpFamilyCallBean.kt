/*
 * Models a response holding call_list entries, each with a name, sex, degree, relative_id and
 * select flag, and datalist entries that link a bound member to relation names and old and young
 * call forms.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpFamilyCallBean(var data: Data) : GsonBaseProtocol() {
    class Data(
        var call_list: List<Call_list>,
        var datalist: List<Datalist>
    ) {
        class Call_list(
            var sex: String,
            var degree: String,
            var name: String,
            var relative_id: Int,
            var select: Boolean
        ) {
            override fun toString(): String {
                return "Call_list(relative_id=$relative_id, name='$name', sex='$sex', degree='$degree', select=$select)"
            }
        }

        class Datalist(
            var band_member_id: Int,
            var nick_name: String,
            var relation_name: String,
            var relation_id: Int,
            var relation_degree: String,
            var old_call: String,
            var young_call: String,
            var head_img_url: String
        )

        /**
         * Each call_list entry prints through Call_list.toString, while Datalist overrides nothing
         * and prints in the default object form.
         */
        override fun toString(): String {
            return "Data(call_list=$call_list, datalist=$datalist)"
        }
    }
}
