/*
 * Nested models for a list of articles: KpWzBean wraps Data, which wraps a list of Artic entries.
 * Each entry carries title, user, image and link strings plus integer ids, state and counters.
 */
package com.telnodor.shuke.help.bean.kpBean

import com.base.library.net.GsonBaseProtocol

/**
 * Extends GsonBaseProtocol and adds one mutable data property; the nested classes are plain
 * classes, not data classes.
 */
class KpWzBean(var data:Data):GsonBaseProtocol(){
    class Data(var data:List<Artic>){
        /**
         * Every property is non-null with no default, so an Artic must be built with all twenty
         * values; cover_img_url and cover_img_urls are separate strings.
         */
        class Artic(var title:String,
                    var type_name:String,   //分类名称
                    var name:String,    //用户名称
                    var mobile:String,
                    var icon:String,     //用户头像
                    var bgimg:String,
                    var detail_url:String,
                    var cover_img_url:String,    //封面照片
                    var cover_img_urls:String,
                    var short_content:String,   //简短内容
                    var content:String,     //正文
                    var audit_reason:String,    //审核描述
                    var id:Int,
                    var type:Int,
                    var state:Int,
                    var look_num:Int,   //浏览量
                    var collect_num:Int,    //收藏量
                    var share_num:Int,
                    var comment_num:Int,    //评论数
                    var laud_num:Int)   //点赞数
    }
}
