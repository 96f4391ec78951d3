/*
 * Card record extending BaseResult that pairs an owner side and a band side, each with its own
 * relative id, relative name and member fields. itemType is a plain code, status and type are
 * codes explained inline, and sameNum starts as the string "0" rather than null.
 */
package com.kp5000.Main.aversion3.contact.model;

import com.kp5000.Main.api.result.BaseResult;

public class KnowModel extends BaseResult{

    public int itemType;
    public String sex;
    public String headName;
    public String ownerBandRelativeId;
    public String ownerBandRelativeName;
    public String ownerRelativeId;
    public String ownerRelativeName;
    public String memberKnowDtlId;
    public String ownerMemberId;
    public String bandHeadImgUrl;
    public int status;//0代表卡片置灰色，1表示显示正常颜色

    public String sameNum ="0";

    public String ownerName;
    public String bandName;

    public String bandRelativeId;
    public String bandRelativeName;
    public String bandOwnerRelativeId;
    public String bandOwnerRelativeName;
    public String bandMemberId;
    public String type;//rf：已认识房友，yh：邀好好友，rr:可能认识的亲人,ncs:可能认识的朋友，rc:可能认识的熟人

}
