/*
 * Result describing one relative's full profile: identity, login and device fields, birthday and
 * death data, relation state, VIP status and two address blocks, each with names and ids.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/***************************************** 单人版 ********************************************************************************************************************************/

public class AddRelativeResult extends BaseResult {
    public Integer id;
    public Integer sorts;
    public String loginName;
    public String name;
    public String member;
    /**
     * Spelled deathDay here, whereas AcceptJoinFamilyResult uses deathday.
     */
    public String deathDay;
    public String nickName;
    public String lastName;
    public String firstName;
    public String deathdayType;
    public String seniority;
    public String deviceType;
    public String sex;
    public String birthdayType;
    /**
     * Snake-case name, unlike the headImgUrl used by the other result classes.
     */
    public String head_img_url;
    public String state;
    public String birthdaySun;
    public String installationId;
    public String birthdayLunar;
    public String city;//地址改为以逗号隔开的区、县、市字段
    /**
     * Boxed here, whereas AcceptJoinFamilyResult keeps isShowCity as a primitive int.
     */
    public Integer isShowCity;
    public String hobby;
    public String hometown;//故乡
    public String hmProvince;//户籍省份
    public Integer hmProvinceId;//户籍省份id
    public String hmCity;//户籍市
    public Integer hmCityId;//户籍市id 北京传1
    public String hmArea;//户籍区
    public Integer hmCountyId;//户籍县id
    public String hmCounty;//户籍县
    public Integer hmAreaId;//户籍区id
    public String htProvince;//户籍省份
    public Integer htProvinceId;//户籍省份id
    public String htCity;//户籍市
    public Integer htCityId;//户籍市id
    public String htArea;//户籍区
    public Integer htAreaId;//户籍区id
    public String htCounty;//户籍县
    public Integer htCountyId;//户籍县id
    public String hmAddress;
    public String htAddress;
    public String phoneNum;
    public String personalNote;
    public String death;
    /**
     * relationState, mbVip and mbVipTime have no counterpart in AcceptJoinFamilyResult, which uses
     * vip and vipTime instead.
     */
    public String relationState;
    public String mbVip;
    public String mbVipTime;

}
