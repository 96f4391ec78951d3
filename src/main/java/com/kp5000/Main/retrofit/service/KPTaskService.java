/*
 * Retrofit interface for task endpoints: list coupon tasks, fetch second-level task detail, fetch
 * share data and send a weather message. The first three are POSTs with query parameters, while
 * sendWeatherMessage sends a form-encoded body.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.activity.kpTask.model.KpTaskItemsResult;
import com.kp5000.Main.activity.kpTask.model.TaskShare;
import com.kp5000.Main.activity.kpTask.model.kpTaskList;
import com.kp5000.Main.api.result.BaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface KPTaskService {
    @POST("api/inf/coupon_task_list.htm")
    Call<kpTaskList> listCouponTasks(@QueryMap Map<String, Object> params);
    @POST("api/inf/coupon_second_task_dtl.htm")
    Call<KpTaskItemsResult> getSecondCouponTaskDetail(@QueryMap Map<String, Object> params);
    @POST("api/inf/deeluo_share.htm")
    Call<TaskShare> shareDeeluo(@QueryMap Map<String, Object> params);
    /**
     * The only form-encoded call in this interface, so its map goes into the body.
     */
    @FormUrlEncoded
    @POST("api/inf/send_weather_message.htm")
    Call<BaseResult> sendWeatherMessage(@FieldMap Map<String, Object> params);
}
