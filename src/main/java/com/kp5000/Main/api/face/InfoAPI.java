/*
 * A static client for a remote JSON service. It covers wallet balance, sending, receiving and
 * listing red packets, conversations, regions, version checks, contact and relative approval, star
 * ratings, feedback and sponsor data. Each method builds an HttpUtils for APIFactory.remoteBaseUrl
 * plus one endpoint path, adds form parameters, posts, and parses the reply with org.json
 * (fastjson in getSponsor). An rstCode of 100 marks success and unlocks the payload fields; other
 * codes can send the optional BaseActivity to login through toLogin. The methods share no state
 * and can be called in any order, but post returns the reply text directly, so each call waits for
 * the server.
 */
package com.kp5000.Main.api.face;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.api.result.ReceiveRedPacketResult;
import com.kp5000.Main.api.result.RedPacketRecordResult;
import com.kp5000.Main.api.result.SendRedPacketResult;
import com.kp5000.Main.api.result.SponsorResult;
import com.kp5000.Main.api.result.ValidateResult;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.widget.other.RelativeStarDetail;
import com.kp5000.Main.widget.other.RelativeStarVote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息系统
 */
public class InfoAPI {

    /**
     * Result holder for getBalance: BaseResult plus the wallet balance, which is only assigned
     * when the reply carries rstCode 100.
     */
    public static class getBalanceResult extends BaseResult{

        public double balance;

    }

