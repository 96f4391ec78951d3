/*
 * Declares Retrofit POST endpoints to report forum comments and topic comments and to list forum
 * reports. Each sends its map as URL query parameters; the two reports read back BaseResult, and
 * the list reads WhistleBlowingResult.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.WhistleBlowingResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface WhistleBlowingService {
    //论坛评论举报
    @POST("api/find/report_forum_comment.htm")
    Call<BaseResult> reportForumComment(@QueryMap Map<String,Object> maps);
    //话题评论举报
    @POST("api/find/report_topic_comment.htm")
    Call<BaseResult> reportTopicComment(@QueryMap Map<String,Object> maps);
    //获取论坛举报列表
    @POST("api/find/forum_report_list.htm")
    Call<WhistleBlowingResult> getForumReportList(@QueryMap Map<String,Object> maps);
}
