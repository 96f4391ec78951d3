/*
 * Retrofit declarations for the search page: a content search and an add-relative call. Both are
 * form-encoded POSTs that take a map built by the caller.
 */
package com.kp5000.Main.aversion3.knotification;

import com.kp5000.Main.aversion3.knotification.bean.MemberDataInfo;
import com.kp5000.Main.aversion3.knotification.bean.SearchAllResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//搜索内容
public interface SearchService {
    /**
     * Form fields travel in the request body, so the search parameters stay out of the URL.
     */
    @FormUrlEncoded
    @POST("api/card/search_content.htm")
    Call<SearchAllResult> searchContent(@FieldMap Map<String, Object> map);

    //搜索页添加亲友
    @FormUrlEncoded
    @POST("api/five/add_know_relative.htm")
    Call<MemberDataInfo> addKnowRelative(@FieldMap Map<String,Object> map);
}
