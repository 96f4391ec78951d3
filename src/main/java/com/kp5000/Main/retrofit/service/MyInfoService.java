/*
 * Maps the private-info, contact-edit, relative-cover and real-name endpoints to Retrofit calls.
 * editContact and submitRealName send their map as a form body, and the other methods send it as
 * query parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.activity.me.Model.CertifiModel;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ChangePhoneResult;
import com.kp5000.Main.api.result.MyInfoShowResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MyInfoService {

    @POST("api/mb/edit_private_info.htm")
    Call<BaseResult> editPrivateInfo(@QueryMap Map<String, Object> params);

    @POST("api/mb/get_private_info.htm")
    Call<MyInfoShowResult> getPrivateInfo(@QueryMap Map<String, Object> params);

    //修改手机号
    @FormUrlEncoded
    @POST("api/ct/edit.htm")
    Call<ChangePhoneResult> editContact(@FieldMap Map<String, Object> params);

    @POST("api/inf/cover_relative_member.htm")
    Call<BaseResult> coverRelativeMember(@QueryMap Map<String, Object> params);

    /**
     * submitRealName and queryRealName both read their reply into CertifiModel, a class from the
     * activity.me.Model package rather than a result class. Both endpoints' responses are
     * therefore parsed into that one shape.
     */
    @FormUrlEncoded
    @POST("api/juhe/realname.htm")
    Call<CertifiModel> submitRealName(@FieldMap Map<String, Object> params);

    @POST("api/juhe/query_realname.htm")
    Call<CertifiModel> queryRealName(@QueryMap Map<String, Object> params);

}
