/*
 * Wraps server calls for stations, station news, products and the cart. Each method builds an
 * HttpUtils request to a path under APIFactory.remoteBaseUrl, adds form parameters and posts them.
 * It then parses the JSON reply into a result object that carries rstCode and rstMsg, and is
 * marked successful only when rstCode is 100. Methods that take a BaseActivity call its toLogin
 * when the result reports a token error. The product methods build their image and spec arrays as
 * JSON text before posting. The class keeps no state between calls, so the methods can be called
 * in any order.
 */
package com.kp5000.Main.api.face;

import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.api.result.MyStationListResult;
import com.kp5000.Main.api.result.ProductListResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.retrofit.result.ProductResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇API
 */

public class StationAPI {

    /**
     * Escapes a value so it can sit inside a JSON string literal. JSONObject.quote returns the
     * escaped text wrapped in double quotes, and the substring strips the first and last quote.
     * For example, say "hi" becomes say \"hi\". A null value becomes the four letters null,
     * because String.valueOf turns null into that text.
     */
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }


    /**
     * 获取购物车商品列表
     * */

    public static CartProductListResult getCartProductList(BaseActivity activity,String token, String carInfoJsonArray) {
        // The result starts at its defaults, so on any failure below, cars stays unassigned and
        // success stays at its default.
        CartProductListResult result = new CartProductListResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/product/car_list_all.htm");
        request.addParam("token", token);
        // carInfo is sent unchanged, so the caller must already pass it as JSON array text.
        request.addParam("carInfo", carInfoJsonArray);

        try {
            // The post is inside the try, so a network failure and a malformed reply both end in
            // the same catch.
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            // getInt and getString throw JSONException when a key is missing, which sends control
            // to the catch. rstCode and rstMsg are only copied if both keys are present.
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            // Only the code 100 reads the cars array. Any other code leaves cars unset and may
            // trigger the login redirect below.
            if (rstCode == 100) {
                JSONArray objects = obj.getJSONArray("cars");
                List<ProductResult> cars = new ArrayList<>();
                // success is set before any item is read. If a later item lacks a required key,
                // the result keeps success true, cars stays unassigned and rstMsg is replaced by
                // the generic message.
                result.setSuccess(true);
                for(int i=0;i<objects.length();i++) {
                    JSONObject obj1 = objects.getJSONObject(i);
                    ProductResult carResult = new ProductResult();
                    // name, specsDesc, stationId, stationName, unitPrice and stock are required in
                    // every item. A missing one aborts the whole list, not just that item.
                    carResult.name = obj1.getString("name");
                    carResult.specsDesc = obj1.getString("specsDesc");
                    carResult.stationId = obj1.getInt("stationId");
                    carResult.stationName = obj1.getString("stationName");
                    carResult.unitPrice = obj1.getString("unitPrice");
                    carResult.stock = obj1.getInt("stock");
                    // isNull is true both for a JSON null and for an absent key, so productImg
                    // keeps its default in either case.
                    if(!obj1.isNull("productImg")) {
                        carResult.productImg = obj1.getString("productImg");
                    }
                    cars.add(carResult);

                }
                result.cars = cars;
            } else if (result.isTokenError()) {
                if (activity != null) {
                    activity.toLogin();
                }
            }

        } catch (Exception e) {
            // Only rstMsg is overwritten. rstCode keeps whatever was copied before the failure, or
            // its default if parsing never got that far.
            result.setRstMsg("系统出现错误");
        }

        return result;
    }



    /**
     * 商品编辑
     * */
    public static BaseResult editProduct(BaseActivity activity,String token, String id,
                                           String name, List<ProductListResult.ProductImage> imgList, List<ProductListResult.Specs> specList) {

        // imgs is built by string concatenation. id and state are written as quoted strings, and
        // imgPath is escaped with escapeJson.
        String imgJson ="";


        // The one-image branch writes the same text the loop below would write for a single
        // element.
        if(imgList.size()==1) {
            // A null state is sent as 0.
            int state = imgList.get(0).state==null? 0:imgList.get(0).state;
            // imgPath is JSON-escaped before it is inserted. isMain is left unquoted, as a bare
            // literal.
            imgJson="[{\"id\":\""+imgList.get(0).imgId+"\",\"state\":\""+state+"\",\"imgPath\":\""+escapeJson(imgList.get(0).imgPath)+"\"," +
                    "\"isMain\":"+imgList.get(0).isMain+"}]";
        }else {
            // Each element ends with a comma except the last, which closes the array. For two
            // images the result is [{...},{...}].
            imgJson="[";
            for(int i=0;i<imgList.size();i++) {
                int state = imgList.get(i).state==null? 0:imgList.get(i).state;
                if(i==imgList.size()-1) {
                    imgJson=imgJson+"{\"id\":\""+imgList.get(i).imgId+"\",\"state\":\""+state+"\",\"imgPath\":\"" +
                            ""+escapeJson(imgList.get(i).imgPath)+"\",\"isMain\":"+imgList.get(i).isMain+"}]";
                }else {
                    imgJson=imgJson+"{\"id\":\""+imgList.get(i).imgId+"\",\"state\":\""+state+"\",\"imgPath\":\"" +
                            ""+escapeJson(imgList.get(i).imgPath)+"\",\"isMain\":"+imgList.get(i).isMain+"},";
                }
            }
        }



        // specs is built the same way as imgs. It takes specsId, state, specsDesc, unitPrice and
        // stock from each Specs entry.
        String specJson ="";

        if(specList.size()==1) {
            int state = specList.get(0).state==null? 0:specList.get(0).state;
            // id, state, specsDesc, unitPrice and stock are all sent as quoted strings; specsDesc
            // is JSON-escaped.
            specJson="[{\"id\":\""+specList.get(0).specsId+"\",\"state\":\""+state+"\",\"specsDesc\":\""+escapeJson(specList.get(0).specsDesc)+"\"," +
                    "\"unitPrice\":\""+specList.get(0).unitPrice+"\",\"stock\":\""+specList.get(0).stock+"\"}]";
        }else {
            specJson="[";
            for(int i=0;i<specList.size();i++) {
                // As with images, a null spec state is sent as 0.
                int state = specList.get(i).state==null? 0:specList.get(i).state;
                // The last spec closes the array with ] and the others end with a comma.
                if(i==specList.size()-1) {
                    specJson=specJson+"{\"id\":\""+specList.get(i).specsId+"\",\"state\":\""+state+"\",\"specsDesc\":\"" +
                            ""+escapeJson(specList.get(i).specsDesc)+"\",\"unitPrice\":\""+specList.get(i).unitPrice+"\",\"stock\":\""+specList.get(i).stock+"\"}]";
                }else {
                    specJson=specJson+"{\"id\":\""+specList.get(i).specsId+"\",\"state\":\""+state+"\",\"specsDesc\":\"" +
                            ""+escapeJson(specList.get(i).specsDesc)+"\",\"unitPrice\":\""+specList.get(i).unitPrice+"\",\"stock\":\""+specList.get(i).stock+"\"},";
                }
            }
        }



        BaseResult result = new BaseResult();
        // The edit request carries the product id and name along with the two JSON arrays.
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/product/product_edit.htm");
        request.addParam("token", token);
        request.addParam("id", id);
        request.addParam("name", name);
        request.addParam("imgs", imgJson);
        request.addParam("specs", specJson);

        // Reply handling matches getCartProductList, except that a success carries no payload to
        // parse.
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError()) {
                if (activity != null) {
                    activity.toLogin();
                }
            }

        } catch (Exception e) {
            // Any exception, whether from the network or from parsing, leaves only the generic
            // rstMsg as the signal of failure.
            result.setRstMsg("系统出现错误");
        }

        return result;
    }


    /**
     * 商品发布
     * */
    public static BaseResult releaseProduct(BaseActivity activity,String token, String type, String mbId,String stationId,
                                     String name, List<ProductListResult.ProductImage> imgList, List<ProductListResult.Specs> specList) {

        // Unlike editProduct, each image carries only imgPath and isMain, with no id or state. The
        // one-image branch replaces the leading [ with a full array.
        String imgJson ="[";

        if(imgList.size()==1) {

            imgJson="[{\"imgPath\":\""+escapeJson(imgList.get(0).imgPath)+"\",\"isMain\":"+imgList.get(0).isMain+"}]";
        }else {
            // Several images are appended after the leading [. The last one closes the array with
            // ] and the others end with a comma.
            for(int i=0;i<imgList.size();i++) {
                if(i==imgList.size()-1) {
                    imgJson=imgJson+"{\"imgPath\":\""+escapeJson(imgList.get(i).imgPath)+"\",\"isMain\":"+imgList.get(i).isMain+"}]";
                }else {
                    imgJson=imgJson+"{\"imgPath\":\""+escapeJson(imgList.get(i).imgPath)+"\",\"isMain\":"+imgList.get(i).isMain+"},";
                }
            }
        }

        // Each spec carries only specsDesc, unitPrice and stock. specsDesc is escaped, while
        // unitPrice and stock are quoted as they stand.
        String specJson ="[";

        if(specList.size()==1) {

            specJson="[{\"specsDesc\":\""+escapeJson(specList.get(0).specsDesc)+"\",\"unitPrice\":\""+specList.get(0).unitPrice+"\",\"stock\":\""+specList.get(0).stock+"\"}]";
        }else {
            // The spec loop uses the same rule as the image loop: a comma between elements and ]
            // after the last one.
            for(int i=0;i<specList.size();i++) {
                if(i==specList.size()-1) {
                    specJson=specJson+"{\"specsDesc\":\""+escapeJson(specList.get(i).specsDesc)+"\",\"unitPrice\":\""+specList.get(i).unitPrice+"\",\"stock\":\""+specList.get(i).stock+"\"}]";
                }else {
                    specJson=specJson+"{\"specsDesc\":\""+escapeJson(specList.get(i).specsDesc)+"\",\"unitPrice\":\""+specList.get(i).unitPrice+"\",\"stock\":\""+specList.get(i).stock+"\"},";
                }
            }
        }


        BaseResult result = new BaseResult();
        // Along with name and the arrays, the release request sends type, mbId and stationId. All
        // are passed through as the caller gives them.
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/product/product_release.htm");
        request.addParam("token", token);
        request.addParam("type", type);
        request.addParam("mbId", mbId);
        request.addParam("name", name);
        request.addParam("stationId", stationId);
        request.addParam("imgs", imgJson);
        request.addParam("specs", specJson);

        // The reply is handled the same way as in editProduct. Only the code 100 sets success, and
        // any exception leaves the generic message.
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError()) {
                if (activity != null) {
                    activity.toLogin();
                }
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }


    /**
     * 编辑乡镇动态
     */
    public static BaseResult editNews(BaseActivity activity,String token, String id, String stationId, String mbId,
                                   String title, String imgPath, String content, String isTop) {

        BaseResult result = new BaseResult();
        // The news edit posts the id, the station and member ids, the title, the image path, the
        // content and the isTop flag, all as strings.
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/news_edit.htm");
        request.addParam("token", token);
        request.addParam("id", id);
        request.addParam("stationId", stationId);
        request.addParam("mbId", mbId);
        request.addParam("title", title);
        request.addParam("imgPath", imgPath);
        request.addParam("content", content);
        request.addParam("isTop", isTop);

        // The post happens outside the try, so anything it throws reaches the caller, and only
        // JSON parsing errors are caught below, where rstMsg is set to the generic message.
        String response = request.post();
        try {
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            // Success and token-error handling match the product methods.
            if (rstCode == 100) {
                result.setSuccess(true);
            } else if (result.isTokenError()) {
                if (activity != null) {
                    activity.toLogin();
                }
            }

        } catch (JSONException e) {
            // The stack trace is printed before the generic message replaces rstMsg. rstCode keeps
            // any value already copied.
            e.printStackTrace();
            result.setRstMsg("系统出现错误");
        }

        return result;
    }



    /**
     * 设置站点信息
     */
    public static BaseResult editStation(String token,Integer stationId,String name,String imgPath,String phone,
                                         String address,String intro,String latitude,String longitude) {
        // editStation takes no activity, so a token error is only reported through rstCode and
        // rstMsg, with no redirect.
        BaseResult result = new BaseResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/station_edit.htm");
        request.addParam("token", token);
        // stationId.toString() runs before the try, so a null stationId throws
        // NullPointerException to the caller.
        request.addParam("stationId", stationId.toString());
        request.addParam("name", name);
        request.addParam("imgPath", imgPath);
        request.addParam("phone", phone);
        request.addParam("address", address);
        request.addParam("intro", intro);
        request.addParam("latitude", latitude);
        request.addParam("longitude", longitude);

        // Any exception from the post or the parsing leaves the generic rstMsg and no success
        // flag.
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            if (rstCode == 100) {
                result.setSuccess(true);
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }

    /**
     * 站点操作员操作（带等级）
     */
    public static BaseResult operateStationLevel(String token,Integer stationId,String opType,String phone,String level) {
        // Posts to the same station_op endpoint as operateStation, with an extra level parameter.
        // opType chooses the operation on the server.
        BaseResult result = new BaseResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/station_op.htm");
        request.addParam("token", token);
        // stationId must be non-null here, because toString() is called outside the try.
        request.addParam("stationId", stationId.toString());
        request.addParam("opType", opType);
        request.addParam("phone", phone);
        request.addParam("level", level);

        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            // Success carries no payload. Only the flag, code and message are set.
            if (rstCode == 100) {
                result.setSuccess(true);
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }

    /**
     * 站点操作员操作
     */
    public static BaseResult operateStation(String token,Integer stationId,String opType,String phone) {
        // Same request as operateStationLevel without the level parameter. Both stationId and
        // phone are sent as given.
        BaseResult result = new BaseResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/station_op.htm");
        request.addParam("token", token);
        request.addParam("stationId", stationId.toString());
        request.addParam("opType", opType);
        request.addParam("phone", phone);
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            // Codes other than 100 are returned as they are, with no token-error redirect.
            if (rstCode == 100) {
                result.setSuccess(true);
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }


    /**
     * 获取乡镇信息
     */
    public static StationInfoListResult getStationInfo(String token,Integer stationId,Integer type) {
        // On any outcome other than a parsed success, this result is returned with the copied code
        // and message.
        StationInfoListResult result = new StationInfoListResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/station_info.htm");
        request.addParam("token", token);
        request.addParam("stationId", stationId.toString());
        // Both stationId and type must be non-null, because their toString() calls run before the
        // try.
        request.addParam("type", type.toString());
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            if (rstCode == 100) {
                // result is marked successful before the details are read. If a required detail
                // key is missing, the catch returns result with success true, no station data and
                // the generic message.
                result.setSuccess(true);

                // The details are read into a separate object, which becomes the return value on
                // success.
                StationInfoListResult stationInfo = new StationInfoListResult();
                // id and memberId are required integers. hometownId is optional, and when it is
                // absent or null it keeps its default.
                stationInfo.id = obj.getInt("id");
                stationInfo.memberId = obj.getInt("memberId");

                if(!obj.isNull("hometownId")) {
                    stationInfo.hometownId = obj.getInt("hometownId");
                }

                // The station's text fields, address parts and coordinates are required. Any
                // missing key aborts the parse.
                stationInfo.intro = obj.getString("intro");
                stationInfo.name = obj.getString("name");
                stationInfo.phoneNum = obj.getString("phoneNum");
                stationInfo.imgPath = obj.getString("imgPath");

                stationInfo.address = obj.getString("address");
                stationInfo.province = obj.getString("province");
                stationInfo.city = obj.getString("city");
                stationInfo.area = obj.getString("area");
                stationInfo.county = obj.getString("county");
                stationInfo.latitude = obj.getString("latitude");
                stationInfo.longitude = obj.getString("longitude");
                // level, state, isVip, sort and type are optional and are read as strings when
                // present.
                if(!obj.isNull("level")) {
                    stationInfo.level = obj.getString("level");
                }
                if(!obj.isNull("state")) {
                    stationInfo.state = obj.getString("state");
                }
                if(!obj.isNull("isVip")) {
                    stationInfo.isVip = obj.getString("isVip");
                }
                if(!obj.isNull("sort")) {
                    stationInfo.sort =obj.getString("sort");
                }
                if(!obj.isNull("type")) {
                    stationInfo.type =obj.getString("type");
                }


                // shop is an optional nested object. When it is present, its id, memberId, name,
                // contact, address and region fields are required, and only latitude and longitude
                // may be missing.
                if(!obj.isNull("shop")) {
                    JSONObject shopObj = obj.getJSONObject("shop");
                    StationInfoListResult.StationOp stationOp = new StationInfoListResult.StationOp();
                    stationOp.id = shopObj.getInt("id");
                    stationOp.memberId= shopObj.getInt("memberId");
                    stationOp.name = shopObj.getString("name");
                    stationOp.intro = shopObj.getString("intro");
                    stationOp.phoneNum = shopObj.getString("phoneNum");
                    stationOp.address = shopObj.getString("address");
                    stationOp.imgPath = shopObj.getString("imgPath");
                    stationOp.state = shopObj.getString("state");
                    stationOp.province = shopObj.getString("province");
                    stationOp.city = shopObj.getString("city");
                    stationOp.area = shopObj.getString("area");
                    stationOp.county = shopObj.getString("county");
                    if(!shopObj.isNull("latitude")) {
                        stationOp.latitude = shopObj.getString("latitude");
                    }
                    if(!shopObj.isNull("longitude")) {
                        stationOp.longitude= shopObj.getString("longitude");
                    }
                    stationInfo.shop = stationOp;
                }

                // On success this returns a fresh object, which is given the same success flag,
                // code and message as the result.
                stationInfo.setSuccess(true);
                stationInfo.setRstCode(rstCode);
                stationInfo.setRstMsg(rstMsg);
                return stationInfo;
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }

    /**
     * 获取乡镇基本信息
     */
    public static StationInfoListResult getStationInfoBasic(String token,Integer stationId,Integer type) {
        // Uses the same endpoint and parameters as getStationInfo but reads only the basic fields.
        StationInfoListResult result = new StationInfoListResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/station_info.htm");
        request.addParam("token", token);
        request.addParam("stationId", stationId.toString());
        // type must be non-null, because toString() is called outside the try.
        request.addParam("type", type.toString());
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            // As in getStationInfo, result is marked successful before the fields are read, so a
            // failed read returns it with success true and the generic message.
            if (rstCode == 100) {
                result.setSuccess(true);

                StationInfoListResult stationInfo = new StationInfoListResult();
                // Every field read here is required, including latitude and longitude. Unlike
                // getStationInfo, it reads no hometownId, level, state, isVip, sort, type or shop.
                stationInfo.id = obj.getInt("id");
                stationInfo.memberId = obj.getInt("memberId");

                stationInfo.intro = obj.getString("intro");
                stationInfo.name = obj.getString("name");
                stationInfo.phoneNum = obj.getString("phoneNum");
                stationInfo.imgPath = obj.getString("imgPath");

                stationInfo.address = obj.getString("address");
                stationInfo.province = obj.getString("province");
                stationInfo.city = obj.getString("city");
                stationInfo.area = obj.getString("area");
                stationInfo.county = obj.getString("county");
                stationInfo.latitude = obj.getString("latitude");
                stationInfo.longitude = obj.getString("longitude");

                // As in getStationInfo, the returned object is separate from the result, so it is
                // given the same rstCode, rstMsg and success flag.
                stationInfo.setSuccess(true);
                stationInfo.setRstCode(rstCode);
                stationInfo.setRstMsg(rstMsg);
                return stationInfo;
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }


    /**
    * 获取我的乡镇列表，忽略状态为 -1 的乡镇
    */
    public static MyStationListResult getMyStationList(String token, String mbId, String level) {
        // The request sends token, mbId and level. On failure the list stays unassigned.
        MyStationListResult result = new MyStationListResult();
        HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/st/my_station_list.htm");
        request.addParam("token", token);
        request.addParam("mbId", mbId);
        request.addParam("level", level);
        try {
            String response = request.post();
            JSONObject obj =new JSONObject(response);
            int rstCode = obj.getInt("rstCode");
            String rstMsg = obj.getString("rstMsg");

            result.setRstCode(rstCode);
            result.setRstMsg(rstMsg);

            if (rstCode == 100) {
                result.setSuccess(true);
                // Entries are collected into a local list and assigned only after all of them
                // parse. If one fails, myStationList stays unassigned while success is already
                // true.
                List<MyStationListResult.MyStation> list = new ArrayList<>();
                JSONArray arr = obj.getJSONArray("list");
                for (int i=0;i<arr.length();i++) {
                    JSONObject obj1 = arr.getJSONObject(i);
                    MyStationListResult.MyStation myStation = new MyStationListResult.MyStation();
                    myStation.id = obj1.getInt("id");
                    myStation.memberId = obj1.getInt("memberId");
                    // Unlike getStationInfo, hometownId is required here. type and parentId are
                    // also read as integers.
                    myStation.hometownId = obj1.getInt("hometownId");
                    myStation.name = obj1.getString("name");
                    myStation.intro = obj1.getString("intro");
                    myStation.phoneNum = obj1.getString("phoneNum");
                    myStation.imgPath = obj1.getString("imgPath");
                    myStation.level = obj1.getString("level");
                    myStation.isVip = obj1.getString("isVip");
                    myStation.state = obj1.getString("state");
                    myStation.type = obj1.getInt("type");
                    myStation.parentId = obj1.getInt("parentId");
                    // state is compared as text, so only the exact string -1 is dropped. For
                    // example, states 1, -1 and 0 give a list of two stations. A missing state key
                    // throws before this check is reached.
                    if(!myStation.state.equals("-1")) {
                        list.add(myStation);
                    }
                }
                result.myStationList = list;
            }

        } catch (Exception e) {
            result.setRstMsg("系统出现错误");
        }

        return result;
    }

}
