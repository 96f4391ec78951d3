package com.kp5000.Main.aversion3.knotification.bean;

/**
 * params 逗号分隔 赠送 0      操作人员（或称赠送人）name  ope_name;赠送人ID   ope_mb_id;性别   ope_sex;头像  ope_head_img_url;婚恋ID love_gift_id;赠送物品 名称 item;赠送物品图片 item_img_url;受赠人name own_name;受赠人ID   band_mb_id;类型（是否同意）   type；
 * 备注    赠送0 消息类型0只通知受送人
 * params 逗号分隔 被赠送1 赠送人name  ope_name;赠送人ID   ope_mb_id;性别   ope_sex;头像  ope_head_img_url;婚恋ID love_gift_id;赠送物品 名称 item;赠送物品图片 item_img_url;受赠人name own_name;受赠人ID   band_mb_id;类型  type；
 * 备注    被赠送1 消息类型0只通知送人
 * params 逗号分隔 接受2    操作人员（或称赠送人）name  ope_name;赠送人ID   ope_mb_id;性别   ope_sex;头像  ope_head_img_url;婚恋ID love_gift_id;赠送物品 名称 item;赠送物品图片 item_img_url;受赠人name own_name;受赠人ID   band_mb_id；类型（是否同意）   type
 * 备注    接受2 消息类型3 给受赠人和赠送人 发送
 * 备注    拒绝3 消息类型4 给受赠人和赠送人 发送
 * params 逗号分隔 拒绝3    操作人员（或称赠送人）name  ope_name;赠送人ID   ope_mb_id;性别   ope_sex;头像  ope_head_img_url;婚恋ID love_gift_id;赠送物品 名称 item;赠送物品图片 item_img_url;受赠人name own_name;受赠人ID   band_mb_id；类型  type；
 */

public class LoveGiftNoticeBean {


    /**
     * 操作人员ID
     */
    public Integer opeMbId;
    /**
     * 操作人员性别
     */
    public String opeSex;
    /**
     * 操作人员头像
     */
    public String opeHeadImgUrl;
    /**
     * 操作人员名称
     */
    public String opeName;

    /**
     * Held as a String, so numeric use needs parsing and a guard against null or non-numeric text.
     */
    public String happenAmount;
    /**
     * 受赠人ID
     */
    public Integer ownerMbId;
    /**
     * 受赠人名称
     */
    public String ownerName;
    /**
     * 婚恋
     */
    public Integer loveGiftId;
    /**
     * 是否同意{0=赠送,1=被赠送,2=同意,3=拒绝}
     */
    public Integer type;
    /**
     * Receiver id under the band_mb_id key listed above; ownerMbId is also documented as the
     * receiver, so check which one a payload actually fills.
     */
    public Integer bandMbId;
    /**
     * 受赠人名称
     */
    public String bandName;

}
