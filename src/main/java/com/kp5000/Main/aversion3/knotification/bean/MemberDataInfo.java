/*
 * Carries a member's profile as public fields on top of BaseResult: identity, contact, birthday
 * and death-day data, VIP status, seniority and two address groups. Most codes and dates are kept
 * as strings, so numeric use of them needs parsing.
 */
package com.kp5000.Main.aversion3.knotification.bean;

import com.kp5000.Main.api.result.BaseResult;

public class MemberDataInfo extends BaseResult {

	public Integer id;
	//英文账号
	public String loginName;
	//姓名/昵称
	public String name;
	//手机号码
	public String phoneNum;
	//头像地址
	public String head_img_url;
	//阳历生日
	public String birthdaySun;
	//农历生日
	public String birthdayLunar;
	//生日所属方式{1=阳历|2=农历}
	public String birthdayType;
	//死亡方式{1=阳历|2=农历|3=腊月}
	public String state;
	//姓别{1=男|0=女|-1=未知}
	public String sex;
	public String member;
	public String personalNote;
	public String hobby;
	//是否是会员{0=非会员|1=是会员}
	public String mbVip;
	public String mbVipTime;

	/**
	 * The hm* and ht* fields pair each area, city, province and county id with its name, matching
	 * the home address (hmAddress) and old-home address (htAddress) comments below.
	 */
	public Integer hmAreaId;
	public String hmArea;
	public Integer hmCityId;
	public String hmCity;
	public Integer hmProvinceId;
	public String hmProvince;
	public Integer htAreaId;
	public String htArea;
	public Integer htCityId;
	public String htCity;
	public Integer htProvinceId;
	public String htProvince;
	//居住地址
	public String hmAddress;
	//老家地址
	public String htAddress;
	//辈份
	public String seniority;
	//辈份排序{0=第一辈|1=第二辈。}
	public Integer sorts;
	public Integer hmCountyId;
	public String hmCounty;
	public Integer htCountyId;
	public String htCounty;
	//死亡标记
	public String death;
	//忌日所属方式{1=阳历|2=农历|3=腊月}
	public String deathdayType;
	//忌日阳历日期
	public String deathday;

}
