/*
 * Holds an address-list response. Data wraps an inner list of Data1 records, each carrying contact
 * names, a phone number, region names paired with numeric ids, and a default_flag.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

class KpAddressBean(var data:Data):GsonBaseProtocol(){
    class Data(var data: List<Data1>){
        class Data1(
            var name:String,
            var nick_name:String,
            var phone_num:String,
            var province:String,
            var city:String,
            var area:String,
            var county:String,
            var address:String,
            var id:Int,//地址id
            var province_id:Int,
            var city_id:Int,
            var area_id:Int,
            var county_id:Int,
            var default_flag:Int
        )
    }
}
