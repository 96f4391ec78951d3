/*
 * Holds a response payload as a tree of nested classes under data: one user record, a list of
 * birthday entries, one festival record and a phone string.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

/**
 * Java serialization of this tree works only because every nested type also implements
 * Serializable; a field of any other type would throw NotSerializableException.
 */
class KpMyBean(var data: Data) : GsonBaseProtocol(),Serializable{

    class Data(
        var user_info: UserInfo,
        var birthday_data: MutableList<Birthday>,
        var festival_data: Festival,
        var kefu_phone: String
    ) : Serializable {
        class UserInfo(
            var name: String,
            var head_img_url: String,
            var kphao: String,
            var is_factor: Int
        ) : Serializable

        /**
         * Entries live in birthday_data, which may be empty; except for member_id, every property
         * is a String, so numeric values must be parsed before use.
         */
        class Birthday(
            var name: String,
            var head_img_url: String,
            var birth: String,
            var birthday_type: String,
            var birthday_year: String,
            var birthday_month: String,
            var birthday_day: String,
            var member_id: Int,
            var relation_name: String,
            var after_day_str: String,
            var birthday_date: String,
            var bg_img_url: String,
            var age: String
        ) : Serializable

        class Festival(
            var detail_url: String,
            var festival_after_day: String,
            var festival_name: String,
            var festival_start_date: String,
            var festival_text_color: String,
            var festival_date: String,
            var festival_id: Int,
            var festival_img_url: String
        ) : Serializable
    }

}
