/*
 * Retrofit interface for endpoints under api/dp and api/mb: viewing a list and its detail,
 * updating a cover, deleting an entry or comment, adding a comment and fetching recent entries.
 * Each method is a POST. All except addLifeDripComment pass their map as query parameters, while
 * that one sends a form-encoded body. Each returns an unstarted Call that runs only on execute or
 * enqueue.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.AddCommentResult;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.retrofit.result.RecentLifeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CircleService {
    @POST("api/dp/view_life_drip.htm")
    Call<LifeDripListResult> viewLifeDrip(@QueryMap Map<String, Object> params);

    @POST("api/dp/update_life_drip_cover.htm")
    Call<BaseResult> updateLifeDripCover(@QueryMap Map<String, Object> params);

    @POST("api/dp/del_life_drip.htm")
    Call<BaseResult> deleteLifeDrip(@QueryMap Map<String, Object> params);

    @POST("api/dp/del_life_drip_comment.htm")
    Call<BaseResult> deleteLifeDripComment(@QueryMap Map<String, Object> params);

    /**
     * Form encoding keeps the comment fields in the request body instead of the URL.
     */
    @FormUrlEncoded
    @POST("api/dp/add_life_drip_comment.htm")
    Call<AddCommentResult> addLifeDripComment(@FieldMap Map<String, Object> params);

    @POST("api/dp/view_life_drip_detail.htm")
    Call<LifeDripListResult> viewLifeDripDetail(@QueryMap Map<String, Object> params);

    @POST("api/mb/recent_life_drip.htm")
    Call<RecentLifeResult> getRecentLifeDrip(@QueryMap Map<String, Object> params);
}
