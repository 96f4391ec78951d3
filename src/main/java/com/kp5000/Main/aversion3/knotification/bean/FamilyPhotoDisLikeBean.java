package com.kp5000.Main.aversion3.knotification.bean;

/**
 * params 逗号分隔 (ope_name为维度显示名)
 *  ope_name操作者、content照片
 *  备注 点了N次不喜欢照片，就提醒N次
 */

public class FamilyPhotoDisLikeBean {

    /**
     * 相册ID
     */
    public Integer albumId;
    /**
     * 相册明细ID
     */
    public Integer albumDtlId;
    /**
     * 操作人员名称
     */
    public String opeName;
    /**
     * 图片URL
     */
    public String photoUrl;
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

}
