/*
 * Retrofit interface with two POSTs, one sending a LeanCloudMessage as the request body and the
 * other looking up a conversation id from query parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.result.SysConversationResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description: leancloud
 */

public interface LeanCloudService{
    /**
     * The configured converter serializes the message, and the String reply needs a converter that
     * can produce String.
     */
    @POST("1.1/rtm/messages")
    Call<String> sendMessage(@Body LeanCloudMessage message);

    @POST("api/inf/get_conversionid.htm")
    Call<SysConversationResult> getConversionId(@QueryMap Map<String, Object> params);
}
