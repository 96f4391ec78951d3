/*
 * Holds a list response of relation records, each with ids, a name, degree, seniority, sex, and a
 * nullable avatar URL and relaId.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

data class KpAllCallBean(
    val data: List<Data>
) : GsonBaseProtocol() {
    data class Data(var relation_id: Int, var super_id: Int, var relation_name: String, var relation_degree: Int, var seniority: String, var sex: String, var head_img_url: String?,var relaId:Int?){
        /**
         * This custom toString prints every field except head_img_url.
         */
        override fun toString(): String {
            return "Data(relation_id=$relation_id, super_id=$super_id, relation_name='$relation_name', relation_degree=$relation_degree, seniority='$seniority', sex='$sex', relaId=$relaId)"
        }
    }
}
