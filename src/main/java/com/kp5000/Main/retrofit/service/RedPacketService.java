/*
 * Covers red-packet endpoints, mostly under api/ny, with a few under api/inf, api/re and api/love.
 * The lookups pass their map as query parameters, while the two red-envelope senders post a form
 * body. The result types come from both the api.result and the retrofit.result packages.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.CucurbitCheatsResult;
import com.kp5000.Main.api.result.RedPacketPowerListResult;
import com.kp5000.Main.api.result.SendRedPacketResult;
import com.kp5000.Main.retrofit.result.AddPowerResult;
import com.kp5000.Main.retrofit.result.AssiMemberResult;
import com.kp5000.Main.retrofit.result.AssiMoneyResult;
import com.kp5000.Main.retrofit.result.ControlMenuResult;
import com.kp5000.Main.retrofit.result.DowntimeResult;
import com.kp5000.Main.retrofit.result.GetMoneyResult;
import com.kp5000.Main.retrofit.result.PreActiRusult;
import com.kp5000.Main.retrofit.result.RedPacketPowerResult;
import com.kp5000.Main.retrofit.result.WorkMoneyDetailResult;
import com.kp5000.Main.retrofit.result.worship.RedPacketDetailResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The interface holds no state. Each method describes one HTTP request, and each invocation of the
 * Retrofit-created implementation builds a new Call.
 */
public interface RedPacketService {

    @POST("api/ny/power_member_list.htm")
    Call<RedPacketPowerResult> listPowerMembers(@QueryMap Map<String, Object> params);

    @POST("api/ny/power_list.htm")
    Call<RedPacketPowerListResult> listPowers(@QueryMap Map<String, Object> params);

    @POST("api/ny/get_work_money_detail.htm")
    Call<WorkMoneyDetailResult> getWorkMoneyDetail(@QueryMap Map<String, Object> params);

    @POST("api/ny/down_time.htm")
    Call<DowntimeResult> getDownTime(@QueryMap Map<String, Object> params);

    /**
     * inviteMember reuses DowntimeResult, the type that getDownTime returns. Both replies are
     * parsed with that one class, so changing its fields affects both calls.
     */
    @POST("api/ny/invite_member.htm")
    Call<DowntimeResult> inviteMember(@QueryMap Map<String, Object> params);

    @POST("api/ny/pre_acti.htm")
    Call<PreActiRusult> getPreActivity(@QueryMap Map<String, Object> params);
    
    @POST("api/ny/get_work_money.htm")
    Call<GetMoneyResult> getWorkMoney(@QueryMap Map<String, Object> params);
    
    @POST("api/ny/ins_power.htm")
    Call<AddPowerResult> addPower(@QueryMap Map<String, Object> params);
    
    @POST("api/ny/get_assi_member_money.htm")
    Call<AssiMoneyResult> getAssistantMoney(@QueryMap Map<String, Object> params);

    @POST("api/inf/control_menu.htm")
    Call<ControlMenuResult> getControlMenu(@QueryMap Map<String, Object> params);

    @POST("api/re/query_birthday_red_envelope_list.htm")
    Call<RedPacketDetailResult> listBirthdayRedEnvelopes(@QueryMap Map<String, Object> params);

    /**
     * sendRedEnvelope targets send_red_envelope2 under api/re, and sendBirthRedEnvelope targets a
     * path under api/love. Both parse their reply into SendRedPacketResult.
     */
    @FormUrlEncoded
    @POST("api/re/send_red_envelope2.htm")
    Call<SendRedPacketResult> sendRedEnvelope(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/love/send_birth_red_envelope.htm")
    Call<SendRedPacketResult> sendBirthRedEnvelope(@FieldMap Map<String, Object> params);

    @POST("api/ny/get_assi_members.htm")
    Call<AssiMemberResult> listAssistants(@QueryMap Map<String, Object> params);

    /**
     * getCucurbitDetail reads its reply into CucurbitCheatsResult from the api.result package and
     * posts query parameters like the other lookups.
     */
    @POST("api/ny/get_gourd_dtl.htm")
    Call<CucurbitCheatsResult> getCucurbitDetail(@QueryMap Map<String, Object> params);

}
