/*
 * Wide holder of member profile fields: identity, names, birthday and deathday data, home and
 * hometown address parts with their ids, and assorted flags. It has no methods, so every field is
 * set from outside and nothing keeps related fields in step.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class MemberResult extends BaseResult {

    public int id;
    public String loginName;
    public String phoneNum;
    public String lastName;
    public String firstName;
    public int hometown;
    /**
     * This is a separate field from headImgUrl below, so setting one leaves the other null;
     * readers must know which one their source fills.
     */
    public String head_img_url;
    public String personalNote;
    /** A same-city member row read from the local database (AddressListDB). */
    public String mbID;
    public String headImgUrl;
    public String name;
    /**
     * A plain boolean, so it is false on a new instance.
     */
    public boolean isCheck;

    public String birthdayType;
    public String birthdaySun;
    public String birthdayLunar;

    public String deathdayType;
    public String death;
    public String deathday;
    public String sex;
    public String hmProvince;
    public String hmCity;
    public String hmArea;
    public String hmCounty;
    public String hmAddress;
    /**
     * The hm*Id fields are Strings while the ht*Id fields below are ints, so an unset hm id reads
     * null but an unset ht id reads 0.
     */
    public String hmProvinceId;
    public String hmCityId;
    public String hmAreaId;
    public String hmCountyId;
    public String htProvince;
    public int htProvinceId;
    public String htCity;
    public int htCityId;
    public String htArea;
    public int htAreaId;
    public String htCounty;
    public int htCountyId;
    public String htAddress;
    public String hobby;
    public String seniority;
    public String installationId;
    public String deviceType;
    public String sorts;
    public String mbVip;
    public String mbVipTime;
    public String member;
    public String city;
    public int isShowCity;
    public String relationState;
}
