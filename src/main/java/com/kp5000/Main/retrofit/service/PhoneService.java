/*
 * Phone-credit endpoints under api/inf: the balance, the recharge rules, two purchase calls and
 * the purchase records. The two purchase methods send form bodies, and the queries send query
 * parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.DialRechargeResult;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.result.PhoneRechargeResult;
import com.kp5000.Main.retrofit.result.PhoneRechargeRuleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * buyPhoneRecharge posts to deeluo_buy and buyDialRecharge posts to deeluo_buy2. Only the second
 * parses a typed DialRechargeResult; the first yields a BaseResult.
 */
public interface PhoneService {

    //话费余额查询
    @POST("api/inf/deeluo_balance.htm")
    Call<PhoneAmountResult> getPhoneBalance (@QueryMap Map<String, Object> params);
    //话费充值规则
    @POST("api/inf/deeluo_recharge_rule.htm")
    Call<PhoneRechargeRuleResult> getPhoneRechargeRule (@QueryMap Map<String, Object> params);
    //话费充值
    @FormUrlEncoded
    @POST("api/inf/deeluo_buy.htm")
    Call<BaseResult> buyPhoneRecharge (@FieldMap Map<String, Object> params);
    //话费充值
    @FormUrlEncoded
    @POST("api/inf/deeluo_buy2.htm")
    Call<DialRechargeResult> buyDialRecharge (@FieldMap Map<String, Object> params);
    //充值记录
    @POST("api/inf/deeluo_buy_record.htm")
    Call<PhoneRechargeResult> getPhoneRechargeRecords (@QueryMap Map<String, Object> params);





}
