/*
 * Models another user's profile: OtherUserInfoBean wraps Data, which wraps a single Member holding
 * counts, images, names and relation flags.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

import java.io.Serializable

/**
 * Every level is a data class implementing Serializable, so the whole object graph can be
 * serialized as one; all properties are read-only.
 */
data class OtherUserInfoBean(val data: Data):GsonBaseProtocol(),Serializable{
    data class Data(val member:Member):Serializable{
        /**
         * Follower, following and like counts are held as String rather than numbers, while
         * is_attention and is_guanzhu are Int.
         */
        data class Member(val fensi_num:String,     //粉丝数
                          val guanzhu_num:String,   //关注人数
                          val homepage_cover_url:String,    //封面照片
                          val huozan_num:String,    //获赞数
                          val id:Int,
                          val is_attention:Int,
                          val head_img_url:String,  //头像
                          val is_guanzhu:Int,
                          val kphao:String,
                          val name:String,  //用户昵称
                          val personal_note:String, //个人简介
                          val phone_num:String, //手机号
                          val relation:String) :Serializable
    }
}
