/*
 * Retrofit interface for two query-parameter POSTs, one fetching a prize and the other checking
 * whether one exists.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.activity.me.Model.ExchangeRedPointResult;
import com.kp5000.Main.activity.me.Model.ExchangeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ExchangeService{
    @POST("api/st/get_prize.htm")
    Call<ExchangeResult> getPrize(@QueryMap Map<String, Object> params);

    /**
     * Each map entry becomes a URL query parameter, and the body stays empty.
     */
    @POST("api/st/check_has_prize.htm")
    Call<ExchangeRedPointResult> checkHasPrize(@QueryMap Map<String, Object> params);
}
