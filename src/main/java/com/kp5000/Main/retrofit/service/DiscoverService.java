/*
 * Retrofit interface with one POST that fetches topic banners, sending its map as query
 * parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.BannerListResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description : 发现相关service
 */
public interface DiscoverService {
    /**
     * A null key or value in the map makes Retrofit throw while building the request.
     */
    @POST("api/find/topic_banner_list.htm")
    Call<BannerListResult> listTopicBanners(@QueryMap Map<String, Object> params);
}
