/*
 * Retrofit interface with one query-parameter POST that checks a member and one form-encoded POST
 * call.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.CheckMemberResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface DeeluoService {
    @POST("api/mb/check_member_joint.htm")
    Call<CheckMemberResult> checkMemberJoint(@QueryMap Map<String, Object> params);

    /**
     * Map entries are form-encoded into the body, and a null key or value makes Retrofit throw
     * when it builds the request.
     */
    @FormUrlEncoded
    @POST("api/inf/deeluo_call.htm")
    Call<BaseResult> deeluoCall(@FieldMap Map<String, Object> params);
}
