/*
 * Fetches one order, changes an order's state and pages through an order list by form posts to the
 * remote base URL, mapping the JSON onto OrderResult, BaseResult and OrderListResult. Each call
 * sends the token and its own parameters, treats a null reply as a network failure, copies rstCode
 * and rstMsg, and parses a payload only on code 100. On a token error with a non-null activity,
 * the activity's login flow runs. The single order and the list entries share the Order and
 * OrderProducts types but come from differently named keys.
 */
package com.kp5000.Main.api.face;

import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.OrderListResult;
import com.kp5000.Main.api.result.OrderResult;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAPI {

    /**
     * post runs before the try, so anything it throws reaches the caller. Below, only
     * JSONException is caught, and a null reply gets the network message without touching success.
     */
    public static OrderResult getOrderInfo(BaseActivity activity, String token, String orderId) {
        OrderResult orderResult = new OrderResult();

        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/order/order_info.htm");
        httpUtils.addParam("token", token);
        httpUtils.addParam("orderId", orderId);
        String result = httpUtils.post();
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int rstCode = jsonObject.getInt("rstCode");
                String rstMsg = jsonObject.getString("rstMsg");
                orderResult.setRstCode(rstCode);
                orderResult.setRstMsg(rstMsg);
                if (rstCode == 100) {
                    // Success is set before any field is read. If a JSONException follows from a
                    // missing key or a wrong type, the catch sets it back to false, and the partly
                    // filled order is dropped because it is attached only at the end.
                    orderResult.setSuccess(true);
                    OrderListResult.Order order = new OrderListResult.Order();
                    // This reply uses orderBaseId for the id and phoneNo for the phone, unlike the
                    // list entries. Every key is required here, including cacelReason, payDate and
                    // payType.
                    order.id = jsonObject.getInt("orderBaseId");
                    order.orderNo = jsonObject.getString("orderNo");
                    order.sellerType = jsonObject.getString("sellerType");
                    order.sellerId = jsonObject.getString("sellerId");
                    order.state = jsonObject.getInt("state");
                    order.cacelReason = jsonObject.getString("cacelReason");
                    order.gmtDate = jsonObject.getString("gmtDate");
                    order.payDate = jsonObject.getString("payDate");
                    order.payType = jsonObject.getInt("payType");
                    order.msg = jsonObject.getString("msg");
                    order.deliveryType = jsonObject.getString("deliveryType");
                    order.provinceId = jsonObject.getString("provinceId");
                    order.cityId = jsonObject.getString("cityId");
                    order.regionId = jsonObject.getString("regionId");
                    order.townId = jsonObject.getString("townId");
                    order.provinceName = jsonObject.getString("provinceName");
                    order.cityName = jsonObject.getString("cityName");
                    order.regionName = jsonObject.getString("regionName");
                    order.townName = jsonObject.getString("townName");
                    order.detailAddress = jsonObject.getString("detailAddress");
                    order.phoneNum = jsonObject.getString("phoneNo");
                    order.contactName = jsonObject.getString("contactName");
                    order.zipCode = jsonObject.getString("zipCode");
                    List<OrderListResult.OrderProducts> orderProductss = new ArrayList<OrderListResult.OrderProducts>();
                    // An empty products array gives an empty list, not null. Each element must
                    // carry all six keys, and unitPrice is kept as a string.
                    JSONArray jsonOrders = jsonObject.getJSONArray("products");
                    for (int j = 0; j < jsonOrders.length(); j++) {
                        JSONObject jsonOrder = jsonOrders.getJSONObject(j);
                        OrderListResult.OrderProducts orderProducts = new OrderListResult.OrderProducts();
                        orderProducts.id = jsonOrder.getInt("orderProductsId");
                        orderProducts.specsDesc = jsonOrder.getString("specsDesc");
                        orderProducts.specsId = jsonOrder.getInt("specsId");
                        orderProducts.productId = jsonOrder.getInt("productId");
                        orderProducts.num = jsonOrder.getInt("num");
                        orderProducts.unitPrice = jsonOrder.getString("unitPrice");
                        orderProductss.add(orderProducts);
                    }
                    order.products = orderProductss;
                    orderResult.order = order;
                } else if (orderResult.isTokenError() && null != activity) {
                    activity.toLogin();
                }
            } else {
                // Only the message is set here, so rstCode and success keep whatever the new
                // result starts with.
                orderResult.setRstMsg("网络异常，请检查网络连接！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderResult.setSuccess(false);
            orderResult.setRstMsg("系统出现错误");
        }
        return orderResult;
    }

    /**
     * The order can be named by orderId or by orderNo. A value that StringUtils.isBlank rejects is
     * left out of the request, so with both blank only token and state are sent.
     */
    public static BaseResult updateOrderState(BaseActivity activity, String token, String orderId, String orderNo, String state) {
        BaseResult baseResult = new BaseResult();

        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/order/order_update_state.htm");
        httpUtils.addParam("token", token);
        if (!StringUtils.isBlank(orderId)) {
            httpUtils.addParam("orderId", orderId);
        }
        if (!StringUtils.isBlank(orderNo)) {
            httpUtils.addParam("orderNo", orderNo);
        }
        httpUtils.addParam("state", state);
        // Here post also runs outside the try, so its exceptions go to the caller.
        String result = httpUtils.post();
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int rstCode = jsonObject.getInt("rstCode");
                String rstMsg = jsonObject.getString("rstMsg");
                baseResult.setRstCode(rstCode);
                baseResult.setRstMsg(rstMsg);
                if (rstCode == 100) {
                    baseResult.setSuccess(true);
                } else if (baseResult.isTokenError() && null != activity) {
                    activity.toLogin();
                }
            } else {
                baseResult.setRstMsg("网络异常，请检查网络连接！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // success is not changed here. It is set true only as the final step of the code-100
            // branch, after both reads that can throw, so a caught exception cannot leave it true
            // through this method.
            baseResult.setRstMsg("系统出现错误");
        }
        return baseResult;
    }

    /**
     * mbId and stationId are optional filters that are dropped when blank. state, page and
     * pageSize are always sent exactly as the caller passes them.
     */
    public static OrderListResult getOrderList(BaseActivity activity, String token, String mbId, String stationId, String state, String page, String pageSize) {
        OrderListResult orderResult = new OrderListResult();

        HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/order/order_list.htm");
        httpUtils.addParam("token", token);
        if (!StringUtils.isBlank(mbId)) {
            httpUtils.addParam("mbId", mbId);
        }
        if (!StringUtils.isBlank(stationId)) {
            httpUtils.addParam("stationId", stationId);
        }
        httpUtils.addParam("state", state);
        httpUtils.addParam("page", page);
        httpUtils.addParam("pageSize", pageSize);
        // Unlike the other two methods, post sits inside the try and any Exception is caught.
        // Every failure therefore ends as a failed result with the system-error message.
        try {
            String result = httpUtils.post();
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int rstCode = jsonObject.getInt("rstCode");
                String rstMsg = jsonObject.getString("rstMsg");
                orderResult.setRstCode(rstCode);
                orderResult.setRstMsg(rstMsg);
                if (rstCode == 100) {
                    orderResult.setSuccess(true);
                    List<OrderListResult.Order> orderList = new ArrayList<OrderListResult.Order>();

                    // One malformed element aborts the whole page. orderList is assigned only
                    // after the loop finishes, so on failure this call leaves it unset.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonTemp = jsonArray.getJSONObject(i);
                        OrderListResult.Order order = new OrderListResult.Order();
                        order.id = jsonTemp.getInt("id");
                        order.orderNo = jsonTemp.getString("orderNo");
                        order.sellerType = jsonTemp.getString("sellerType");
                        order.sellerId = jsonTemp.getString("sellerId");
                        order.state = jsonTemp.getInt("state");
                        // cacelReason and productImg are the only keys that may be absent or JSON
                        // null. isNull covers both cases, and the field then keeps its default;
                        // every other key is required.
                        if (!jsonTemp.isNull("cacelReason"))
                            order.cacelReason = jsonTemp.getString("cacelReason");
                        // The creation time is read from the key craeteDate and stored in gmtDate.
                        // List entries do not read payType or the province, city, region and town
                        // names.
                        order.gmtDate = jsonTemp.getString("craeteDate");
                        order.payDate = jsonTemp.getString("payDate");
                        if (!jsonTemp.isNull("productImg"))
                            order.productImg = jsonTemp.getString("productImg");
                        order.msg = jsonTemp.getString("msg");
                        order.deliveryType = jsonTemp.getString("deliveryType");
                        order.provinceId = jsonTemp.getString("provinceId");
                        order.cityId = jsonTemp.getString("cityId");
                        order.regionId = jsonTemp.getString("regionId");
                        order.townId = jsonTemp.getString("townId");
                        order.detailAddress = jsonTemp.getString("detailAddress");
                        order.phoneNum = jsonTemp.getString("phoneNum");
                        order.contactName = jsonTemp.getString("contactName");
                        order.zipCode = jsonTemp.getString("zipCode");
                        List<OrderListResult.OrderProducts> orderProductss = new ArrayList<OrderListResult.OrderProducts>();
                        JSONArray jsonOrders = jsonTemp.getJSONArray("products");
                        for (int j = 0; j < jsonOrders.length(); j++) {
                            JSONObject jsonOrder = jsonOrders.getJSONObject(j);
                            OrderListResult.OrderProducts orderProducts = new OrderListResult.OrderProducts();
                            // List products use id rather than orderProductsId. specsId is not
                            // read, so it keeps whatever a new OrderProducts starts with.
                            orderProducts.id = jsonOrder.getInt("id");
                            orderProducts.specsDesc = jsonOrder.getString("specsDesc");
                            orderProducts.productId = jsonOrder.getInt("productId");
                            orderProducts.num = jsonOrder.getInt("num");
                            orderProducts.unitPrice = jsonOrder.getString("unitPrice");
                            orderProductss.add(orderProducts);
                        }
                        order.products = orderProductss;
                        orderList.add(order);
                    }
                    orderResult.orderList = orderList;
                } else if (orderResult.isTokenError() && null != activity) {
                    activity.toLogin();
                }
            } else {
                orderResult.setRstMsg("网络异常，请检查网络连接！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            orderResult.setSuccess(false);
            orderResult.setRstMsg("系统出现错误");
        }
        return orderResult;
    }

    /**
     * Adds an order number to the shared base result fields.
     */
    public static class OrderAddResult extends BaseResult {
        public String orderNo;
    }
}
