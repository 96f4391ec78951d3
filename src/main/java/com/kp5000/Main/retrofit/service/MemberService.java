/*
 * Declares the Retrofit request methods for member account endpoints, mostly under api/mb, with a
 * few under api/ct and api/re. A Retrofit instance turns the interface into an implementation, and
 * each method returns an unstarted Call that the caller runs with execute or enqueue. Every method
 * is a POST that puts the caller's map into the URL query string, except editMemberName, which
 * sends it as a form body. The paths have no leading slash, so they resolve relative to the base
 * URL's path, and that base URL therefore has to end with a slash.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConfirmPhoneNumberResult;
import com.kp5000.Main.retrofit.result.BalanceResult;
import com.kp5000.Main.retrofit.result.ClearRelativesResult;
import com.kp5000.Main.retrofit.result.EditMemberResult;
import com.kp5000.Main.retrofit.result.FactorResult;
import com.kp5000.Main.retrofit.result.LockResult;
import com.kp5000.Main.retrofit.result.LoginRegisterResult;
import com.kp5000.Main.retrofit.result.LoginResult;
import com.kp5000.Main.retrofit.result.LoginValidateCodeResult;
import com.kp5000.Main.retrofit.result.MemberIdNamesResult;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MemberService {
    @POST("api/mb/edit.htm")
    Call<BaseResult> editMember(@QueryMap Map<String, Object> params);

    @POST("api/ct/contact_unlock.htm")
    Call<LockResult> unlockContact(@QueryMap Map<String, Object> params);

    @POST("api/mb/register_randcode.htm")
    Call<RegisterRandcodeResult> requestRegisterRandcode(@QueryMap Map<String, Object> params);

    /** The same request as requestRegisterRandcode, for callers that read only the base result. */
    @POST("api/mb/register_randcode.htm")
    Call<BaseResult> sendVerifyCode(@QueryMap Map<String, Object> params);

    @POST("api/mb/login_register.htm")
    Call<LoginRegisterResult> loginRegister(@QueryMap Map<String, Object> params);


    @POST("api/ct/sel_member_list.htm")
    Call<MemberIdNamesResult> selectMemberList(@QueryMap Map<String, Object> params);

    @POST("api/ct/delete_all_relatives.htm")
    Call<ClearRelativesResult> deleteAllRelatives(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/mb/edit_member_name.htm")
    Call<EditMemberResult> editMemberName(@FieldMap Map<String, Object> params);

    @POST("api/mb/login.htm")
    Call<LoginResult> login(@QueryMap Map<String, Object> params);

    @POST("api/mb/login_by_validate_code.htm")
    Call<LoginValidateCodeResult> loginByValidateCode(@QueryMap Map<String, Object> params);

    /**
     * register and confirmRegister share LoginRegisterResult with loginRegister, so a change to
     * that class changes how all three replies are parsed.
     */
    @POST("api/mb/register.htm")
    Call<LoginRegisterResult> register(@QueryMap Map<String, Object> params);

    @POST("api/mb/register_confirm.htm")
    Call<LoginRegisterResult> confirmRegister(@QueryMap Map<String, Object> params);

    @POST("api/mb/change_pwd.htm")
    Call<BaseResult> changePassword(@QueryMap Map<String, Object> params);

    @POST("api/mb/change_login_name.htm")
    Call<BaseResult> changeLoginName(@QueryMap Map<String, Object> params);

    @POST("api/mb/check_password.htm")
    Call<BaseResult> checkPassword(@QueryMap Map<String, Object> params);

    @POST("api/mb/change_phone_num.htm")
    Call<BaseResult> changePhoneNumber(@QueryMap Map<String, Object> params);

    @POST("api/mb/get_back_pwd.htm")
    Call<BaseResult> getBackPassword(@QueryMap Map<String, Object> params);

    @POST("api/mb/confirm_sex.htm")
    Call<BaseResult> confirmSex(@QueryMap Map<String, Object> params);

    @POST("api/ct/get_phone_num.htm")
    Call<ConfirmPhoneNumberResult> getPhoneNumber(@QueryMap Map<String, Object> params);

    @POST("api/mb/is_factor.htm")
    Call<FactorResult> isFactor(@QueryMap Map<String, Object> params);

    @POST("api/mb/token_verify.htm")
    Call<BaseResult> verifyToken(@QueryMap Map<String, Object> params);

    @POST("api/re/wallet_balance.htm")
    Call<BalanceResult> getWalletBalance(@QueryMap Map<String, Object> params);


}
