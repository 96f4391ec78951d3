package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 通讯录获取关系 接口
 *
 */

public class RecomendPeople {


   /* memebrKnowDtlId	会员亲人认识明细ID
    bandMbId	关联的ID
    type	详细关系分类
    sameNum	关联数（共同好友）
    bandRelativeId	当前人爱当前人的关系
    ownerRelativeId	当前人爱对方人的关系
    ownerBandRelativeId	对方人爱对方人的关系
    bandOwnerRelativeId	对方人爱当前人的关系*/

    public String bandName;
    /**
     * Every field here is a String even where it holds a count or an id; parse before doing
     * arithmetic.
     */
    public String sameNum;
    public String bandHeadImgUrl;
    /**
     * The field name keeps its spelling; renaming it would break matching by name.
     */
    public String memebrKnowDtlId;
    public String bandRelativeId;
    public String ownerRelativeId;
    public String ownerBandRelativeId;
    public String bandOwnerRelativeId;
    public String ownerMbId;
    public String bandMbId;
    public String pushTime;
    public String type;
}
