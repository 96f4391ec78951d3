/*
 * Retrofit interface with two query-parameter POSTs, one creating and one entering a face group,
 * each returning its own result type.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.FaceGroupCreateResult;
import com.kp5000.Main.retrofit.result.FaceGroupEnterResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GroupService {
    @POST("api/ct/face_group_create.htm")
    Call<FaceGroupCreateResult> createFaceGroup(@QueryMap Map<String, Object> params);
    @POST("api/ct/face_group_enter.htm")
    Call<FaceGroupEnterResult> enterFaceGroup(@QueryMap Map<String, Object> params);
}
