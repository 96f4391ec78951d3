/*
 * Record of one relative as a BaseResult: birthday and death data, hometown and current address
 * parts with their ids, contact, hobby and membership fields. Every field is private and this
 * class declares no accessors, so they are filled or read only through reflection or
 * serialization.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

/**
 * 认识的亲人的实体类
 */
public class KnowRelativeBean extends BaseResult {
    /**
     * Dates are kept as Strings and the type codes as the Strings "1" or "2", so checks on them
     * must compare strings, not integers.
     */
    private String birthdayLunar;//生日农历添加
    private String birthdaySun;//生日阳历添加
    private String birthdayType;//生日类型 :1-农历;2-阳历

    private String death;//死亡类型:1-;2-死亡
    private String deathday;//死亡日期
    private String deathdayType;//死亡日期类型:1-农历;2-公历

    private String head_img_url;

    private String hmAddress;//家乡住址

    private String hmArea;//名字家乡地址

    private String hmAreaId;//家乡地址的县id
    private String hmCity;
    private String hmCityId;
    private String hmCounty; //名字家乡地址
    private String hmCountyId;
    private String hmProvince; //家乡地址
    private String hmProvinceId;


    private String hobby; //爱好

    private String htAddress;
    private String htArea;
    private String htAreaId;
    private String htCity;
    private String htCityId;
    private String htCounty; // 现住地址
    private String htCountyId; // 现住地址
    private String htProvince; // 现住地址
    private String htProvinceId; // 现住地址


    /**
     * id and sorts are boxed Integers, so they stay null when absent instead of defaulting to 0.
     */
    private Integer id;

    private String mbVip;

    private String mbVipTime;

    private String member;

    private String name;

    private String personalNote;
    /**
     * 手机号码
     */
    private String phoneNum;

    private String seniority;
    /**
     * 性别
     */
    private String sex;

    private Integer sorts;

    private String state;

}
