/*
 * Lists forum topic types as a query-string POST and publishes a forum post as a form body.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.NewTopicTypeResult;
import com.kp5000.Main.retrofit.result.postResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NewTopicTypeService {
    /**
     * PostService.listPostCategories posts to this same path but parses the reply as
     * PostCategoryResult.
     */
    @POST("api/find/forum_type_list.htm")
    Call<NewTopicTypeResult> listTopicTypes(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/find/publish_forum.htm")
    Call<postResult> publishForum(@FieldMap Map<String, Object> params);

}
