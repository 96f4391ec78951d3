/*
 * One Retrofit call that POSTs the caller's map as query parameters to the app_power endpoint.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.AppPowerResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface OutInvokerService {
    @POST("api/inf/app_power.htm")
    Call<AppPowerResult> getAppPower(@QueryMap Map<String, Object> params);
}
