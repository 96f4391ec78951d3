package com.kp5000.Main.aversion3.find.dao;

import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 发现api
 */
public interface FindService {


    /**
     * 发布卡片
     */
    @FormUrlEncoded
    @POST("api/card/publish_card.htm")
    Call<PostsCommentDtlBean> publishCard(@FieldMap Map<String, Object> map);


}
