/*
 * Declares three Retrofit POST endpoints under api/inf for listing coupons, buying with a coupon
 * and checking purchase permission. Each sends its map as URL query parameters and returns an
 * unexecuted Call typed to its result.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CheckRecargePermiss;
import com.kp5000.Main.api.result.TicketResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface TicketService {

    //获取代金券列表
    @POST("api/inf/coupon_list.htm")
    Call<TicketResult> getCouponList(@QueryMap Map<String,Object> maps);

    //使用代金券购买
    @POST("api/inf/deeluo_buy_for_coupon.htm")
    Call<BaseResult> buyDeeluoForCoupon(@QueryMap Map<String,Object> maps);

    //检查购买权限
    @POST("api/inf/deeluo_buy_power.htm")
    Call<CheckRecargePermiss> buyDeeluoPower(@QueryMap Map<String,Object> maps);
}
