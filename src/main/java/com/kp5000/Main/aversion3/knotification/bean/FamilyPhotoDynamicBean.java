package com.kp5000.Main.aversion3.knotification.bean;

/**
 *  约定:操作 opeName;相册 albumName;封面 photoUrl;数量 count 逗号分隔 params
 *  kp相册动态改为:时间+n张照片
 */

public class FamilyPhotoDynamicBean {

    /**
     * 相册ID
     */
    public Integer albumId;
    /**
     * 相册名称
     */
    public String albumName;
    /**
     * 图片URL
     */
    public String photoUrl;
    /**
     * Nullable like every boxed field here; a missing value reads as null, not 0.
     */
    public Integer festivalId;

    /**
     * 操作人员ID
     */
    public Integer opeMbId;
    /**
     * 操作人员名称
     */
    public String opeName;
    public Integer ownerMbId;
    /**
     * 操作人员头像
     */
    public String opeHeadImgUrl;
}
