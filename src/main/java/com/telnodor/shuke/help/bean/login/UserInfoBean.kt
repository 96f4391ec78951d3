/*
 * Models a user-profile response. UserInfoBean wraps a single Data payload on top of
 * GsonBaseProtocol, and both classes implement java.io.Serializable. Data's var fields can be
 * changed in place. Its helpers map the string sex field to integer codes 0–2 and to short tags.
 */
package com.telnodor.shuke.help.bean.login

import com.base.library.net.GsonBaseProtocol
import java.io.Serializable

data class UserInfoBean(
    val data: Data
) : GsonBaseProtocol(), Serializable {
    /**
     * Every field is a non-null Kotlin type, so a parsed response is expected to supply each one.
     */
    data class Data(
        val accounts: String,
        val area: String,
        val attention_count: Int,
        var attention: Int,
        var birthday: String,
        val cellphone: String,
        val city: String,
        val dynamic_count: Int,
        var fans_count: Int,
        val friend_count: Int,//好友数量
        var isBlacked: Int,
        val header_pic: String,
        val operator: String,
        val hometown_area: String,
        val hometown_city: String,
        val hometown_province: String,
        val invitation_code: String,
        val job: String,
        val month_income: String,
        val nick_name: String,
        val province: String,
        val school: String,
        val set_password: Int,
        var sex: String,
        var signature: String,
        val background_image: String,
        val visitor_count: Int,//访客人数
        var auth: Int,
        var set_pay_pass: Int,
        val age: String,
        var uid: String,
        var member_id: Int,
        val update_birthday_count: Int,//修改资料，生日出生填写次数
        val estimate_count: Int,
        var isHasHelp: Int, //是否查看过帮助
        val update_sex_count: Int,//修改资料 变更性别次数
        val is_bind_wechat: Int,
        var is_bind_alipay: Int,
        val death: String,
        val email: String,
        val first_name: String,
        var head_img_url: String,
        val hobby: String,
        val kphao: String,
        val last_name: String,
        val phone_num: String,
        val mobile: String,
        var name: String,
        val personal_note: String,
        val isauth: String,
        val seniority: String,
        val relation: String,
        val sorts: String,
        val token: String,
        var login_name: String,
        val user_id: Int
    ): Serializable {
        // Recomputed on each read from sex: "male" gives 1, "female" gives 2, and anything else,
        // including "unselect", gives 0.
        val sexCode: Int get() {
            var sexcode = 0
            sexcode = if (sex=="male"){ 1;}else if (sex=="female"){2}else{0}
            return sexcode
        }
        // Inverse of sexCode for 0–2. Any other code leaves sex unchanged. For example, setSex(0)
        // stores "unselect", and sexCode then reads 0.
        fun setSex(sexcode: Int){
            when(sexcode){
                0 ->{ sex = "unselect"}
                1 ->{ sex = "male"}
                2 ->{ sex = "female"}
            }
        }
        // Only "male" yields "ml"; every other value, "unselect" included, yields "fm".
        fun getSexStr(): String{return if (sex == "male") "ml" else "fm"}
    }
}