    /**
     * Asks the server for the conversation between two members and hands back its conversationId.
     * Null member ids are sent as the text "null" because String.valueOf is used.
     */
    public static ConversationResult getConversation(BaseActivity activity, String token, Integer mbId1,
                                                     Integer mbId2){
        ConversationResult result = new ConversationResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/conversation.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("mbId1", String.valueOf(mbId1));
        httpUtils.addParam("mbId2", String.valueOf(mbId2));

        try{
            String response = httpUtils.post();
            JSONObject resultObject = new JSONObject(response);
            // getInt and getString throw JSONException when a key is missing. The catch below
            // turns that into the fixed error message, so a reply without rstMsg leaves rstCode
            // unset on the result.
            int rstCode = resultObject.getInt("rstCode");
            String rstMsg = resultObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            // Payload fields are read only on code 100. On any other code conversationId keeps its
            // default, so callers must check the success flag before using it.
            if (rstCode == 100){
                result.setSuccess(Boolean.TRUE);
                result.conversationId = resultObject.getString("conversationId");
            }else{
                // The login redirect needs both a token error and a non-null activity, so callers
                // without a screen can pass null and just inspect the result.
                if (result.isTokenError() && activity != null){
                    activity.toLogin();
                }
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Reads the wallet balance of the member behind the token, following the same
     * parse-and-redirect pattern as getConversation.
     */
    public static getBalanceResult getBalance(BaseActivity activity,String token){
        getBalanceResult result=new getBalanceResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/re/wallet_balance.htm");
        httpUtils.addParam("token", token);
        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                // org.json getDouble also accepts a numeric string, so a balance sent as "12.5"
                // parses the same as 12.5.
                result.balance=resultJson.getDouble("balance");
            }else if (result.isTokenError()&&null!=activity){
                activity.toLogin();
            }

        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }

        return result;
    }

    /**
     * Sends a red packet through send_red_envelope2 and returns its id. Numbers travel as text:
     * String.valueOf(10.0) gives "10.0" and a null num gives "null". unitAmount and amount are
     * both forwarded unchanged; the server gets both values, and nothing here checks them against
     * num.
     */
    public static SendRedPacketResult sendRedPacket(BaseActivity activity,String token,Integer mbId,
                                                    Integer type,Integer num,double unitAmount,double amount,String remark,String bizno, String payPass, Integer fingerPayFlag){
        SendRedPacketResult result=new SendRedPacketResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/re/send_red_envelope2.htm");
        httpUtils.addParam("token",token);
        httpUtils.addParam("mbId",String.valueOf(mbId));
        httpUtils.addParam("type",String.valueOf(type));
        httpUtils.addParam("num",String.valueOf(num));
        httpUtils.addParam("unitAmount",String.valueOf(unitAmount));
        httpUtils.addParam("amount",String.valueOf(amount));
        // remark and bizno are added exactly as passed, with no empty check, unlike payPass below.
        httpUtils.addParam("remark",remark);
        httpUtils.addParam("bizno",bizno);
        // The pay password is sent only when it is non-empty. It goes as an upper-cased
        // ComomUtils.md5 value, never as the raw text. When it is empty the parameter is
        // omitted entirely, so a fingerprint-only payment sends no payPass at all.
        if(!TextUtils.isEmpty(payPass))
            httpUtils.addParam("payPass", ComomUtils.md5(payPass).toUpperCase());
        // Only a value of exactly 1 adds fingerPayFlag. Null, 0 or any other number leaves the
        // parameter out, and the null check must come first because intValue on null would throw.
        if(fingerPayFlag != null && fingerPayFlag.intValue() == 1){
            httpUtils.addParam("fingerPayFlag", 1);
        }
        try {
            String request=httpUtils.post();
            JSONObject json=new JSONObject(request);
            int rstCode=json.getInt("rstCode");
            String rstMsg=json.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                // The new packet id is read only on success; a reply without id lands in the catch
                // block.
                result.id=json.getInt("id");
            }else if(result.isTokenError() && null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }

        return result;
    }

    /**
     * 给对方亲友发红包
     */
    public static SendRedPacketResult sendRedPacketToReceiver(BaseActivity activity, Integer mbId,
                                                              Integer type, Integer num, double unitAmount, double amount, String remark, Integer receiverId, int sendMsgFlag, String bizno, String payPass, Integer fingerPayFlag) {
        // Sends a red packet to another member's relative over the same endpoint as sendRedPacket.
        // It adds the receiver and a message flag, and on success also returns tradeNo.
        SendRedPacketResult result=new SendRedPacketResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/re/send_red_envelope2.htm");
        // The token is not added here: post() adds it with the common parameters. A null mbId
        // becomes the text "null", just as String.valueOf would give.
        httpUtils.addParam("mbId","" + mbId);
        httpUtils.addParam("type",String.valueOf(type));
        httpUtils.addParam("num",String.valueOf(num));
        httpUtils.addParam("unitAmount",String.valueOf(unitAmount));
        httpUtils.addParam("amount",String.valueOf(amount));
        httpUtils.addParam("remark",remark);
        // receiverId is sent under the key receiveMbId, and a null receiverId becomes "null".
        httpUtils.addParam("receiveMbId",String.valueOf(receiverId));
        // sendMsgFlag is a primitive int and goes through the int overload of addParam, so it can
        // never be null.
        httpUtils.addParam("sendMsgFlag",sendMsgFlag);
        httpUtils.addParam("bizno",bizno);
        if(!TextUtils.isEmpty(payPass))
            httpUtils.addParam("payPass",ComomUtils.md5(payPass).toUpperCase());
        // Same rule as in sendRedPacket: fingerPayFlag is added only when it equals 1.
        if(fingerPayFlag != null && fingerPayFlag.intValue() == 1){
            httpUtils.addParam("fingerPayFlag", 1);
        }

        try {
            String request=httpUtils.post();
            JSONObject json=new JSONObject(request);
            int rstCode=json.getInt("rstCode");
            String rstMsg=json.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                result.id=json.getInt("id");
                // tradeNo is required in a success reply; if it is absent the catch replaces the
                // message, although id and the success flag were already set.
                result.tradeNo=json.getString("tradeNo");
            }else if(result.isTokenError() && null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }

        return result;
    }

    /**
     * Claims a birthday red packet for member mbId. The amount comes back as text in sumAmount;
     * getString turns a JSON number into its string form.
     */
    public static ReceiveRedPacketResult receiveBirthdayRedPacket(BaseActivity activity,String token,int mbId){
        ReceiveRedPacketResult result=new ReceiveRedPacketResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/re/receive_birthday_red_envelope.htm");
        httpUtils.addParam("token",token);
        // mbId is a primitive int here, so it goes through the int overload with no
        // String.valueOf.
        httpUtils.addParam("mbId",mbId);
        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                result.sumAmount=resultJson.getString("sumAmount");
            }else if(result.isTokenError()&&null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Receives a red packet identified by sendId. Success yields the packet type and the amount
     * received.
     */
    public static ReceiveRedPacketResult receiveRedPacket(BaseActivity activity,String token,String sendId){
        ReceiveRedPacketResult result=new ReceiveRedPacketResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/re/receive_red_envelope2.htm");
        httpUtils.addParam("token",token);
        httpUtils.addParam("sendId",sendId);

        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                result.type=resultJson.getInt("type");
                result.amount=resultJson.getDouble("amount");
            }else if(result.isTokenError()&&null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Same request and reply shape as receiveRedPacket, but posted to the endpoint under
     * /api/love/ instead of /api/re/.
     */
    public static ReceiveRedPacketResult receiveBirthRedPacket(BaseActivity activity,String token,String sendId){
        ReceiveRedPacketResult result=new ReceiveRedPacketResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/love/receive_birth_red_envelope.htm");
        httpUtils.addParam("token",token);
        httpUtils.addParam("sendId",sendId);
        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                result.type=resultJson.getInt("type");
                result.amount=resultJson.getDouble("amount");
            }else if(result.isTokenError()&&null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Loads the claim record of a red packet: overall counts, optional totals and timeout state,
     * and one RecordInfo per receiver.
     */
    public static RedPacketRecordResult getRedPacketRecord(BaseActivity activity,String token,String sendId){
        RedPacketRecordResult result=new RedPacketRecordResult();
        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/re/red_envelope_record.htm");
        httpUtils.addParam("token",token);
        httpUtils.addParam("sendId",sendId);
        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                // totalNum and receivedNum are required; if either is missing the catch takes over
                // and recordList is never assigned.
                result.totalNum=resultJson.getInt("totalNum");
                result.receivedNum=resultJson.getInt("receivedNum");
                // These three keys are optional. Each is copied only when present, so absent ones
                // keep the field defaults of the result object.
                if(resultJson.has("receivedAmount"))
                     result.receivedAmount=resultJson.getDouble("receivedAmount");
                if(resultJson.has("totalAmout"))
                    result.totalAmout=resultJson.getDouble("totalAmout");
                if(resultJson.has("isTimeOut"))
                    result.isTimeOut=resultJson.getInt("isTimeOut");

                // The list is built locally and attached only after the loop, so a malformed entry
                // throws out the whole list rather than leaving a partial one on the result.
                List<RedPacketRecordResult.RecordInfo> list=new ArrayList<RedPacketRecordResult.RecordInfo>();
                JSONArray array=resultJson.getJSONArray("list");
                for(int i=0;i<array.length();i++){
                    JSONObject json=array.getJSONObject(i);
                    RedPacketRecordResult.RecordInfo info= new RedPacketRecordResult.RecordInfo();
                    // headImgUrl, receiverName, receiveTime and unitAmount must exist in every
                    // entry; one entry without any of them aborts the parse.
                    info.headImgUrl=json.getString("headImgUrl");
                    info.receiverName=json.getString("receiverName");
                    info.receiveTime=json.getString("receiveTime");
                    info.unitAmount=json.getDouble("unitAmount");
                    // The JSON key receiverId is stored in the field receiveId.
                    if(json.has("receiverId"))
                        info.receiveId=json.getString("receiverId");
                    if(json.has("sex"))
                        info.sex=json.getString("sex");
                    if(json.has("relativeName"))
                        info.relativeName=json.getString("relativeName");
                    // best is read as an int and set to 0 when absent. For a list with entries
                    // {best:1} and {} the results are 1 and 0.
                    if(json.has("best"))
                        info.best=json.getInt("best");
                    else
                        info.best=0;

                    list.add(info);
                }

                result.recordList=list;
            }else if(result.isTokenError()&&null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Looks up a conversation by id and returns its type as text and the id of its object as an
     * int.
     */
    public static ConversationResult getConversationType(BaseActivity activity,String token,String conversationId){
        ConversationResult result=new ConversationResult();

        HttpUtils httpUtils=new HttpUtils(APIFactory.remoteBaseUrl+"/api/inf/conversation_type.htm");
        httpUtils.addParam("token",token);
        httpUtils.addParam("conversationId",conversationId);
        try {
            String response=httpUtils.post();
            JSONObject resultJson=new JSONObject(response);
            int rstCode=resultJson.getInt("rstCode");
            String rstMsg=resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if(rstCode==100){
                result.setSuccess(Boolean.TRUE);
                result.type=resultJson.getString("type");
                result.objectId=resultJson.getInt("objectId");
            }else if(result.isTokenError()&&null!=activity){
                activity.toLogin();
            }
        }catch (Exception e){
            Log.e(InfoAPI.class.getName(), "error", e);
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * A region entry from listRegions: numeric id plus display name.
     */
    public static class Region {
        public Integer id;

        public String name;
    }

    /**
     * Returns the child regions of parentId as a plain list rather than a result object. Any
     * failure or non-100 code yields an empty list, so callers cannot tell an error from a region
     * with no children.
     */
    public static List<Region> listRegions(BaseActivity activity, String token, String parentId) {
        List<Region> list = new ArrayList<Region>();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/rg/rg_list_info.htm");
        httpUtils.addParam("token", token);
        // This line runs before the try, so a null parentId throws NullPointerException straight
        // to the caller.
        httpUtils.addParam("parent_id", parentId.toString());

        try {
            String response = httpUtils.post();
            JSONObject resultObject = new JSONObject(response);
            int rstCode = resultObject.getInt("rstCode");
            if (rstCode == 100) {
                JSONArray array = resultObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject regionObject = array.getJSONObject(i);
                    Region region = new Region();
                    region.id = regionObject.getInt("id");
                    region.name = regionObject.getString("name");
                    list.add(region);
                }
            } else if (rstCode == 103) {
            	if (activity != null) activity.toLogin();
            }
        } catch (Exception e) {
            // Errors are only logged; the list returned may be empty or, if parsing stopped
            // midway, hold the regions read so far.
            Log.e(InfoAPI.class.getName(), "error", e);
        }
        return list;
    }

    /**
     * 上传城市信息
     */
    public static String uploadCityPosition(BaseActivity activity, String cityName) {
        // Returns null when the upload succeeds. The server's rstMsg is returned for a non-100
        // code other than 103, null for 103 after the optional login redirect, and the exception
        // text when the call throws. For example, a reply of rstCode 105 with rstMsg "x" returns
        // "x".
        String info = null;
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/city/upload_city_position.htm");
        // The token comes from App.getToken rather than a parameter, so this call always uses the
        // app's current token.
        httpUtils.addParam("token", App.getToken());
        httpUtils.addParam("cityName", cityName);

        try {
            String response = httpUtils.post();
            JSONObject resultJson = new JSONObject(response);
            int rstCode = resultJson.getInt("rstCode");
            if (rstCode != 100) {
            	if (rstCode == 103) {
                	if (activity != null) activity.toLogin();
	            } else {
	                info = resultJson.getString("rstMsg");
	            }
            }
        } catch (Exception e) {
            info = e.toString();
            Log.e(InfoAPI.class.getName(), "error", e);
        }
        return info;
    }

    /**
     * Version data from checkVersion. Every field stays null unless the reply has rstCode 100.
     */
    public static class VersionInfo {
        public String version;
        public String url;
        public String updateContent;
        public Integer type;
    }

    /**
     * 检测新版本
     */
    public static VersionInfo checkVersion(BaseActivity activity, String appName)
            throws JSONException, IOException, PackageManager.NameNotFoundException {
        // Checks for a new version of appName and sends no token. Unlike most methods it does not
        // swallow errors: postWithTimeout is called with the limits 3000 and 5000, and JSON or IO
        // failures reach the caller.
        VersionInfo vinfo = new VersionInfo();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/version_up.htm");
        httpUtils.addParam("appName", appName);
        try {
            String response = httpUtils.postWithTimeout(3000, 5000);
            JSONObject resultJson = new JSONObject(response);
            int rstCode = resultJson.getInt("rstCode");
            // On any code other than 100 the returned VersionInfo has all fields null, so callers
            // should test version or url before using them.
            if (rstCode == 100) {
                vinfo.version = resultJson.getString("version");
                vinfo.url = resultJson.getString("url");
                vinfo.updateContent = resultJson.getString("updateContent");
                vinfo.type = resultJson.getInt("type");
            } else if (rstCode == 103) {
            	if (activity != null) activity.toLogin();
            }
        } catch (JSONException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
        return vinfo;
    }

    /**
     * 关于我们
     */
    public static String getAboutInfo() {
        // Fetches the about text with no parameters. It returns null on any failure or non-100
        // code, and only logs errors.
        String info = null;
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/about.htm");
        try {
            String response = httpUtils.post();
            JSONObject resultObject = new JSONObject(response);
            int rstCode = resultObject.getInt("rstCode");
            if (rstCode == 100) {
                info = resultObject.getString("info");
            }
        } catch (Exception e) {
            Log.e(InfoAPI.class.getName(), "error", e);
        }
        return info;
    }

    /**
     * 批准列表
     */
    public static ValidateResult getValidateRequests(BaseActivity activity, String token, String type) {
        // Lists pending requests of the given type. post runs outside the try, so anything it
        // throws reaches the caller; only parsing errors are caught.
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ct/request_list.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("type", type);

        String response = httpUtils.post();
        JSONObject jsonObject;
        ValidateResult result = new ValidateResult();
        try {
            jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                List<ValidateResult.ValidateInfo> list = new ArrayList<ValidateResult.ValidateInfo>();
                ValidateResult.ValidateInfo validateInfo;
                JSONArray array = jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // The cast assumes every list element is an object. Any other element throws
                    // ClassCastException, which the broad catch below turns into the fixed error
                    // message.
                    JSONObject obj = (JSONObject) array.get(i);
                    validateInfo = new ValidateResult.ValidateInfo();
                    validateInfo.headImgUrl = obj.getString("headImgUrl");
                    validateInfo.name = obj.getString("name");
                    // The key ownerMenberId is read with that exact spelling, so it has to match
                    // the server's field name.
                    validateInfo.ownerMenberId = obj.getString("ownerMenberId");
                    validateInfo.state = obj.getString("state");
                    validateInfo.message = obj.getString("message");
                    list.add(validateInfo);
                }
                // The list is attached only on code 100; other codes leave it unset on the result.
                result.setList(list);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
            result.setSuccess(true);
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * 亲冲验证
     */
    public static BaseResult verifyRelative(BaseActivity activity, String token, String state, String bandMemberId, String type) {
        // Approves or rejects a relative request by forwarding state, bandMemberId and type. As
        // with getValidateRequests, post sits outside the try, so only parsing errors are caught.
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ct/relative_verify.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("state", state);
        httpUtils.addParam("bandMemberId", bandMemberId);
        httpUtils.addParam("type", type);
        String response = httpUtils.post();
        JSONObject jsonObject;
        BaseResult result = new BaseResult();
        try {
            jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Contact version of verifyRelative: the same flow and reply handling, with no type parameter,
     * posted to contact_verify.
     */
    public static BaseResult verifyContact(BaseActivity activity, String token, String state, String bandMemberId) {
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ct/contact_verify.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("state", state);
        httpUtils.addParam("bandMemberId", bandMemberId);
        String response = httpUtils.post();
        JSONObject jsonObject;
        BaseResult result = new BaseResult();
        try {
            jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Result of uploadSignature: BaseResult plus the signature text the server returns.
     */
    public static class signResult extends BaseResult {
        public String signature;
    }

    /**
     * Uploads a signature text sent under the key content, using the same limits as checkVersion.
     * There is no activity parameter, so token errors are never routed to login.
     */
    public static signResult uploadSignature(String token, String signature) {
        signResult result = new signResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/signature.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("content", signature);
        try {
            String response = httpUtils.postWithTimeout(3000, 5000);
            JSONObject jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            // Only rstCode is copied from the reply; rstMsg is set solely in the catch, so a
            // non-100 reply leaves it unset.
            result.setRstCode(rstCode);
            if (rstCode == 100) {
                result.setSuccess(true);
                result.signature = jsonObject.getString("signature");
            }
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * 获取对点赞人的评分
     */
    public static RelativeStarDetail getPraiseItemCount(BaseActivity activity, String token, Integer mbId) {
        // Loads per-item praise scores that others gave member mbId and returns them as
        // RelativeStarDetail entries.
        RelativeStarDetail result = new RelativeStarDetail();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/star/praise_item_count.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("mbId", String.valueOf(mbId));

        try {
            String response = httpUtils.post();
            List<RelativeStarDetail.RelativeStarDetailList> list = new ArrayList<RelativeStarDetail.RelativeStarDetailList>();
            JSONObject resultJson = new JSONObject(response);
            int rstCode = resultJson.getInt("rstCode");
            String rstMsg = resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(Boolean.TRUE);
                JSONArray array = resultJson.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // Entries are created through the result's own newOnePersonList and collected
                    // in the local list, which is attached after the loop.
                    RelativeStarDetail.RelativeStarDetailList detail = result.newOnePersonList();
                    JSONObject json = array.getJSONObject(i);
                    detail.content = json.getString("content");
                    detail.starsum = json.getString("starsum");
                    detail.praiseId = json.getString("praiseId");
                    list.add(detail);
                }
                result.setList(list);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            Log.e(ContactInfoResult.class.getName(), "error", e);
            // This group of star methods uses a different fixed error text from the rest of the
            // class, so callers matching on the message must allow for both.
            result.setRstMsg("系统出现错误");
        }
        return result;
    }

    /**
     * 亲冲卷
     */
    public static BaseResult votePraise(BaseActivity activity, String token, Integer mbId, String praiseStar) {
        // Votes praise stars for member mbId, with praiseStar passed through as given. post runs
        // outside the try, so network errors reach the caller.
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/star/praise_vote.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("mbId", String.valueOf(mbId));
        httpUtils.addParam("praiseStar", praiseStar);
        String response = httpUtils.post();
        JSONObject jsonObject;
        BaseResult result = new BaseResult();
        try {
            jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * 自己对自己的评分列表
     */
    public static RelativeStarDetail getPraiseItemList(BaseActivity activity, String token) {
        // Lists the member's own praise items. The reply has no scores, so starsum is fixed at
        // "0", and praiseId is taken from the key id instead of praiseId.
        RelativeStarDetail result = new RelativeStarDetail();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/star/praise_item_list.htm");
        httpUtils.addParam("token", token);
        try {
            String response = httpUtils.post();
            List<RelativeStarDetail.RelativeStarDetailList> list = new ArrayList<RelativeStarDetail.RelativeStarDetailList>();
            JSONObject resultJson = new JSONObject(response);
            int rstCode = resultJson.getInt("rstCode");
            String rstMsg = resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(Boolean.TRUE);
                JSONArray array = resultJson.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    RelativeStarDetail.RelativeStarDetailList detail = result.newOnePersonList();
                    JSONObject json = array.getJSONObject(i);
                    detail.content = json.getString("content");
                    detail.starsum = "0";
                    detail.praiseId = json.getString("id");
                    list.add(detail);
                }
                result.setList(list);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            Log.e(ContactInfoResult.class.getName(), "error", e);
            result.setRstMsg("系统出现错误");
        }
        return result;
    }

    /**
     * 查看单条亲冲卷
     */
    public static RelativeStarVote getStarSingle(BaseActivity activity, String token, Integer ownerMemberId, Integer starId) {
        // Loads one star record. starId is sent under the key relationMemberId and ownerMemberId
        // under its own name, and the fields are read from the nested data object.
        RelativeStarVote result = new RelativeStarVote();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/star/star_single.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("relationMemberId", String.valueOf(starId));
        httpUtils.addParam("ownerMemberId", String.valueOf(ownerMemberId));
        try {
            String response = httpUtils.post();
            List<RelativeStarVote.StarVoteList> list = new ArrayList<RelativeStarVote.StarVoteList>();
            JSONObject resultJson = new JSONObject(response);
            int rstCode = resultJson.getInt("rstCode");
            String rstMsg = resultJson.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                RelativeStarVote.StarVoteList item;
                result.setSuccess(Boolean.TRUE);
                JSONObject json = resultJson.getJSONObject("data");
                // All six star fields are required in data; a missing one sends control to the
                // catch before the list is attached.
                result.starId = json.getString("starId");
                result.starPoint = json.getString("starPoint");
                result.starFname = json.getString("starFname");
                result.starLname = json.getString("starLname");
                result.starNote = json.getString("starNote");
                result.starHeadImg = json.getString("starHeadImg");
                // The per-item list is optional. When starSingleListFromMe is absent, an empty
                // list is still attached on success, so callers never get a null list from a
                // successful reply.
                if (json.has("starSingleListFromMe")) {
                    JSONArray array = json.getJSONArray("starSingleListFromMe");
                    for (int i = 0; i < array.length(); i++) {
                        item = result.newOnePersonList();
                        JSONObject object = array.getJSONObject(i);
                        item.starSingleId = object.getString("starSingleId");
                        item.starSingleName = object.getString("starSingleName");
                        item.starSinglePoint = object.getString("starSinglePoint");
                        list.add(item);
                    }
                }
                result.setList(list);
            } else if (result.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            Log.e(ContactInfoResult.class.getName(), "error", e);
            result.setRstMsg("系统出现错误");
        }
        return result;
    }

    /**
     * BaseResult plus one info string.
     */
    public static class BlessingResult extends BaseResult {
        public String info;
    }

    /**
     * 反馈
     */
    public static BaseResult submitProblem(String token, String problem) {
        // Submits feedback, sending the problem text under the key info. post runs outside the
        // try, and no login redirect happens on token errors.
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/problem.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("info", problem);
        String response = httpUtils.post();
        JSONObject jsonObject;
        BaseResult result = new BaseResult();
        try {
            jsonObject = new JSONObject(response);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);
            if (rstCode == 100) {
                result.setSuccess(true);
            }
        } catch (Exception e) {
            result.setRstMsg("系统错误");
        }
        return result;
    }

    /**
     * Maps the whole reply straight onto SponsorResult with fastjson, by field name. There is no
     * rstCode check, no login redirect and no try block, so network errors and malformed JSON
     * reach the caller.
     */
    public static SponsorResult getSponsor(String token) {
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/inf/sponsor.htm");
        httpUtils.addParam("token", token);
        String response = httpUtils.post();
        return JSON.parseObject(response, SponsorResult.class);
    }

}
