/*
 * Wraps the server's contact, relative and group endpoints as static calls that each POST form
 * parameters to a path under APIFactory.remoteBaseUrl and turn the JSON reply into a result
 * object. Every method builds its own HttpUtils and result, adds the token plus its own
 * parameters, posts, and copies rstCode and rstMsg into the result. Apart from
 * getContactAndPrivilege, which maps the reply with fastjson, a method marks success on code 100
 * (applyContact also on 302) and then fills typed lists or objects from the reply. On any other
 * code it sends the user to login when isTokenError holds and an activity was given. Most methods
 * swallow exceptions and set a fixed error message, while listDeletedRelatives,
 * removeDeletedRelative, listIgnoredRelatives and editIgnoredRelatives wrap and rethrow them
 * instead.
 */
package com.kp5000.Main.api.face;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.EnterTainment;
import com.kp5000.Main.api.result.GroupResult;
import com.kp5000.Main.api.result.GroupResult.GroupInfo;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.api.result.MemberInfoResult.MemberInfo;
import com.kp5000.Main.api.result.RelativeBlacklistResult;
import com.kp5000.Main.api.result.RelativeHasIgnored;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.api.result.RelativesResult.Relatives;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.RelativeLog;
import com.kp5000.Main.model.relative.RelativeBlacklistItem;
import com.kp5000.Main.model.relative.RelativeBlacklistItemAll;
import com.kp5000.Main.model.relative.RelativeHasIgnoredItem;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields of its own. Calls share only the base URL and, in getContact and
 * listMemberRelatives, the member id read from App, so methods can be called in any order.
 */
public class ContactAPI {

