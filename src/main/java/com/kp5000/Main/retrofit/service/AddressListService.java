/*
 * Retrofit interface with two POST endpoints: one sends its map as a form-encoded body, the other
 * as URL query parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description : 老乡service
 */
public interface AddressListService {
    @FormUrlEncoded
    @POST("api/city/find_city_detail.htm")
    Call<SameCityIntroductionResult> findCityDetail(@FieldMap Map<String, Object> params);

    /**
     * With no form encoding, the map goes into the query string and the POST body stays empty.
     */
    @POST("api/city/add_city_laud.htm")
    Call<BaseResult> addCityLaud(@QueryMap Map<String, Object> params);
}
