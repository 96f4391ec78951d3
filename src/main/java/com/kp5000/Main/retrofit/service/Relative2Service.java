/*
 * Covers contact endpoints: fetching the relative-group structure, adding contacts with
 * privileges, reading and handling contact requests, and deleting and updating contacts. The add,
 * handle and update methods send form bodies, and the others send query parameters. Four of the
 * six paths are under api/five, with one under api/inf and one under api/ct.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.AcceptJoinFamilyResult;
import com.kp5000.Main.retrofit.result.AddContactInfoResult;
import com.kp5000.Main.retrofit.result.RelativeDataResult;
import com.kp5000.Main.retrofit.result.RequestJoinFamilyResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface Relative2Service {

    //获取亲友团信息的结构
    @POST("api/inf/get_relative_version.htm")
    Call<RelativeDataResult> getRelativeVersion(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/five/add_contact_and_privs.htm")
    Call<AddContactInfoResult> addContactAndPrivileges(@FieldMap Map<String, Object> params);

    @POST("api/five/get_contact_req.htm")
    Call<RequestJoinFamilyResult> getContactRequests(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/five/opt_contact_req.htm")
    Call<AcceptJoinFamilyResult> handleContactRequest(@FieldMap Map<String, Object> params);

    /**
     * deleteContact puts its map in the URL query string even though it is a POST. updateContact,
     * just below, sends its map as a form body instead.
     */
    @POST("api/five/del_contact.htm")
    Call<BaseResult> deleteContact(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/ct/update_contact.htm")
    Call<BaseResult> updateContact(@FieldMap Map<String, Object> params);
}
