/*
 * Retrofit declarations for pay-password, free-pay, random-code and real-name endpoints, each a
 * POST returning BaseResult or a subclass.
 */
package com.kp5000.Main.activity.me.payPassword;

import com.kp5000.Main.activity.me.payPassword.bean.AgreeUrlResult;
import com.kp5000.Main.activity.me.payPassword.bean.CheckPayPsdResult;
import com.kp5000.Main.api.result.BaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PayPsdService {

    @POST("api/juhe/set_pay_password.htm")
    Call<BaseResult> setPayPassword(@QueryMap Map<String, Object> params);

    @POST("api/juhe/check_pay_password.htm")
    Call<CheckPayPsdResult> checkPayPassword(@QueryMap Map<String, Object> params);

    @POST("api/juhe/set_free_pay.htm")
    Call<BaseResult> setFreePay(@QueryMap Map<String, Object> params);

    @POST("api/juhe/check_randcode.htm")
    Call<BaseResult> checkRandCode(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/juhe/check_realname.htm")
    Call<BaseResult> checkRealname(@FieldMap Map<String, Object> params);

    @POST("api/juhe/get_free_pay_protocol.htm")
    Call<AgreeUrlResult> getFreePayProtocol(@QueryMap Map<String, Object> params);

}