	/**
	 * 修改联系人备注名(亲属称呼)
	 * @param baseActivity
	 * @param access_token
	 * @param mbId
	 * @param relativesName
	 * @return
	 */
	public static BaseResult editCallState(BaseActivity baseActivity,
			String access_token, String mbId, String relativesName) {
		// The result object is returned on every path. Callers read isSuccess and getRstMsg
		// instead of checking for null.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/edit_call_state.htm");
		http.addParam("token", access_token);
		http.addParam("mbId", mbId);
		http.addParam("relativesName", relativesName);
		try {
			// The reply is parsed with org.json. getInt and getString throw JSONException when a
			// key is missing, and that exception is handled by the catch below.
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			// The code and message are stored only after both keys parse. A reply that has rstCode
			// but no rstMsg records neither, because getString throws first.
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Only code 100 counts as success here. Any other code falls through to the login
			// redirect check.
			if(rstCode ==100){
				result.setSuccess(true);
			}else{
				// The check runs after the reply's code and message are stored on result. A null
				// baseActivity skips the redirect, so a caller without an activity just gets the
				// failed result.
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			// A network failure, a reply that is not JSON, or a missing key all end here. The
			// message is overwritten, but success was never set on this path.
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 添加联系人
	 * @param baseActivity
	 * @param access_token
	 * @param phoneNum
	 * @param firstName
	 * @param lastName
	 * @return
	 */
	public static ContactInfoResult addContact(BaseActivity baseActivity,
			String access_token, String phoneNum, String firstName, String lastName) {
		// Same request and reply flow as editCallState, except that a successful reply must also
		// carry the new contact's id.
		ContactInfoResult result = new ContactInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/add_contact.htm");
		http.addParam("token", access_token);
		http.addParam("phoneNum", phoneNum);
		http.addParam("firstName", firstName);
		http.addParam("lastName", lastName);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Success is set before the id is read. So a reply of {"rstCode":100,"rstMsg":"ok"}
			// with no id sets success, then getInt throws, and the catch overwrites the message,
			// leaving a successful result with the generic error text.
			if(rstCode==100){
				result.setSuccess(true);
				result.id = jsonObject.getInt("id");
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 联系人列表（获取我的所有联系人列表）
	 * @param baseActivity
	 * @param access_token
	 * @param type
	 * @param city
	 * @return
	 */
	public static MemberInfoResult listContactInfo(BaseActivity baseActivity,
			String access_token,String type,String city) {
		// Reads the member's full contact list, filtered by type and optionally by city. Each
		// reply entry becomes one MemberInfo.
		MemberInfoResult result = new MemberInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/ct_list_info.htm");
		http.addParam("token", access_token);
		http.addParam("type", type);
		// The city parameter is sent only when StringUtils.isBlank rejects it. A null or blank
		// city therefore produces a request with no city key at all.
		if(!StringUtils.isBlank(city)){
			http.addParam("city",city);
		}
		try {
			// The list is built locally and attached to result only after every entry parses. A
			// partial list is never exposed.
			List<MemberInfo> contactInfos = new ArrayList<MemberInfo>();
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Success is set only after the whole list is parsed. If an entry lacks a required key,
			// the JSONException reaches the catch with success still false and the list never set.
			if (rstCode == 100) {
				JSONArray arry = jsonObject.getJSONArray("list");
				for (int i = 0; i < arry.length(); i++) {
					MemberInfo contact = result.newMemberInfo();
					JSONObject obj = arry.getJSONObject(i);
					// The keys read with plain getInt or getString are required. If any entry
					// lacks one, the whole call fails through the catch.
					contact.id = obj.getInt("id");
					contact.member= obj.getString("member");
					contact.phoneNum= obj.getString("phoneNum");
					contact.nickName = obj.getString("nickName");
					contact.firstName = obj.getString("firstName");
					contact.lastName = obj.getString("lastName");
					contact.sex = obj.getString("sex");
					contact.headImgUrl = obj.getString("headImgUrl");
					contact.relatives = obj.getString("relatives");
					contact.relativesName = obj.getString("relativesName");
					contact.vip = obj.getString("vip");
					contact.state = obj.getString("state");
					contact.installationId = obj.getString("installationId");
					contact.deviceType = obj.getString("deviceType");
					// For a JSON null, Android's getString returns the text "null", and that case
					// maps to 0. For example, {"relationDegree":null} gives 0 and
					// {"relationDegree":3} gives 3. A missing key still throws.
					if(!obj.getString("relationDegree").equals("null")){
						contact.relationDegree = obj.getInt("relationDegree");
					}else{
						contact.relationDegree = 0;
					}
					contact.contactId = obj.getInt("contactId");
					contact.callState = obj.getInt("callState");
					contact.oldCall = obj.getString("oldCall");
					contact.youngCall = obj.getString("youngCall");
					// isNull is true both for an absent key and for a JSON null. Each optional
					// field below therefore keeps its default unless the reply carries a real
					// value.
					if (!obj.isNull("birthdaySun")) {
						contact.birthdaySun = obj.getString("birthdaySun");
					}
					if (!obj.isNull("birthdayType")) {
						contact.birthdayType = obj.getString("birthdayType");
					}

					if(!obj.isNull("relationId")){
						contact.relationId = obj.getInt("relationId");
					}

					if(!obj.isNull("city")){
						contact.city = obj.getString("city");
					}

					if(!obj.isNull("death")){
						contact.death = obj.getString("death");
					}

					if(!obj.isNull("isShowCity")){
						contact.isShowCity = obj.getInt("isShowCity");
					}
					contactInfos.add(contact);
				}
				result.setList(contactInfos);
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			// The tag is the ContactInfoResult class name, which this class uses for all of its
			// error logging.
			Log.e( ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * Unlike the other methods, this one maps the whole reply onto MemberInfoResult with fastjson.
	 * Success, code and list therefore come from whatever fields the reply holds, not from an
	 * rstCode == 100 test.
	 */
	public static MemberInfoResult getContactAndPrivilege(BaseActivity baseActivity,
										  String accessToken,Integer mbidToken) {
		MemberInfoResult result = new MemberInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/five/get_contact_and_priv.htm");
		http.addParam("token",accessToken);
		http.addParam("mbidToken", mbidToken);
		try {
			String res = http.post();
			MemberInfoResult parsed = JSON.parseObject(res,MemberInfoResult.class);
			// parseObject can yield null, for example on an empty reply. Throwing here sends that
			// case to the catch, which keeps the empty result created above.
			if (parsed == null) {
				throw new Exception("empty reply");
			}
			// result is replaced only once parsing gave a non-null object, so the catch below
			// never works on a null reference.
			result = parsed;
			// This check runs whatever the reply's success state. The login redirect depends only
			// on isTokenError and a non-null activity.
			if(result.isTokenError() && baseActivity != null){
				baseActivity.toLogin();
			}
		} catch (Exception e) {
			Log.e(ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}
	/**
	 * 游戏列表
	 * @param baseActivity
	 * @param access_token
	 * @param type
	 * @return
	 */
	public static EnterTainment listGames(BaseActivity baseActivity,
										  String access_token, String type) {
		// Lists the games of the given type from the reply's "list" array, mapping id, orderNo,
		// name and url for each entry.
		EnterTainment result = new EnterTainment();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/inf/game_list.htm");
		http.addParam("token", access_token);
		http.addParam("type", type);
		try {
			List<EnterTainment.EnterTainmentInfo> gameInfos = new ArrayList<EnterTainment.EnterTainmentInfo>();
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				// Success is set before the list parses. If entry 2 of 5 lacks "url", the result
				// reports success with no list and with the generic error message.
				result.setSuccess(true);
				JSONArray arry = jsonObject.getJSONArray("list");

				for (int i = 0; i < arry.length(); i++) {
					EnterTainment.EnterTainmentInfo game = result.newMemberInfo();
					JSONObject obj = arry.getJSONObject(i);
					game.id = obj.getInt("id");
					game.orderNo = obj.getString("orderNo");
					game.name = obj.getString("name");
					game.url = obj.getString("url");

					gameInfos.add(game);
				}
				result.setList(gameInfos);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			Log.e( ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}
	/**
	 * 根据人员ID列表  获取个人信息
	 * @param baseActivity
	 * @param access_token
	 * @param mbIds
	 * @return
	 */
	public static MemberInfoResult listContactInfoByIds(BaseActivity baseActivity,
	                                                    String access_token,String mbIds,Integer type) {
		// Fetches MemberInfo records for the ids passed in mbIds, which is sent exactly as given.
		// Its failure message differs from the other list calls.
		MemberInfoResult result = new MemberInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/ct_list_info2.htm");
		http.addParam("token", access_token);
		http.addParam("mbIds", mbIds);
		http.addParam("type",type);
		try {
			List<MemberInfo> contactInfos = new ArrayList<MemberInfo>();
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Unlike listContactInfo, this reads no headImgUrl, birthdayType, death or isShowCity.
			// Those fields keep their defaults on the returned items.
			if (rstCode == 100) {
				JSONArray arry = jsonObject.getJSONArray("list");

				for (int i = 0; i < arry.length(); i++) {
					MemberInfo contact = result.newMemberInfo();
					JSONObject obj = arry.getJSONObject(i);
					contact.id = obj.getInt("id");
					contact.member= obj.getString("member");
					contact.phoneNum= obj.getString("phoneNum");
					contact.nickName = obj.getString("nickName");
					contact.firstName = obj.getString("firstName");
					contact.lastName = obj.getString("lastName");
					contact.sex = obj.getString("sex");
					contact.relatives = obj.getString("relatives");
					contact.relativesName = obj.getString("relativesName");
					contact.vip = obj.getString("vip");
					contact.state = obj.getString("state");
					contact.installationId = obj.getString("installationId");
					contact.deviceType = obj.getString("deviceType");
					if(!obj.getString("relationDegree").equals("null")){
						contact.relationDegree = obj.getInt("relationDegree");
					}else{
						contact.relationDegree = 0;
					}
					contact.contactId = obj.getInt("contactId");
					contact.callState = obj.getInt("callState");
					contact.oldCall = obj.getString("oldCall");
					contact.youngCall = obj.getString("youngCall");
					if (!obj.isNull("birthdaySun")) {
						contact.birthdaySun = obj.getString("birthdaySun");
					}
					if(!obj.isNull("relationId")){
						contact.relationId = obj.getInt("relationId");
					}

					if(!obj.isNull("city")){
						contact.city = obj.getString("city");
					}
					contactInfos.add(contact);
				}
				result.setList(contactInfos);
				// Success is set only after the whole list is attached, so a parse failure leaves
				// success unset.
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			Log.e( ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("获取联系人信息失败");
		}
		return result;
	}

	/**
	 * 批量添加联系人
	 * @param baseActivity
	 * @param access_token
	 * @param addressList
	 * @return
	 */
	public static MemberInfoResult addContactsFromAddressList(BaseActivity baseActivity, String access_token, String addressList) {
		// Sends a whole address list string in one request and reads back the members the server
		// returns for it.
		MemberInfoResult result = new MemberInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/add_contact_new.htm");
		http.addParam("token", access_token);
		http.addParam("addressList", addressList);
		try {
			List<MemberInfoResult.MemberInfo> contactInfos = new ArrayList<MemberInfoResult.MemberInfo>();
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				// Success is set before parsing. Any entry missing a required key leaves success
				// set with no list and the generic message.
				result.setSuccess(true);
				JSONArray arry = jsonObject.getJSONArray("list");
				for (int i = 0; i < arry.length(); i++) {
					MemberInfoResult.MemberInfo contact = result.newMemberInfo();
					JSONObject obj = arry.getJSONObject(i);
					contact.id = obj.getInt("id");
					contact.headImgUrl = obj.getString("headImgUrl");
					contact.member= obj.getString("member");
					contact.phoneNum= obj.getString("phoneNum");
					contact.nickName = obj.getString("nickName");
					contact.sex = obj.getString("sex");

					contact.relatives = obj.getString("relatives");
					contact.relativesName = obj.getString("relativesName");
					// Here state is optional, unlike in listContactInfo, where a missing state
					// aborts the call.
					if(!obj.isNull("state")){
						contact.state = obj.getString("state");
					}
					contact.installationId = obj.getString("installationId");
					contact.deviceType = obj.getString("deviceType");

					if(!obj.isNull("birthdaySun")){
						contact.birthdaySun = obj.getString("birthdaySun");
					}
					if(!obj.isNull("city")){
						contact.city = obj.getString("city");
					}
					// firstName and lastName are not read for these entries, so they keep their
					// defaults.
					contactInfos.add(contact);
				}
				result.setList(contactInfos);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			Log.e( ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}
	/**
	 * 所有亲属称呼列表
	 * @param baseActivity
	 * @param access_token
	 * @return
	 */
	public static RelativesResult listRelativesName(BaseActivity baseActivity,
			String access_token) {
		// Loads every relative name and code pair from the reply's "relatives" array.
		RelativesResult result = new RelativesResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/relatives_name.htm");
		http.addParam("token", access_token);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode ==100){
				result.setSuccess(true);
				List<RelativesResult.relativeCall> relatives = new ArrayList<RelativesResult.relativeCall>();
				JSONArray arr = jsonObject.getJSONArray("relatives");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					RelativesResult.relativeCall r = new RelativesResult.relativeCall();
					r.name = obj.getString("name");
					r.code = obj.getString("code");
					relatives.add(r);
				}
				// The name and code pairs are stored in reply order in namesMap.
				result.namesMap = relatives;
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			// This path logs nothing. Only the message shows that the request or parse failed.
			result.setRstMsg("系统出现错误");
		}
		return result;
	}
	/**
	 * 我是TA的亲人列表
	 * @param baseActivity
	 * @param access_token
	 * @return
	 */
	public static RelativesResult listRelatives(BaseActivity baseActivity,
			String access_token,Integer mbId) {
		// Lists the relatives of the given member, or of the logged-in member when mbId is null,
		// because no mbId parameter is sent then.
		RelativesResult result = new RelativesResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/relative_list_new.htm");
		http.addParam("token", access_token);
		if(mbId != null){
			http.addParam("mbId", mbId.toString());
		}
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode ==100){
				result.setSuccess(true);
				List<RelativesResult.Relatives> relatives = new ArrayList<RelativesResult.Relatives>();
				JSONArray arr = jsonObject.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Entries whose id is JSON null are skipped, so relativesList can be shorter
					// than the reply. A reply of three entries with one null id yields two items.
					if (!obj.getString("id").equals("null")) {
						RelativesResult.Relatives r = new RelativesResult.Relatives();
						r.id = obj.getInt("id");
						r.ownerMemberId = obj.getInt("ownerMemberId");
						// The related member's id comes from "bandMemberId", while id is the
						// record's own id.
						r.mbId = obj.getInt("bandMemberId");
						r.call = obj.getString("relativesName");
						r.state = obj.getString("state");

						r.nickName = obj.getString("nickName");
						// JSON null defaults here are 0 for relationId and 1 for callState and
						// relationDegree. listContactInfo defaults relationDegree to 0 instead, so
						// callers comparing both lists see different values for the same missing
						// data.
						if (obj.getString("relationId").equals("null")) {
							r.relationId = 0;
						} else {
							r.relationId = obj.getInt("relationId");
						}
						if (obj.getString("callState").equals("null")) {
							r.callState = 1;
						} else {
							r.callState = obj.getInt("callState");
						}
						if(obj.getString("relationDegree").equals("null")){
							r.relationDegree = 1;
						}else{
							r.relationDegree = obj.getInt("relationDegree");
						}
						r.oldCall = obj.getString("oldCall");
						r.youngCall = obj.getString("youngCall");
						relatives.add(r);
					}
				}
				result.relativesList = relatives;
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 查询TA联系人
	 * @param baseActivity
	 * @param access_token
	 * @param ownerMemberId
	 * @return
	 */
	public static RelativesResult listMemberRelatives(BaseActivity baseActivity,
			String access_token, Integer ownerMemberId) {
		// Reads another member's relatives from the reply's "mbs" array. Each entry is reshaped
		// into the same Relatives type that listRelatives returns.
		RelativesResult result = new RelativesResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/relative_list.htm");
		http.addParam("token", access_token);
		if (ownerMemberId != null) {
			http.addParam("mbId", String.valueOf(ownerMemberId));
		}		
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
				List<Relatives> contactInfos = new ArrayList<Relatives>();
				JSONArray arry = jsonObject.getJSONArray("mbs");

				for (int i = 0; i < arry.length(); i++) {
					JSONObject obj = arry.getJSONObject(i);
					// As in listRelatives, an entry with a JSON null id is dropped.
					if (!obj.getString("id").equals("null")) {
						RelativesResult.Relatives contact = new RelativesResult.Relatives();
						// If contactId is JSON null, contact.id keeps its default rather than
						// being set.
						if (!obj.getString("contactId").equals("null")) {
							contact.id = obj.getInt("contactId");
						}
						// no owner given: the list belongs to the logged-in member
						if (ownerMemberId == null || ownerMemberId == 0) {
							contact.ownerMemberId = App.getMemberId();
						} else {
							contact.ownerMemberId = ownerMemberId;
						}

						// Here mbId comes from the entry's "id", and the record id from
						// "contactId". listRelatives takes these from "bandMemberId" and "id", so
						// the two lists fill the same fields from different keys.
						contact.mbId = obj.getInt("id");
						contact.call = obj.getString("relativesName");
						contact.state = obj.getString("state");
						contact.nickName = obj.getString("nickName");

						if (obj.getString("relationId").equals("null")) {
							contact.relationId = 0;
						} else {
							contact.relationId = obj.getInt("relationId");
						}

						if(obj.getString("relationDegree").equals("null")){
							contact.relationDegree = 1;
						}else{
							contact.relationDegree = obj.getInt("relationDegree");
						}
						if(obj.getString("callState").equals("null")){
							contact.callState = 1;
						}else{
							contact.callState = obj.getInt("callState");
						}
						contact.oldCall = obj.getString("oldCall");
						contact.youngCall = obj.getString("youngCall");
						contactInfos.add(contact);
					}
				}
				result.relativesList = contactInfos;
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 获取联系人关系信息
	 * @param baseActivity
	 * @param access_token
	 * @return
	 */
	public static ContactInfoResult getContact(BaseActivity baseActivity,
			String access_token, Integer bandMemberId) {
		// Loads the single contact record between the logged-in member and bandMemberId. Each id
		// is sent only when it is non-null.
		ContactInfoResult result = new ContactInfoResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/get_contact.htm");
		http.addParam("token", access_token);
		if (App.getMemberId() != null) {
			http.addParam("ownerMemberId", String.valueOf(App.getMemberId()));
		}

		if (bandMemberId != null) {
			http.addParam("bandMemberId", String.valueOf(bandMemberId));
		}
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode == 100){
				result.setSuccess(true);
				// The contact data is nested under the reply's "contact" object, and a missing
				// object throws after success was already set.
				JSONObject ct = jsonObject.getJSONObject("contact");
				ContactInfo contact = new ContactInfo();
				contact.id = ct.getInt("id");
				contact.nickName = ct.getString("nickName");
				contact.ownerMemberId = ct.getInt("ownerMemberId");
				// The key string must match the reply's spelling exactly. A missing key throws and
				// ends in the catch with success already set.
				contact.bandMemberId = ct.getInt("bandMenberId");
				contact.gmtCreate = ct.getString("gmtCreate");
				// relationId and relationDegree are assigned only when the reply value is not the
				// text "null". Otherwise they keep their defaults.
				if(!ct.getString("relationId").equals("null")){
					contact.relationId = ct.getInt("relationId");
				}
				if(!ct.getString("relationDegree").equals("null")){
					contact.relationDegree = ct.getInt("relationDegree");
				}
				if(!ct.getString("state").equals("null")){
					contact.state = ct.getString("state");
					// A stored state of "wait" is reported as "agree", so callers of this method
					// never see "wait".
					if("wait".equals(contact.state)){
						contact.state = "agree";
					}
				}
				contact.relativeName = ct.getString("relativesName");
				result.contact = contact;
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 获取群信息
	 * @param baseActivity
	 * @param access_token
	 * @param groupId
	 * @return
	 */
	public static GroupResult getGroupInfo(BaseActivity baseActivity,String access_token, Integer groupId) {
		// Reads one group's details. groupId.toString() runs before the try, so a null groupId
		// throws NullPointerException to the caller instead of returning a failed result.
		GroupResult result = new GroupResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/group_info.htm");
		http.addParam("token", access_token);
		http.addParam("groupId", groupId.toString());
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode == 100){
				result.setSuccess(true);
				GroupInfo groupInfo = result.newGroupInfo();
				// The group fields sit at the top level of the reply, beside rstCode, not inside a
				// nested object.
				groupInfo.groupId = jsonObject.getInt("groupId");
				groupInfo.groupName = jsonObject.getString("name");
				groupInfo.ownerId = jsonObject.getInt("ownerId");
				groupInfo.type = jsonObject.getString("type");
				groupInfo.conversationId = jsonObject.getString("conversationId");
				// The reply's "state" value is stored as msgState.
				groupInfo.msgState = jsonObject.getInt("state");
				JSONArray ja = jsonObject.getJSONArray("mbIds");
				List<Integer> mbIds = new ArrayList<Integer>();
				// The member ids are copied in reply order, and a non-integer element throws and
				// aborts the whole parse.
				for(int i=0;i<ja.length();i++) {
					mbIds.add(ja.getInt(i));
				}
				groupInfo.mbIdList = mbIds;
				result.groupInfo = groupInfo;
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 编辑群信息
	 * @param baseActivity
	 * @param access_token
	 * @param groupId
	 * @param name
	 * @return
	 */
	public static BaseResult editGroup(BaseActivity baseActivity,String access_token, Integer groupId,String name) {
		// Renames a group. As in getGroupInfo, a null groupId throws before the request is sent.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/group_edit.htm");
		http.addParam("token", access_token);
		http.addParam("groupId", groupId.toString());
		http.addParam("name", name);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode == 100){
				result.setSuccess(true);
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 修改群成员状态
	 * @param baseActivity
	 * @param access_token
	 * @return
	 */
	public static BaseResult updateGroupMember(BaseActivity baseActivity,
	                                           String access_token, Integer groupId,Integer mbId,String type) {
		// Changes one member's state in a group according to type. A null groupId or mbId throws
		// NullPointerException before the try.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/group_mb.htm");
		http.addParam("token", access_token);
		http.addParam("groupId", groupId.toString());
		http.addParam("mbId", mbId.toString());
		http.addParam("type", type);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode == 100){
				result.setSuccess(true);
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 修改群成员状态 （批量）
	 * @param baseActivity
	 * @param access_token
	 * @param groupId
	 * @param mbIds
	 * @param type
	 * @return
	 */
	public static BaseResult updateGroupMembers(BaseActivity baseActivity,
												String access_token, Integer groupId, Integer mbIds,String type) {
		// Although described as a batch call, it takes a single Integer for mbIds and sends its
		// decimal text. Its failure message is "操作失败", not the generic one.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/group_member_update.htm");
		http.addParam("token", access_token);
		http.addParam("groupId", groupId.toString());
		http.addParam("mbIds", mbIds.toString());
		http.addParam("type", type);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode == 100){
				result.setSuccess(true);
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("操作失败");
		}
		return result;
	}

	/**
	 * 申请好友
	 * @param access_token
	 */
	public static BaseResult applyContact(BaseActivity baseActivity, String access_token,String mbId,String message) {
		// Sends a contact request with a message attached to the member mbId.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/contact_apply.htm");
		http.addParam("token", access_token);
		http.addParam("mbId", mbId);
		http.addParam("message", message);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			// Code 302 is also reported as success. Callers that must tell the two cases apart
			// read getRstCode, which keeps the server's value.
			if (rstCode == 100 || rstCode == 302) {
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * Lists deleted relatives with a nested detail list per entry. It calls postWithTimeout
	 * instead of post, and its failures reach the caller as exceptions.
	 */
	public static RelativeBlacklistResult listDeletedRelatives(BaseActivity baseActivity,
												 String access_token) throws Exception {
		RelativeBlacklistResult result = new RelativeBlacklistResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/relative_delete_reocrd_list.htm");
		http.addParam("token", access_token);
		try {
			String resultStr = http.postWithTimeout(0, 0);
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
				JSONArray arry = jsonObject.getJSONArray("list");
				List<RelativeBlacklistItem> list = new ArrayList<RelativeBlacklistItem>();
				for (int i = 0; i < arry.length(); i++) {
					RelativeBlacklistItem item = new RelativeBlacklistItem();
					JSONObject obj = arry.getJSONObject(i);
					item.setImgUrl(obj.getString("imgUrl"));
					item.setBandMemberId(obj.getInt("bandMemberId"));
					item.setName(obj.getString("name"));
					item.setFlag(obj.getInt("flag"));

					// Each entry must carry a "detail" array. One entry without it throws, and the
					// whole call fails.
					JSONArray arr = obj.getJSONArray("detail");
					List<RelativeBlacklistItemAll> list1 = new ArrayList<RelativeBlacklistItemAll>();
					for (int j = 0; j < arr.length(); j++) {
						JSONObject obj1 = arr.getJSONObject(j);
						RelativeBlacklistItemAll item1 = new RelativeBlacklistItemAll();
						item1.setRelativesName(obj1.getString("relativesName"));
						item1.setRelationId(obj1.getInt("relationId"));
						list1.add(item1);
					}
					item.setDetail(list1);
					list.add(item);
				}
				result.setList(list);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			// Every failure, including a network error or a missing key, is wrapped and rethrown,
			// so no result object reaches the caller. A token error reply still returns normally
			// after the redirect.
			throw new Exception(e);
		}
		return result;
	}

	/**
	 * 从黑名单去除删除的亲人
	 * @param access_token
	 * @return
	 */
	public static BaseResult removeDeletedRelative(BaseActivity baseActivity, String access_token,Integer bandMemberId,
	                                               String relationId, Integer flag) throws Exception {
		// Removes a deleted relative from the blacklist. It sends relationId only when that value
		// is not blank.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/relative_delete_reocrd_remove.htm");
		http.addParam("token", access_token);
		// String.valueOf on a null Integer yields the text "null", so a null bandMemberId or flag
		// is sent as "null" rather than failing locally.
		http.addParam("mbId", String.valueOf(bandMemberId));
		if(!StringUtils.isBlank(relationId)){
			http.addParam("relationId", relationId);
		}
		http.addParam("flag", String.valueOf(flag));
		try {
			String resultStr = http.postWithTimeout(0, 0);
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			// Failures are rethrown wrapped, as in listDeletedRelatives.
			throw new Exception(e);
		}
		return result;
	}

	/**
	 *	删除联系人
	 */
	public static BaseResult deleteContact(BaseActivity baseActivity, String access_token,Integer bandMemberId) {
		// Deletes the contact with bandMemberId. A null id is sent as the text "null" because of
		// String.valueOf.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/del_contact.htm");
		http.addParam("token", access_token);
		http.addParam("mbId", String.valueOf(bandMemberId));
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 修改联系人称谓
	 * @param baseActivity
	 * @param access_token
	 * @param bandMemberId
	 * @param relativeName
	 * @return
	 */
	public static BaseResult updateRelativeName(BaseActivity baseActivity,
			String access_token, String bandMemberId, String relativeName) {
		// Changes the relative name shown for bandMemberId. Both values are sent exactly as given.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/edit_relative_name.htm");
		http.addParam("token", access_token);
		http.addParam("mbId", bandMemberId);
		http.addParam("relativeName", relativeName);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode ==100){
				result.setSuccess(true);
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * 修改联系人备注名(联系人称呼)
	 * @param baseActivity
	 * @param access_token
	 * @param bandMemberId
	 * @param nickName
	 * @return
	 */
	public static BaseResult editNickName(BaseActivity baseActivity,
			String access_token, Integer bandMemberId, String nickName) {
		// Changes the contact's nickname. The id goes through String.valueOf, so null becomes the
		// text "null".
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/edit_nick_name.htm");
		http.addParam("token", access_token);
		http.addParam("mbId", String.valueOf(bandMemberId));
		http.addParam("nickName", nickName);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if(rstCode ==100){
				result.setSuccess(true);
			}else{
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * Reads the delete-relative log entries into RelativeLog objects stored in the result's
	 * logList.
	 */
	public static deleteRelativeLogResult getDeleteRelativeLogs(BaseActivity baseActivity,
			String access_token) {
		deleteRelativeLogResult result = new deleteRelativeLogResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ct/get_delete_relative_log.htm");
		http.addParam("token", access_token);
		try {
			String resultStr = http.post();
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
				List<RelativeLog> list = new ArrayList<RelativeLog>();
				JSONArray arry = jsonObject.getJSONArray("list");
				for (int i = 0; i < arry.length(); i++) {
					RelativeLog log = new RelativeLog();
					JSONObject jsonObj = arry.getJSONObject(i);
					// All five keys are required per entry, and getInt throws on a JSON null. A
					// single incomplete entry leaves logList unset while success is already true.
					log.id = jsonObj.getInt("id");
					log.ownerMemberId = jsonObj.getInt("ownerMemberId");
					log.bandMemberId = jsonObj.getInt("bandMenberId");
					log.relationId = jsonObj.getInt("relationId");
					log.operatorType = jsonObj.getInt("operatorType");
					list.add(log);
				}
				result.logList = list;
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			Log.e( ContactInfoResult.class.getName(),"error",  e);
			result.setRstMsg("系统出现错误");
		}
		return result;
	}

	/**
	 * Lists relatives filtered by state. Like listDeletedRelatives, it uses postWithTimeout and
	 * rethrows every failure.
	 */
	public static RelativeHasIgnored listIgnoredRelatives(BaseActivity baseActivity,
	                                            String access_token, String state) throws Exception {
		RelativeHasIgnored result = new RelativeHasIgnored();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/quasi_relatives_list.htm");
		http.addParam("token", access_token);
		http.addParam("state", state);
		try {
			String resultStr = http.postWithTimeout(0, 0);
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
				JSONArray arry = jsonObject.getJSONArray("list");
				List<RelativeHasIgnoredItem> list = new ArrayList<RelativeHasIgnoredItem>();
				for (int i = 0; i < arry.length(); i++) {
					RelativeHasIgnoredItem item = new RelativeHasIgnoredItem();
					JSONObject obj = arry.getJSONObject(i);
					item.setImgUrl(obj.getString("imgUrl"));
					item.setBandMemberId(obj.getInt("bandMemberId"));
					item.setRelativesName(obj.getString("relativesName"));
					item.setState(obj.getString("state"));
					item.setRelationId(obj.getInt("relationId"));
					// relationDegree is read with getInt, so a JSON null here fails the whole
					// call. The other list parsers map that case to a default instead.
					item.setRelationDegree(obj.getInt("relationDegree"));
					item.setName(obj.getString("name"));
					list.add(item);
				}
				result.setList(list);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return result;
	}

	/**
	 * 对曾经忽略过的亲人进行操作
	 * @param baseActivity
	 * @param access_token
	 * @param mbs
	 * @param state
	 * @return
	 * @throws Exception
	 */
	public static BaseResult editIgnoredRelatives(BaseActivity baseActivity,
	                                            String access_token,String mbs,String state) throws Exception {
		// Applies state to the members listed in mbs, which is sent exactly as given, and rethrows
		// failures.
		BaseResult result = new BaseResult();
		HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
				+ "/api/ct/quasi_relatives_edit.htm");
		http.addParam("token", access_token);
		http.addParam("mbs", mbs);
		http.addParam("state", state);
		try {
			String resultStr = http.postWithTimeout(0, 0);
			JSONObject jsonObject = new JSONObject(resultStr);
			int rstCode = jsonObject.getInt("rstCode");
			String rstMsg = jsonObject.getString("rstMsg");
			result.setRstCode(rstCode);
			result.setRstMsg(rstMsg);
			if (rstCode == 100) {
				result.setSuccess(true);
			} else {
				if(result.isTokenError() && baseActivity != null){
					baseActivity.toLogin();
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
		return result;
	}

	/**
	 * The result type for getDeleteRelativeLogs. logList is assigned only on a 100 reply whose
	 * entries all parse.
	 */
	public static class deleteRelativeLogResult extends BaseResult{
		public List<RelativeLog> logList;
	}

	/**
	 * Adds public boxed fields to BaseResult. Each one stays null until a parser assigns it.
	 */
	public static class ContactListIdResult extends BaseResult {
		public List<Integer> idList;
		public Integer num;
		public Integer pageNum;
		public Integer count;
		public Boolean hasNext;
	}

}
