/*
 * Sends form posts to hometown and sells endpoints under the remote base URL and turns their JSON
 * replies into result objects. Each call adds the token and its own parameters, posts, copies
 * rstCode and rstMsg, and fills a payload only when the code is 100. On a token error with a
 * non-null activity, the activity's login flow runs. Exceptions raised inside the post or the
 * parse are caught and become a failed result with a fixed system-error message.
 */
package com.kp5000.Main.api.face;

import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

import org.json.JSONObject;

public class HometownAPI {

    /**
     * Payload of getHometownInfo. The six strings are assigned together only after every key has
     * parsed, so in any other case they stay null.
     */
    public static class HometownResult extends BaseResult {
        public String province;
        public String city;
        public String area;
        public String county;
        public String info;
        public String imgUrl;
    }

    public static HometownResult getHometownInfo(BaseActivity activity, String token) {
        HometownResult rst = new HometownResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ht/ht_info.htm");
        httpUtils.addParam("token", token);
        try {
            String result = httpUtils.post();
            JSONObject jsonObject = new JSONObject(result);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            rst.setRstCode(rstCode);
            rst.setRstMsg(rstMsg);
            // Code 100 is the only code treated as success. Every other code, token errors
            // included, returns with the payload fields still null.
            if(rstCode == 100) {
                rst.setSuccess(true);
                // All six keys are required. getString throws if any key is absent, which discards
                // the whole reply, leaves every field unset and makes the result a failure.
                String province = jsonObject.getString("province");
                String city = jsonObject.getString("city");
                String area = jsonObject.getString("area");
                String county = jsonObject.getString("county");
                String imgUrl = jsonObject.getString("imgUrl");
                String info = jsonObject.getString("info");

                rst.province = province;
                rst.city = city;
                rst.area = area;
                rst.county = county;
                rst.imgUrl = imgUrl;
                rst.info = info;
            }else if(rst.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            rst.setSuccess(false);
            rst.setRstMsg("系统出现错误");
        }
        return rst;
    }

    public static class NewSellsResult extends BaseResult {
        public Integer seId;
    }

    public static class SellsResult extends BaseResult {
        public Sells sells;
    }

    /**
     * sellsId is converted before the try, so a null id throws NullPointerException to the caller
     * instead of producing a failed result.
     */
    public static SellsResult getSellsInfo(BaseActivity activity, String token,Integer sellsId) {
        SellsResult rst = new SellsResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ht/sells_info.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("seId", sellsId.toString());
        try {
            String result = httpUtils.post();
            JSONObject jsonObject = new JSONObject(result);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            rst.setRstCode(rstCode);
            rst.setRstMsg(rstMsg);
            if(rstCode == 100) {
                rst.setSuccess(true);
                Sells sells = new Sells();
                // Numeric fields use getInt, so a value that cannot be coerced to an int fails the
                // whole parse, and the result with it.
                sells.sellsId = jsonObject.getInt("id");
                sells.name = jsonObject.getString("name");
                sells.nums = jsonObject.getInt("nums");
                sells.unit = jsonObject.getString("unit");
                sells.price = jsonObject.getInt("price");
                sells.phoneNum = jsonObject.getString("phoneNum");
                sells.memo = jsonObject.getString("memo");
                sells.state = jsonObject.getString("state");
                sells.providerName = jsonObject.getString("prividerName");
                sells.imgUrl = jsonObject.getString("imgUrl");
                sells.htAddress = jsonObject.getString("htAddress");
                sells.time = jsonObject.getString("time");
                // The holder is attached only after every key has parsed, so any failure leaves
                // sells null.
                rst.sells = sells;
            }else if(rst.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            rst.setSuccess(false);
            rst.setRstMsg("系统出现错误");
        }
        return rst;
    }

    public static class NewBuysResult extends BaseResult {
        public Integer seId;
    }

    /**
     * sellsId and nums are converted before the try, so both must be non-null. On success only the
     * code and message are returned; no payload is read.
     */
    public static BaseResult createOrder(BaseActivity activity, String token, Integer sellsId,Integer nums,String memo) {
        BaseResult rst = new BaseResult();
        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ht/new_order.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("sellsId", sellsId.toString());
        httpUtils.addParam("nums", nums.toString());
        httpUtils.addParam("memo", memo);
        try {
            String result = httpUtils.post();
            JSONObject jsonObject = new JSONObject(result);
            int rstCode = jsonObject.getInt("rstCode");
            String rstMsg = jsonObject.getString("rstMsg");
            rst.setRstCode(rstCode);
            rst.setRstMsg(rstMsg);
            if(rstCode == 100) {
                rst.setSuccess(true);
            }else if(rst.isTokenError() && null != activity) {
                activity.toLogin();
            }
        } catch (Exception e) {
            // Only the message is replaced here. success is set true only as the last step of the
            // code-100 branch, after every read that can throw, so a caught exception never leaves
            // it true through this method.
            rst.setRstMsg("系统出现错误");
        }
        return rst;
    }

    /**
     * Flat holder filled by getSellsInfo. sellsId comes from the reply key id, and nums and price
     * are whole numbers read with getInt.
     */
    public static class Sells {
        public Integer sellsId;
        public String name;
        public Integer nums;
        public String unit;
        public Integer price;
        public String phoneNum;
        public String memo;
        public String state;
        public String providerName;
        public String imgUrl;
        public String htAddress;
        public String time;
    }

    public static class SellsListResult extends BaseResult {
        public List<Sells> sellsList;
    }

    public static class OrderListResult extends BaseResult {
        public List<Object> orderList;
    }
}
