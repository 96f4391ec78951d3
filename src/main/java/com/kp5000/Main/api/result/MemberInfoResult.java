package com.kp5000.Main.api.result;

import java.util.List;

/**
 * Holds one member, a list of members, and a list of private binding entries.
 */
public class MemberInfoResult extends BaseResult {

	public MemberInfo memberInfo;
	public List<MemberInfo> list;
	public List<SingleContactInfo> listPriv;

	public MemberInfo newMemberInfo() {
		return new MemberInfo();
	}

	/**
	 * Member profile. Most ids are Integer and may be null; stationId and rl_state are ints and
	 * default to 0.
	 */
	public static class MemberInfo {

		public Integer id; // 成员ID
		public String seniority; // 行辈 String seniority
		public String state; // 状态
		public String phoneNum; // 手机号
		public String headImgUrl; // 头像
		public String nickName; // 昵称
		public String lastName; // 姓 String lastName
		public String name; // 名 String name
		public String firstName; // 名 String firstName (废弃)
		public String birthdayType; // 生日类型 String birthdayType 阳历，阴历
		/**
		 * Dates arrive as YYYYMMDD strings; birthdayType says whether the solar or the lunar field
		 * applies.
		 */
		public String birthdaySun; // 阳历YYYYMMDD String birthdaySun
		public String birthdayLunar; // 阴历YYYYMMDD String birthdayLunar
		/**
		 * Sex is a String code, "0" or "1", not an int.
		 */
		public String sex; // 性别 0男 1女 String sex
		public String personalNote; // 个人说明 String personalNote
		public String introduce; // 变天堂传言 String introduce
		public String loginName; // 登录名 String loginName
		/**
		 * "1" marks the current user; compare it as a String.
		 */
		public String member; // 是否当前用户 String member 0.不是 1.当前用户
		public String relatives; // 关系Id String relatives
		public String relativesName; // 便捷关系 String relativesName
		public String htAddress; // 详细地址String htAddress
		public String hmAddress;// 老家具体地址String hmAddress
		public String hmProvince;// 老家省份String hmProvince
		public String hmCity;// 老家城市String hmCity
		public String hmArea;// 老家地区String hmArea
		public String hmCounty;// 老家区String hmCounty
		public Integer hmProvinceId;// 老家省id Int hmProvinceId
		public Integer hmCityId;// 老家城市Id Int hmCityId
		public Integer hmAreaId;// 老家地区Id Int hmAreaId
		public Integer hmCountyId;// 老家县Id Int hmCountyId
		public Integer relationId;// 个人关系ID Int relationId
		public Integer relationDegree;// 亲疏度 Int relationDegree
		public Integer isShowCity;// 是否显示城市 0： 否；1：是 Int isShowCity
		public String htProvince;// 详细地址省 String htProvince
		public String htCity;// 详细地址城市 String htCity
		public String htCounty;// 详细地址区县 String htCounty
		public String htArea;// 详细地址地区 String htArea
		public Integer htProvinceId;// 详细地址省id Int htProvinceId
		public Integer htCityId;// 详细地址城市Id Int htCityId
		public Integer htCountyId;// 详细地址区县Id Int htCountyId
		public Integer htAreaId;// 详细地址地区Id Int htAreaId
		public String vip;// vip等级 String vip
		public String vipTime;// vip时间 String
		public String installationId;// 关联设备 String installationId
		public Integer contactId;// 关联联系人ID Int contactId
		public String city;
		public String death;
		public String deathday;
		public String deathdayType;
		public String hobby;
		public String oldCall;
		public String youngCall;
		public Integer callState;// 用户是否确认接单
		public String deviceType;
		public Integer hometownId;
		/**
		 * Primitive int, so an absent station id reads as 0.
		 */
		public int stationId;
		public Integer sorts; // 列表排序
		public String cemetery; // 墓地
		/**
		 * Primitive int, so an absent value reads as 0.
		 */
		public int rl_state;// 完善度
		public String rl_name;
		public String rl_idcard;
		public String rl_bankcard;
	}

	/**
	 * One binding between members. bandRelaId and ownerMbId are ints and default to 0.
	 */
	public static class SingleContactInfo {
		public Integer bandMbId; // Int	被绑定成员的id
		public int bandRelaId; // Int	绑定关系, tr.md_relatives_change.relatives
		public int ownerMbId; // Int	会员id
		public Integer brdgMbId; // Int	桥梁成员id
		public String relaDegree; //	String	绑定关系权重
		public String bandRelaName; // String	绑定关系名称:一亲，二亲等
		public String timeCreate; // String	绑定创建时间
		public String state; //	String	绑定状态
		public String bandName; //	String	被绑定人姓名
	}

	public List<MemberInfo> getList() {
		return list;
	}

	public void setList(List<MemberInfo> list) {
		this.list = list;
	}

	public List<SingleContactInfo> getListPriv() {
		return listPriv;
	}

	public void setListPriv(List<SingleContactInfo> listPriv) {
		this.listPriv = listPriv;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	/**
	 * Returns a new, empty entry; it is not added to listPriv.
	 */
	public SingleContactInfo newSingleContactInfo() {
		return new SingleContactInfo();
	}
}
