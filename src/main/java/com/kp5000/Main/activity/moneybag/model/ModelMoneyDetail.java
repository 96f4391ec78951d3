/*
 * Carries the response of the love-gift calls in IMoneyBagStart: publishing, detail, balance, cash
 * drawing and maximum donation. Each of those calls returns this type. Every field is public and
 * filled from the response, and the class adds to the fields of BaseResult. Nested types hold the
 * member list, the entry list and the ranking.
 */
package com.kp5000.Main.activity.moneybag.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class ModelMoneyDetail extends BaseResult {



   /**
    * The member list has its own bean whose loveGiftId is a String, while the top-level loveGiftId
    * is an int.
    */
   public List<MemberListBean> memberList;

    public static class MemberListBean {

        public String loveGiftId;
        public String headImgUrl;
        public String nickName;
        public String sex;
        public String relativeName;
    }

    /**
     * Amounts are doubles here, so values such as 12.5 are kept with their decimals.
     */
    public double balance;

    public int dtlCount;

    public String oheadImgUrl;
    public String onickName;
    public String orelativeName;
    public String obrelativeName;
    /**
     * Each entry carries a double joinAmount plus resource, content and time fields.
     */
    public List<ListBean> list;

    public int ownerMemberId;

    public int memberId;

    public String coverImgUrl;

    public String relativeName;

    public String sex;

    public int loveGiftId;

    public String linkUrl;

    public String createTime;

    public String joinNum;

    public String name;

    public String title;

    public double targetAmount;
    /**
     * These amounts sit next to targetAmount as plain doubles, and the class does no arithmetic on
     * them.
     */
    public double extractAmount;
    //1完成   0未完成
    public String type;


    public double receiveAmount;
    //最大提取额
    public double maxAmount;
    //排行榜
    public List<RankList> rankList;
    /**
     * In a ranking entry joinAmount is an int, unlike ListBean.joinAmount, which is a double.
     */
    public static class RankList{
        public String sex;
        public String headImgUrl;
        public String nickName;
        public String relativeName;
        //捐款金额
        public int joinAmount;
    }

    public static class ListBean {

        public int joinMemberId;
        public double joinAmount;
        public String resourceUrl;
        public int resourceLeng;
        public String content;
        public int loveGiftDtlId;
        public String headImgUrl;
        public String nickName;
        public String sex;
        public String relativeName;
        public String createTime;
        public int type;
        public int maxFlag;

        public int happenType;
    }
}
