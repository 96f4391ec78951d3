/*
 * Wraps member, account-binding, token and delivery-address calls to a remote HTTP API. Each
 * method builds an HttpUtils request from APIFactory.remoteBaseUrl plus an endpoint path, adds
 * form parameters and posts. It then copies rstCode and rstMsg from the JSON reply into a
 * BaseResult or a subclass. In most methods only rstCode 100 sets success and leads to copying
 * payload fields. Methods that take a BaseActivity call its toLogin, if it is non-null, when the
 * result reports a token error. Parse failures are caught and turned into a fixed error message
 * instead of being thrown.
 */
package com.kp5000.Main.api.face;

import android.util.Log;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.AddressInfoResult;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.api.result.OnePerson;
import com.kp5000.Main.retrofit.result.AddressListResult;
import com.kp5000.Main.utils.ComomUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields; the instance methods use this only for the log tag from getClass, so one instance
 * can serve any number of calls.
 */
public class MemberAIP {
	
	/**
	 * Sends the head image URL with the token; mbId is added only when non-null, so without it the
	 * request carries just headImgUrl and token. A code other than 100 leaves success unset but
	 * still copies the server's code and message, and there is no token-error redirect here.
	 */
	public BaseResult uploadHeadImage(String token, String headImgUrl, Integer mbId) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/upload_head.htm");
		params.addParam("headImgUrl", headImgUrl);
		params.addParam("token", token);
		if(mbId!=null){
			params.addParam("mbId", mbId);
		}
		// The post runs before the try, so the catch covers only failures while parsing and
		// copying the reply; the fixed message replaces rstMsg only on that path.
		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统错误");
		}
		
		return result;
	}

	/**
	 * Registers installationId for the current session. The token comes from App.getToken() rather
	 * than a parameter, and deviceType is always sent as android.
	 */
	public BaseResult saveInstallation(BaseActivity activity, String installationId) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/installation_save.htm");
		params.addParam("token", App.getToken());
		params.addParam("deviceType", "android");
		params.addParam("installationId", installationId);
		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			} else if (result.isTokenError()) {
				if (activity != null)
					activity.toLogin();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统错误");
		}

		return result;
	}

	/**
	 * Sends phoneNum, the SMS randCode and a derived form of the new password; the plain password
	 * itself is never put in the request.
	 */
	public BaseResult changePassword(String phoneNum, String randCode, String newPwd) {
		// Two rounds run: the input is hashed with ComomUtils.md5 and uppercased, then that
		// uppercase string is hashed and uppercased again into newPwd. Changing the number of
		// rounds or the casing changes the value the server receives.
		String md5NowPwd = ComomUtils.md5(newPwd).toUpperCase();
		newPwd = ComomUtils.md5(md5NowPwd).toUpperCase();
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/change_pwd.htm");
		params.addParam("phoneNum", phoneNum);
		params.addParam("newPwd", newPwd);
		params.addParam("randCode", randCode);
		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统错误");
		}

		return result;
	}

	/**
	 * Fetches a member profile; when mbId is null only the token is sent. On rstCode 100 a
	 * MemberInfo is made from the result, and each field present and non-null in the reply is
	 * copied in. Absent or JSON-null keys leave that field at its default.
	 */
	public MemberInfoResult getMemberInfo(BaseActivity activity, String token, Integer mbId) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/mb_info.htm");
		params.addParam("token", token);
		if(mbId!=null){
			params.addParam("mbId", mbId.toString());
		}

		String json = params.post();
		MemberInfoResult result = new MemberInfoResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");

			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);

				// Payload fields sit at the top level of the reply, next to rstCode and rstMsg,
				// not in a nested object.
				MemberInfoResult.MemberInfo mbInfo = result.newMemberInfo();

				// Each isNull guard lets the server omit or null a field. A present value that
				// getInt cannot turn into a number still throws and ends in the catch.
				if (!obj.isNull("id")) {
					mbInfo.id = obj.getInt("id");
				}
				if (!obj.isNull("station")) {
					mbInfo.stationId = obj.getInt("station");
				}
				if (!obj.isNull("name")) {
					mbInfo.name = obj.getString("name");
				}
				if (!obj.isNull("firstName")) {
					mbInfo.firstName = obj.getString("firstName");
				}
				if (!obj.isNull("lastName")) {
					mbInfo.lastName = obj.getString("lastName");
				}
				if (!obj.isNull("sex")) {
					mbInfo.sex = obj.getString("sex");
				}
				if (!obj.isNull("birthdayType")) {
					mbInfo.birthdayType = obj.getString("birthdayType");
				}
				if (!obj.isNull("birthdaySun")) {
					mbInfo.birthdaySun = obj.getString("birthdaySun");
				}
				if (!obj.isNull("birthdayLunar")) {
					mbInfo.birthdayLunar = obj.getString("birthdayLunar");
				}
				if (!obj.isNull("seniority")) {
					mbInfo.seniority = obj.getString("seniority");
				}
				if (!obj.isNull("sorts")) {
					mbInfo.sorts = obj.getInt("sorts");
				}
				// This endpoint's keys are head_img_url for the head image and deathDay for the
				// death date, while searchMember reads headImgUrl and deathday. Keep each key list
				// matched to its own endpoint.
				if (!obj.isNull("head_img_url")) {
					mbInfo.headImgUrl = obj.getString("head_img_url");
				}
				if (!obj.isNull("hobby")) {
					mbInfo.hobby = obj.getString("hobby");
				}
				if (!obj.isNull("personalNote")) {
					mbInfo.personalNote = obj.getString("personalNote");
				}
				if (!obj.isNull("phoneNum")) {
					mbInfo.phoneNum = obj.getString("phoneNum");
				}
				if (!obj.isNull("nickName")) {
					mbInfo.nickName = obj.getString("nickName");
				}
				if (!obj.isNull("death")) {
					mbInfo.death = obj.getString("death");
				}
				if (!obj.isNull("deathDay")) {
					mbInfo.deathday = obj.getString("deathDay");
				}
				if (!obj.isNull("deathdayType")) {
					mbInfo.deathdayType = obj.getString("deathdayType");
				}
				if (!obj.isNull("hometown")) {
					mbInfo.hometownId = obj.getInt("hometown");
				}
				if (!obj.isNull("htProvince")) {
					mbInfo.htProvince = obj.getString("htProvince");
				}
				if (!obj.isNull("htProvinceId")) {
					mbInfo.htProvinceId = obj.getInt("htProvinceId");
				}
				if (!obj.isNull("htCity")) {
					mbInfo.htCity = obj.getString("htCity");
				}
				if (!obj.isNull("htCityId")) {
					mbInfo.htCityId = obj.getInt("htCityId");
				}
				if (!obj.isNull("htArea")) {
					mbInfo.htArea = obj.getString("htArea");
				}
				if (!obj.isNull("htAreaId")) {
					mbInfo.htAreaId = obj.getInt("htAreaId");
				}
				if (!obj.isNull("htCounty")) {
					mbInfo.htCounty = obj.getString("htCounty");
				}
				if (!obj.isNull("htCountyId")) {
					mbInfo.htCountyId = obj.getInt("htCountyId");
				}
				if (!obj.isNull("htAddress")) {
					mbInfo.htAddress = obj.getString("htAddress");
				}

				if (!obj.isNull("hmProvince")) {
					mbInfo.hmProvince = obj.getString("hmProvince");
				}
				if (!obj.isNull("hmProvinceId")) {
					mbInfo.hmProvinceId = obj.getInt("hmProvinceId");
				}
				if (!obj.isNull("hmCity")) {
					mbInfo.hmCity = obj.getString("hmCity");
				}
				if (!obj.isNull("hmCityId")) {
					mbInfo.hmCityId = obj.getInt("hmCityId");
				}
				if (!obj.isNull("hmArea")) {
					mbInfo.hmArea = obj.getString("hmArea");
				}
				if (!obj.isNull("hmAreaId")) {
					mbInfo.hmAreaId = obj.getInt("hmAreaId");
				}
				if (!obj.isNull("hmCounty")) {
					mbInfo.hmCounty = obj.getString("hmCounty");
				}
				if (!obj.isNull("hmCountyId")) {
					mbInfo.hmCountyId = obj.getInt("hmCountyId");
				}
				if (!obj.isNull("hmAddress")) {
					mbInfo.hmAddress = obj.getString("hmAddress");
				}
				if (!obj.isNull("city")) {
					mbInfo.city = obj.getString("city");
				}
				if (!obj.isNull("mbVip")) {
					mbInfo.vip = obj.getString("mbVip");
				}
				if (!obj.isNull("mbVipTime")) {
					mbInfo.vipTime = obj.getString("mbVipTime");
				}
				if (!obj.isNull("member")) {
					mbInfo.member = obj.getString("member");
				}
				if (!obj.isNull("loginName")) {
					mbInfo.loginName = obj.getString("loginName");
				}
				if (!obj.isNull("deviceType")) {
					mbInfo.deviceType = obj.getString("deviceType");
				}
				if (!obj.isNull("installationId")) {
					mbInfo.installationId = obj.getString("installationId");
				}
				// Only this parser reads isShowCity, cemetery, introduce and the rl_ fields, plus
				// nickName and deathdayType above; searchMember leaves them at their defaults.
				if (!obj.isNull("isShowCity")) {
					mbInfo.isShowCity = obj.getInt("isShowCity");
				}
				if (!obj.isNull("cemetery")) {
					mbInfo.cemetery = obj.getString("cemetery");
				}
				if (!obj.isNull("introduce")) {
					mbInfo.introduce = obj.getString("introduce");
				}
				if (!obj.isNull("rl_idcard")) {
					mbInfo.rl_idcard = obj.getString("rl_idcard");
				}
				if (!obj.isNull("rl_bankcard")) {
					mbInfo.rl_bankcard = obj.getString("rl_bankcard");
				}
				if (!obj.isNull("rl_name")) {
					mbInfo.rl_name = obj.getString("rl_name");
				}
				if (!obj.isNull("rl_state")) {
					mbInfo.rl_state = obj.getInt("rl_state");
				}

				// Attached only after every field is parsed. success was set earlier and the catch
				// does not clear it, so a failure midway leaves success true with no MemberInfo
				// attached.
				result.setMemberInfo(mbInfo);

			} else if (result.isTokenError()) {
				if (activity != null)
					activity.toLogin();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("程序错误");

			// report the parse failure to the server
			HttpUtils params2 = new HttpUtils(APIFactory.remoteBaseUrl
					+ "/api/al/error_log.htm");
			// The report includes isSuccess(). When it is true, rstCode was 100 and the failure
			// came while reading payload fields rather than rstCode or rstMsg.
			params2.addParam("content",
					"mb_info.htm 接口返回值解析错误" + "  " + result.isSuccess().toString());
			// Its reply is not read. It runs inside the catch, so anything it throws reaches the
			// caller.
			params2.post();
		}

		return result;
	}

	// 查找会员
	public MemberInfoResult searchMember(BaseActivity activity, String token, String keyword) {
		// Looks up one member by keyword, sent as condition. On rstCode 100 the member is parsed
		// with the same guarded pattern as getMemberInfo but a shorter key list. A parse failure
		// here is only logged, with no report to the server.
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/search_member.htm");
		params.addParam("token", token);
		params.addParam("condition", keyword);

		String json = params.post();
		MemberInfoResult result = new MemberInfoResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");

			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);

				MemberInfoResult.MemberInfo mbInfo = result.newMemberInfo();

				if (!obj.isNull("id")) {
					mbInfo.id = obj.getInt("id");
				}
				if (!obj.isNull("station")) {
					mbInfo.stationId = obj.getInt("station");
				}
				if (!obj.isNull("name")) {
					mbInfo.name = obj.getString("name");
				}
				if (!obj.isNull("firstName")) {
					mbInfo.firstName = obj.getString("firstName");
				}
				if (!obj.isNull("lastName")) {
					mbInfo.lastName = obj.getString("lastName");
				}
				if (!obj.isNull("sex")) {
					mbInfo.sex = obj.getString("sex");
				}
				if (!obj.isNull("birthdayType")) {
					mbInfo.birthdayType = obj.getString("birthdayType");
				}
				if (!obj.isNull("birthdaySun")) {
					mbInfo.birthdaySun = obj.getString("birthdaySun");
				}
				if (!obj.isNull("birthdayLunar")) {
					mbInfo.birthdayLunar = obj.getString("birthdayLunar");
				}
				if (!obj.isNull("seniority")) {
					mbInfo.seniority = obj.getString("seniority");
				}
				if (!obj.isNull("sorts")) {
					mbInfo.sorts = obj.getInt("sorts");
				}
				if (!obj.isNull("headImgUrl")) {
					mbInfo.headImgUrl = obj.getString("headImgUrl");
				}
				if (!obj.isNull("hobby")) {
					mbInfo.hobby = obj.getString("hobby");
				}
				if (!obj.isNull("personalNote")) {
					mbInfo.personalNote = obj.getString("personalNote");
				}
				if (!obj.isNull("phoneNum")) {
					mbInfo.phoneNum = obj.getString("phoneNum");
				}
				if (!obj.isNull("death")) {
					mbInfo.death = obj.getString("death");
				}
				if (!obj.isNull("deathday")) {
					mbInfo.deathday = obj.getString("deathday");
				}
				if (!obj.isNull("hometown")) {
					mbInfo.hometownId = obj.getInt("hometown");
				}
				if (!obj.isNull("htProvince")) {
					mbInfo.htProvince = obj.getString("htProvince");
				}
				if (!obj.isNull("htProvinceId")) {
					mbInfo.htProvinceId = obj.getInt("htProvinceId");
				}
				if (!obj.isNull("htCity")) {
					mbInfo.htCity = obj.getString("htCity");
				}
				if (!obj.isNull("htCityId")) {
					mbInfo.htCityId = obj.getInt("htCityId");
				}
				if (!obj.isNull("htArea")) {
					mbInfo.htArea = obj.getString("htArea");
				}
				if (!obj.isNull("htAreaId")) {
					mbInfo.htAreaId = obj.getInt("htAreaId");
				}
				if (!obj.isNull("htCounty")) {
					mbInfo.htCounty = obj.getString("htCounty");
				}
				if (!obj.isNull("htCountyId")) {
					mbInfo.htCountyId = obj.getInt("htCountyId");
				}
				if (!obj.isNull("htAddress")) {
					mbInfo.htAddress = obj.getString("htAddress");
				}

				if (!obj.isNull("hmProvince")) {
					mbInfo.hmProvince = obj.getString("hmProvince");
				}
				if (!obj.isNull("hmProvinceId")) {
					mbInfo.hmProvinceId = obj.getInt("hmProvinceId");
				}
				if (!obj.isNull("hmCity")) {
					mbInfo.hmCity = obj.getString("hmCity");
				}
				if (!obj.isNull("hmCityId")) {
					mbInfo.hmCityId = obj.getInt("hmCityId");
				}
				if (!obj.isNull("hmArea")) {
					mbInfo.hmArea = obj.getString("hmArea");
				}
				if (!obj.isNull("hmAreaId")) {
					mbInfo.hmAreaId = obj.getInt("hmAreaId");
				}
				if (!obj.isNull("hmCounty")) {
					mbInfo.hmCounty = obj.getString("hmCounty");
				}
				if (!obj.isNull("hmCountyId")) {
					mbInfo.hmCountyId = obj.getInt("hmCountyId");
				}
				if (!obj.isNull("hmAddress")) {
					mbInfo.hmAddress = obj.getString("hmAddress");
				}
				if (!obj.isNull("city")) {
					mbInfo.city = obj.getString("city");
				}
				if (!obj.isNull("mbVip")) {
					mbInfo.vip = obj.getString("mbVip");
				}
				if (!obj.isNull("mbVipTime")) {
					mbInfo.vipTime = obj.getString("mbVipTime");
				}
				if (!obj.isNull("member")) {
					mbInfo.member = obj.getString("member");
				}
				if (!obj.isNull("loginName")) {
					mbInfo.loginName = obj.getString("loginName");
				}
				if (!obj.isNull("deviceType")) {
					mbInfo.deviceType = obj.getString("deviceType");
				}
				if (!obj.isNull("installationId")) {
					mbInfo.installationId = obj.getString("installationId");
				}

				result.setMemberInfo(mbInfo);

			} else if (result.isTokenError()) {
				if (activity != null)
					activity.toLogin();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("程序错误");
		}

		return result;
	}

	/**
	 * Deletes the delivery address with this id. The result is an AddressListResult returned as a
	 * BaseResult, and its list is never filled here. The post is inside the try, so anything it
	 * throws also ends in the fixed message, and nothing is logged.
	 */
	public static BaseResult deleteAddress(BaseActivity activity, String token, String id) {
		AddressListResult result = new AddressListResult();
		HttpUtils params4 = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/order/deliveryaddress_delete.htm");
		params4.addParam("token", token);
		params4.addParam("id", id);
		try {
			String json4 = params4.post();
			JSONObject obj4 = new JSONObject(json4);

			int rstCode4 = obj4.getInt("rstCode");
			String rstMsg4 = obj4.getString("rstMsg");

			result.setRstCode(rstCode4);
			result.setRstMsg(rstMsg4);

			if (rstCode4 == 100) {
				result.setSuccess(true);
				// 删除成功
			} else {
				if (result.isTokenError()){
					if(activity!=null) activity.toLogin();
				}
			}
		} catch (Exception ex) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	// 获取地址列表
	public static AddressListResult getAddressList(BaseActivity activity, String token, String mbId, String isDefault) {
		
		// Lists delivery addresses for mbId. isDefault is added only when non-null, so passing
		// null leaves that parameter out of the request.
		AddressListResult result = new AddressListResult();
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/order/deliveryaddress_list.htm");
		params.addParam("token", token);
		params.addParam("mbId", mbId);
		if (isDefault != null) {
			params.addParam("isDefault", isDefault);
		}

		try {
			String json = params.post();
			JSONObject obj = new JSONObject(json);
			AddressListResult.AddressInfo merchant = null;

			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");

			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);

			if (rstCode == 100) {
				result.setSuccess(true);

				// Each key in every item is read without an isNull guard, so a missing key in any
				// one element throws and discards the whole list.
				List<AddressListResult.AddressInfo> list = new ArrayList<AddressListResult.AddressInfo>();
				JSONArray arr2 = obj.getJSONArray("list");
				for (int i = 0; i < arr2.length(); i++) {
					JSONObject obj2 = arr2.getJSONObject(i);
					merchant = new AddressListResult.AddressInfo();

					// Ids and zipCode go through getInt, so a numeric string such as "100000" is
					// accepted, while an empty or non-numeric string throws.
					merchant.id = obj2.getInt("id");
					merchant.provinceId = obj2.getInt("provinceId");
					merchant.cityId = obj2.getInt("cityId");
					merchant.regionId = obj2.getInt("regionId");
					merchant.townId = obj2.getInt("townId");
					merchant.detailAddress = obj2.getString("detailAddress");
					merchant.phoneNum = obj2.getString("phoneNum");
					merchant.contactName = obj2.getString("contactName");
					merchant.zipCode = obj2.getInt("zipCode");
					merchant.isDefault = obj2.getString("isDefault");
					merchant.provinceName = obj2.getString("provinceName");
					merchant.cityName = obj2.getString("cityName");
					merchant.regionName = obj2.getString("regionName");
					merchant.townName = obj2.getString("townName");

					list.add(merchant);
				}
				// Assigned only after every item has parsed, so the list is either complete or
				// left unset.
				result.list = list;
			} else {
				if (result.isTokenError()){
					if(activity!=null) activity.toLogin();
				}
			}
		} catch (Exception ex) {
			// success was already set true before the loop, so resetting it here makes a failure
			// in any item read as a failure rather than as success with no list.
			result.setSuccess(false);
			result.setRstMsg("系统出现错误");

		}
		return result;
	}

	/**
	 * Fetches one delivery address by id. Unlike getAddressList, every key is guarded by isNull,
	 * so missing fields keep their defaults instead of failing the whole parse.
	 */
	public AddressInfoResult getAddressInfo(BaseActivity activity, String token, String id) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/order/deliveryaddress_info.htm");
		params.addParam("token", token);
		params.addParam("id", id);

		String json = params.post();
		AddressInfoResult result = new AddressInfoResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");

			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);

				// newAddressInfo hands back an AddressListResult.AddressInfo, the same type
				// editAddress takes. The reply's mbId is stored in it as memberId.
				AddressListResult.AddressInfo aInfo = result.newAddressInfo();

				if (!obj.isNull("id")) {
					aInfo.id = obj.getInt("id");
				}
				if (!obj.isNull("provinceId")) {
					aInfo.provinceId = obj.getInt("provinceId");
				}
				if (!obj.isNull("cityId")) {
					aInfo.cityId = obj.getInt("cityId");
				}
				if (!obj.isNull("regionId")) {
					aInfo.regionId = obj.getInt("regionId");
				}
				if (!obj.isNull("townId")) {
					aInfo.townId = obj.getInt("townId");
				}
				// The reply key is mbId but the field is memberId, matching the mbId parameter
				// editAddress sends from memberId.
				if (!obj.isNull("mbId")) {
					aInfo.memberId = obj.getInt("mbId");
				}
				if (!obj.isNull("provinceName")) {
					aInfo.provinceName = obj.getString("provinceName");
				}
				if (!obj.isNull("cityName")) {
					aInfo.cityName = obj.getString("cityName");
				}
				if (!obj.isNull("regionName")) {
					aInfo.regionName = obj.getString("regionName");
				}
				if (!obj.isNull("townName")) {
					aInfo.townName = obj.getString("townName");
				}
				if (!obj.isNull("detailAddress")) {
					aInfo.detailAddress = obj.getString("detailAddress");
				}
				if (!obj.isNull("phoneNum")) {
					aInfo.phoneNum = obj.getString("phoneNum");
				}
				if (!obj.isNull("contactName")) {
					aInfo.contactName = obj.getString("contactName");
				}
				if (!obj.isNull("zipCode")) {
					aInfo.zipCode = obj.getInt("zipCode");
				}
				if (!obj.isNull("isDefault")) {
					aInfo.isDefault = obj.getString("isDefault");
				}

				result.setAddressInfo(aInfo);
			} else if (result.isTokenError()) {
				if (activity != null)
					activity.toLogin();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("程序错误");
		}

		return result;
	}

	/**
	 * Sends an address; id is added only when non-null. provinceId, cityId, regionId, memberId and
	 * zipCode are dereferenced with toString before the try, so any of them being null throws
	 * NullPointerException to the caller. townId, detailAddress, phoneNum, contactName and
	 * isDefault are passed as they are.
	 */
	public static BaseResult editAddress(BaseActivity activity, String token, AddressListResult.AddressInfo addressInfo) {
		BaseResult result = new BaseResult();
		
		HttpUtils params2 = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/order/deliveryaddress_edit.htm");
		params2.addParam("token", token);
		if(addressInfo.id!=null)
			params2.addParam("id", addressInfo.id.toString());
		params2.addParam("provinceId", addressInfo.provinceId.toString());
		params2.addParam("cityId", addressInfo.cityId.toString());
		params2.addParam("regionId", addressInfo.regionId.toString());
		params2.addParam("townId", addressInfo.townId);
		params2.addParam("detailAddress", addressInfo.detailAddress);
		params2.addParam("mbId", addressInfo.memberId.toString());
		params2.addParam("phoneNum", addressInfo.phoneNum);
		params2.addParam("contactName", addressInfo.contactName);
		params2.addParam("zipCode", addressInfo.zipCode.toString());
		params2.addParam("isDefault", addressInfo.isDefault);
		try {
			String json3 = params2.post();
			JSONObject obj3 = new JSONObject(json3);

			int rstCode3 = obj3.getInt("rstCode");
			String rstMsg3 = obj3.getString("rstMsg");

			result.setRstCode(rstCode3);
			result.setRstMsg(rstMsg3);
			if (rstCode3 == 100) {
				result.setSuccess(true);
				//保存成功
			} else {
				//保存失败
				if (result.isTokenError()){
					if(activity!=null) activity.toLogin();
				}
			}
		} catch (Exception ex) {
			result.setRstMsg("系统出现错误");
		}
		
		return result;
	}
	
	/**
	 * Gets the changed member ids as one comma-separated string and splits it into result.mbIds.
	 * For example, "3,7,12" gives three elements, an empty string gives one empty element, and
	 * trailing commas give no extra elements.
	 */
	public static MemberIdsResult getChangedMemberIds(BaseActivity activity, String token) {
		MemberIdsResult result = new MemberIdsResult();
		
		HttpUtils params2 = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/get_changed_memberIds.htm");
		params2.addParam("token", token);
		try {
			String json3 = params2.post();
			JSONObject obj3 = new JSONObject(json3);

			int rstCode3 = obj3.getInt("rstCode");
			String rstMsg3 = obj3.getString("rstMsg");
			
			result.setRstCode(rstCode3);
			result.setRstMsg(rstMsg3);
			if (rstCode3 == 100) {
				String mbIds = obj3.getString("mbIds");
				result.mbIds = mbIds.split(",");
				// Set only after the split, so a reply without mbIds throws first, leaving success
				// unset and mbIds null.
				result.setSuccess(true);
			} else {
				if (result.isTokenError()){
					if(activity!=null) activity.toLogin();
				}
			}
		} catch (Exception ex) {
			result.setRstMsg("系统出现错误");
		}
		
		return result;
	}
	/**
	 * Holds the split ids; it is null unless getChangedMemberIds parsed a successful reply.
	 */
	public static class MemberIdsResult extends BaseResult{
		public String[] mbIds;
	}
	
	/**
	 * Verifies a login with an SMS code. No activity is taken, so a token error comes back in the
	 * result without a redirect.
	 */
	public BaseResult verifyLogin(String loginName,String smsValidateCode,String openId) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/login_verify.htm");
		params.addParam("loginName", loginName);
		params.addParam("smsValidateCode", smsValidateCode);
		// openId goes out under the parameter name token.
		params.addParam("token", openId);

		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统繁忙");
		}

		return result;
	}

	public BaseResult bindChildAccount(BaseActivity activity, String token, String childNum, String smsValidateCode) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/bind_child_account.htm");
		//参数token
		//子账号childNum
		//短信验证smsValidateCode
		params.addParam("token", token);
		// Sends childNum and the SMS code along with the token. Only a non-100 code that is a
		// token error triggers toLogin.
		params.addParam("childNum", childNum);
		params.addParam("smsValidateCode", smsValidateCode);

		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			}else if(result.isTokenError()){
				if (activity != null)
					activity.toLogin();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统繁忙");
		}

		return result;
	}

	public BaseResult unlockBind(String token, String childNum) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/unlock_bind.htm");
		//参数token
		//子账号childNum
		params.addParam("token", token);
		// childNum goes out under the key phoneNum, whereas bindChildAccount sends it as childNum.
		params.addParam("phoneNum", childNum);

		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统繁忙");
		}

		return result;
	}

	/** Checks the unlock code that a relative received by SMS (relation unlock with help). */
	public BaseResult checkUnlockCode(String phoneNum, String code, String token) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/check_unlock_code.htm");
		params.addParam("token", token);
		params.addParam("phoneNum", phoneNum);
		params.addParam("code", code);

		String json = params.post();
		BaseResult result = new BaseResult();
		try {
			JSONObject obj = new JSONObject(json);
			result.setRstCode(obj.getInt("rstCode"));
			result.setRstMsg(obj.getString("rstMsg"));
			// success comes from the stored code in one step, so any other code, such as 101,
			// gives false. There is no token-error redirect.
			result.setSuccess(result.getRstCode() == 100);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
			result.setRstMsg("系统繁忙");
		}
		return result;
	}

	/**
	 * Lists child accounts; each item must carry id, memberId and phoneNum, which are read without
	 * guards. success is set before the loop and the catch does not clear it, so a malformed item
	 * gives success true with the list never set.
	 */
	public static OnePerson getChildAccountList(BaseActivity activity, String token) {
		OnePerson result = new OnePerson();
		HttpUtils params4 = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/child_account_list.htm");
		params4.addParam("token", token);
		try {
			String json4 = params4.post();
			List<OnePerson.OnePersonList> list = new ArrayList<OnePerson.OnePersonList>();
			JSONObject obj4 = new JSONObject(json4);
			int rstCode4 = obj4.getInt("rstCode");
			String rstMsg4 = obj4.getString("rstMsg");

			result.setRstCode(rstCode4);
			result.setRstMsg(rstMsg4);
			if (rstCode4 == 100) {
				result.setSuccess(true);

				JSONArray arr = obj4.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					OnePerson.OnePersonList onePersonList = result.newOnePersonList();
					JSONObject objArr = arr.getJSONObject(i);

					onePersonList.id = objArr.getInt("id");
					onePersonList.memberId = objArr.getInt("memberId");
					onePersonList.phoneNum = objArr.getString("phoneNum");

					list.add(onePersonList);
				}
				// Reached only when every item parsed.
				result.setList(list);
			} else {
				if (result.isTokenError()){
					if(activity!=null) activity.toLogin();
				}
			}

		} catch (Exception ex) {
			Log.e(ContactInfoResult.class.getName(), "error", ex);
			result.setRstMsg("系统出现错误");
		}

		return result;
	}
	
	/**
	 * Checks the token with a bounded wait. postWithTimeout receives 2000 for both arguments, and
	 * the call sits inside the try, so a timeout is caught.
	 */
	public static BaseResult verifyToken(String token) {
		HttpUtils params = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/mb/token_verify.htm");
		params.addParam("token", token);

		BaseResult result = new BaseResult();
		try {
			String json = params.postWithTimeout(2000, 2000);
			JSONObject obj = new JSONObject(json);

			int rstCode = obj.getInt("rstCode");
			String rstMsg = obj.getString("rstMsg");

			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Only rstCode 103 marks the token invalid. 100 and every other code, for example 101,
			// set success to true.
			if (rstCode == 100) {
				result.setSuccess(true);
			} else if(rstCode == 103){
				result.setSuccess(false);
			}else{
				result.setSuccess(true);
			}
		} catch (Exception e) {
			// network or parse failures do not invalidate the token
			result.setSuccess(true);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}
}
