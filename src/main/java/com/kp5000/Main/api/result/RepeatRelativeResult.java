/*
 * Response listing relatives as ListBean profiles. Each profile carries name, contact, birthday
 * and death fields, current and hometown address parts, and a list of linked relatives with their
 * names and avatars.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class RepeatRelativeResult extends BaseResult {

	public List<ListBean> list;

	public static class ListBean {
		public String city;
		public String firstName;
		public String lastName;
		public String contactState;
		public String sex;
		/**
		 * Snake_case, unlike the camelCase fields around it, so any mapping by field name must use
		 * head_img_url with underscores.
		 */
		public String head_img_url;
		public Integer id;
		public String death;
		public String hometown;
		public Integer relationDegree;
		public Integer relationId;
		public String loginName;
		public String phoneNum;
		public String state;
		public String nickName;
		public String personalNote;
		public String birthdaySun;
		public String birthdayLunar;
		public String birthdayType;
		public String deathdayType;
		//是否是亲友的 select 操作状态  
		public boolean ischeck;
		public String deathDay;
		/**
		 * 陌生人搜索后,好友关系
		 * 0001-关系不相同，0002-json串中手机号相同，新亲友，0003－关系相同，
		 */
		public String relationState;
		public String installationId;
		public String deviceType;
		public Integer isShowCity;
		public String member; // 是否是账户主人
		public String name;
		public String mbVip; //成员等级
		public String mbVipTime; //成员有效期
		
		/**
		 * Each linked relative carries only a nickname and an avatar url.
		 */
		public List<RelativesBean> relatives;
		/**
		 * Static nested and serializable, so a RelativesBean can exist and be passed on without a
		 * ListBean; ListBean itself is not Serializable.
		 */
		public static class RelativesBean implements Serializable {
			public String head_img_url;
			public String nickName;
		}
		/**
		 * hm fields hold the hometown address and ht fields the current address. Each level has a
		 * name string and an Integer id.
		 */
		public String hmAddress;
		public String hmArea;
		public Integer hmAreaId;
		public String hmCity;
		public Integer hmCityId;
		public String hmCounty;
		public Integer hmCountyId;
		public String hmProvince;
		public Integer hmProvinceId;
		public String hobby;
		public String htAddress;
		public String htArea;
		public Integer htAreaId;
		public String htCity;
		public Integer htCityId;
		public String htCounty;
		public Integer htCountyId;
		public String htProvince;
		public Integer htProvinceId;
		public String relativesName;
		public String seniority;
		public Integer sorts;
	}
}
