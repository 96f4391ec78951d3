package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 通讯录获取关系 接口
 *
 */

public class RecomendRelativeBean {

    public String name;
    /**
     * Unlike RecomendPeople, this class holds the same relationship data in numeric types.
     */
    public Integer bandMbId;//被关联的ID
    public Integer type;//详细关系分类
    public Integer sameNum;//关联数（共同好友）
    /**
     * Long, because the detail id may exceed the Integer range.
     */
    public Long memebrKnowDtlId;//会员亲人认识明细ID

    public Integer bandRelativeId   ;//	当前人爱当前人的关系
    public Integer ownerRelativeId  ;// 	当前人爱对方人的关系
    public Integer ownerBandRelativeId ;//	对方人爱对方人的关系
    public Integer bandOwnerRelativeId  ;// 	对方人爱当前人的关系
    public Integer ownerMbId  ;//当前人ID



}
