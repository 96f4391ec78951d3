/*
 * Result holding a list of member profiles. Each entry combines identity, relationship, birthday
 * and death data with two parallel address blocks, the hm-prefixed fields and the ht-prefixed
 * fields. Each block holds province, city, area and county as both a name and an id. Most ids are
 * boxed Integers and may be null, while relationDegree, isShowCity, callState and stationId are
 * primitive ints.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AcceptJoinFamilyResult extends BaseResult {
    public List<ListBean> list;

    public static class ListBean {
        public String sex; //性别 1男 2 女
        public Integer hmCityId;
        public String hmProvince;
        public String lastName;
        public String headImgUrl;
        public Integer hmProvinceId;
        public Integer id;
        public Integer hmAreaId;
        public String hobby;
        public String hmCity;
        /**
         * Primitive, so an entry with no relation degree cannot be told apart from degree 0.
         */
        public int relationDegree;
        public String deviceType;
        public String birthdayType;
        public Integer relationId;
        public Integer hmCountyId;
        public String relatives;
        public String relativesName;
        public String firstName;
        public String personalNote;
        public String seniority;
        public Integer contactId;
        public String installationId;
        public String state;
        public int isShowCity;
        public String hmCounty;
        public String city;
        public String youngCall;
        public String htCity;
        public Integer sorts;
        public Integer htCityId;
        public String vipTime;
        public Integer hometownId;
        public String loginName;
        public String member;
        public String birthdaySun;
        public String phoneNum;
        public String birthdayLunar;
        public Integer htProvinceId;
        public String htCounty;
        public Integer htCountyId;
        public String hmAddress;
        public String nickName;
        public String name;
        public String htArea;
        public String htProvince;
        public String htAddress;
        public String oldCall;
        public Integer htAreaId;
        public String vip;
        public String hmArea;
        public String deathdayType;
        public String death;
        /**
         * callState and stationId are primitive ints as well, so unset values read as 0.
         */
        public int callState;
        public String deathday;
        public int stationId;
    }


}
