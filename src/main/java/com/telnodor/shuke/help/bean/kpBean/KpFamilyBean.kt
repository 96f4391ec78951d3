/*
 * Models a family-member response as data.data, a list of DataList records that link people by
 * numeric ids through father_uid, mother_uid, spouse_uid, pid and the child id list. Most text
 * fields are nullable.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpFamilyBean(var data: Data) : GsonBaseProtocol() {
    class Data(var data: List<DataList>) {
        class DataList(
            var contact_id: Int, var birthday_type: String?, var birthday: String?, var member_id: Int, var name: String?, var sex: String?, var head_img_url: String?, var phone_num: String?,
            var relation_name: String?, var relatives_name: String?, var relation_id: Int, var relation_degree: Int, var father_uid: Int,
            var mother_uid: Int, var spouse_uid: Int, var pid: Int, var child: List<Int>?, var death: String?
        ) {
            /**
             * Not a constructor parameter, so it starts false on each record and does not appear
             * in toString.
             */
            var select: Boolean = false

            /**
             * Nullable strings are quoted as they stand, so a null name prints as name='null';
             * death and select are left out of the output.
             */
            override fun toString(): String {
                return "DataList(contact_id=$contact_id, birthday_type='$birthday_type', birthday='$birthday', member_id=$member_id, name='$name', sex='$sex', head_img_url='$head_img_url', phone_num='$phone_num', relation_name='$relation_name', relatives_name='$relatives_name', relation_id=$relation_id, relation_degree=$relation_degree, father_uid=$father_uid, mother_uid=$mother_uid, spouse_uid=$spouse_uid, pid=$pid, child=$child)"
            }
        }
    }
}
