/*
 * Retrofit interface that fetches start-page data through query parameters and question data
 * through a form-encoded body.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.BootResult;
import com.kp5000.Main.retrofit.result.QAResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface KpService {
    @POST("api/inf/start_page.htm")
    Call<BootResult> getStartPage(@QueryMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("api/h5/question.htm")
    Call<QAResult> getQuestion(@FieldMap Map<String, Object> params);
}
