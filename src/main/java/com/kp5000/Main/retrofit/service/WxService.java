/*
 * Declares Retrofit POST endpoints under api/weixin to fetch account details, withdraw cash and
 * log in. Every parameter travels as URL query text.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.WxMemberResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface WxService {
  //获取账号信息
  @POST("api/weixin/get_member_weixin.htm")
  Call<WxMemberResult> getMemberWeixin(@QueryMap Map<String,Object> map);

  //微信提现
  @POST("api/weixin/wx_withdraw_cash.htm")
  Call<BaseResult> withdrawWxCash(@QueryMap Map<String,Object> map);

  /**
   * Parsed into WxMemberResult, the same type getMemberWeixin returns, so one model serves both
   * calls.
   */
  @POST("api/weixin/wx_login.htm")
  Call<WxMemberResult> loginWx(@QueryMap Map<String,Object> map);
}
