/*
 * Holds one page of blacklisted user records. The outer bean extends GsonBaseProtocol and wraps a
 * Data block, which carries a count, a page number and a list of DataX entries. Each DataX entry
 * is one flat user profile that also carries a defriend date and a visit date.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

data class BlackListBean(
        val data: Data) : GsonBaseProtocol() {
    /**
     * The paging block: nothing here ties count and page to the list, so count need not equal the
     * list size.
     */
    data class Data(
            val count: Int,
            val `data`: List<DataX>,
            val page: Int
    ) {
        /**
         * Each field is a non-null val. The dates stay unparsed String values, and the generated
         * equals, hashCode and copy cover every field listed.
         */
        data class DataX(
                val accounts: Int,
                val age: Int,
                val num: Int,
                val area: String,
                val birthday: String,
                val defriend_date:String,
                val visit_date:String,
                val cellphone: String,
                val city: String,
                val created_at: String,
                val deleted_at: String,
                val header_pic: String,
                val hometown_area: String,
                val hometown_city: String,
                val hometown_province: String,
                val id: Int,
                val invitation_code: String,
                val job: String,
                val login_at: String,
                val member_id: Int,
                val mini_openid: String,
                val month_income: String,
                val name: String,
                val nick_name: String,
                val parent_id: String,
                val password: String,
                val phone_login: Int,
                val province: String,
                val register_type: Int,
                val salt: String,
                val school: String,
                val sex: Int,
               val signature: String,
               val uid: Int,
                val union_id: String,
                val updated_at: String
        )
    }
}
