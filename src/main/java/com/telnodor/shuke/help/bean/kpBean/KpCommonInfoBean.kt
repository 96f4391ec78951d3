/*
 * Models one person's profile data as plain mutable properties with no logic: KpCommonInfoBean, a
 * GsonBaseProtocol subtype, wraps one Data, which groups base info, places, education and work
 * records, plus two id/name option lists.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/**
 * 基本信息实体类
 */
data class KpCommonInfoBean(val data:Data):GsonBaseProtocol(){
    /**
     * Holds exactly one BaseInfo and one Left_place, while education, work records and both option
     * lists are Lists that may hold any number of entries.
     */
    data class Data(var baseinfo:BaseInfo,var left_place:Left_place,
                        var education:List<Education>,var work_record:List<Work_record>,
                        var feeling_list:List<CommonList>,var blood_list:List<CommonList>){

        /**
         * Most personal fields pair with their own Int *_visible flag; birthday stays split into
         * year, month and day Strings plus birthday_type, so no date parsing happens here.
         */
        class BaseInfo(var id:Int,
                       var login_name_visible:Int,var phone_num_visible:Int,
                       var feeling_state_visible:Int,var feeling_state:Int,
                       var blood_type:Int,var blood_type_visible:Int,
                       var login_name:String, var first_name:String,var last_name:String,
                       var name:String,var sex:String,var head_img_url:String,var phone_num:String,var signature:String,
                       var birthday_year:String,var birthday_month:String,var birthday_day:String,var birthday_type:String,var birthday_visible:Int)

        /**
         * Two parallel ht_ and hm_ groups each carry province, city and area as both Int ids and
         * String names, with separate visibility flags.
         */
        class Left_place(var id:Int,
                         var ht_province_id:Int,var ht_city_id:Int,var ht_area_id:Int,var ht_visible:Int,
                         var ht_province:String,var ht_city:String,var ht_area:String,
                         var hm_province:String,var hm_city:String,var hm_area:String,
                         var hm_province_id:Int,var hm_city_id:Int,var hm_area_id:Int,var hm_visible:Int)

        /**
         * Dates and major_json stay raw Strings, leaving any parsing to callers.
         */
        class Education(var id:Int,
                        var education_type:Int,var visible:Int,var graduate_flag:Int,
                        var school:String,var major_json:String,var graduate_describe:String,var begin_date:String,var end_date:String)

        class Work_record(var id:Int,
                          var visible:Int,var work_flag:Int,var company:String,var position:String,
                          var province:String,var city:String,var area:String,var county:String,var work_describe:String,
                          var begin_date:String,var end_date:String)

        /**
         * One id/name shape serves both feeling_list and blood_list.
         */
        class CommonList(var id:Int,var name:String)
    }

}
