package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 公告类型
 */

public class KpNoticeBean {


    /**
     * infoId : 1
     * title : 七月公告
     * infoDescribe : 七月公告
     * optInstruction : 7月25日，凌晨0:00 - 凌晨2:00，服务器，更新维护
     * params : 赠送优惠劵100张    金额：200   日期：2018-07-09 16:25:35
     * titleImgUrl : https://www.baidu.com/img/flexible/logo/pc/result.png
     */

    public Integer infoId;
    /**
     *    0    优惠劵过期提醒   SHAREECOUPONRIGHT
     *     1    商城物品评价提醒       SHOPRATE
     *     2    商城退货提醒            SHOPRETURN
     *     3    商城物流提醒             SHOPLOGISTICS
     *     4    商城收到商品提醒     SHOPARRIVED
     *     5    商城代付款提醒         SHOPPENDING
     *     6     kp公告类型                 KPNOTICE
     *     7     kp活动类型                  KPACTIVITY

     */
    public Integer infoType;
    /**
     * 标题
     */
    public String title;
    /**
     * infoType为0赠送回忆币数量
     * infoType为1被冻结（有过期时间的）商品的ID
     * infoType为2被关闭退货申请的单号ID
     * infoType为3订单单号
     * infoType为4 订单单号
     * infoType为5订单单号
     * infoType为6 0忽略  1更新
     * infoType为7 0忽略  1更新
     */
    public String infoDescribe;

    /**
     * Free-text instruction shown with the notice, as in the sample above.
     */
    public String optInstruction;

    /**
     * Kept as one raw string; any splitting of its parts happens wherever it is read.
     */
    public String params;

    public String titleImgUrl;

    /**
     * Link for the notice; may be null when the payload has none.
     */
    public String infoLink;

}
