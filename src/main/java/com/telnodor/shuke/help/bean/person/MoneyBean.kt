/*
 * Holds money details nested as data, then detial, with amounts as strings and counts and flags as
 * integers.
 */
package com.telnodor.shuke.help.bean.person

import com.base.library.net.GsonBaseProtocol

class MoneyBean(var data: Data): GsonBaseProtocol(){


    /**
     * The property is spelled detial, so callers read data.detial.
     */
    class Data(var detial: Detail){

        /**
         * Amounts stay strings, so arithmetic needs parsing first.
         */
        class Detail(var balance:String, //可用金额
                     var balance_frozen:String, //冻结金额
                     var zuijin_shouyi:String,
                     var leiji_shouyi:String,
                     var is_realname:Int, //是否实名
                     var is_factor:Int,
                     var flag_wee:Int,
                     var cash_num:Int, //提现次数
                     var fudou_num:Int)
    }

}
