/*
 * Response of getAlbumNeglectDetail, adding one photo's album, location, description, view count
 * and size. The numeric fields are Integer, so each may be null and needs checking before
 * unboxing.
 */
package com.kp5000.Main.activity.photo.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * 家庭相册动态
 */
public class FamilyPhotoDynamicResult extends BaseResult {
    public Integer albumId;
    public String albumName;
    public Integer dtlId;
    public String imgUrl;
    public String imgTime;
    public String creTime;
    public Integer memberId;
    public String allMember;
    public String province;
    public String city;
    public String county;
    public String villageTown;
    public String longitude;
    public String latitude;
    public String describle;
    public Integer lookNum;
    public Integer imgWidth;
    public Integer imgHeight;
}
