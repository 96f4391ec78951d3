/*
 * Declares Retrofit endpoints for topics: listing, searching and recommending, collecting,
 * details, comments, likes, deletion and sharing. Listing, search, recommendation and my-collect
 * all parse into TopicThemeList, so one model serves every topic list. Search, my-collect and
 * comment publishing send a form body through @FieldMap with @FormUrlEncoded. The rest put their
 * map into the URL query.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.activity.topic.model.TopicComList;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.activity.topic.model.TopicDetailsM;
import com.kp5000.Main.activity.topic.model.TopicThemeList;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * getTopicCommentList and getTopicComment post to the same topic_comment_detail path. They differ
 * only in parsing the reply as TopicComList or as TopicComment, so the caller picks the shape by
 * choosing the method.
 */
public interface TopicService {
    //获取话题列表
    @POST("api/find/topic_list.htm")
    Call<TopicThemeList> getTopicList(@QueryMap Map<String,Object> maps);
    //获取我的收藏列表
    @POST("api/find/topic_my_collect.htm")
    @FormUrlEncoded
    Call<TopicThemeList> getMyCollectTopics(@FieldMap Map<String,Object> maps);
    //收藏或者取消收藏
    @POST("api/find/topic_collect.htm")
    Call<BaseResult> collectTopic(@QueryMap Map<String,Object> maps);
    //获取话题详情
    @POST("api/find/topic_detail.htm")
    Call<TopicDetailsM> getTopicDetail(@QueryMap Map<String,Object> maps);
    //获取话题评论
    @POST("api/find/topic_comment_detail.htm")
    Call<TopicComList> getTopicCommentList(@QueryMap Map<String,Object> maps);
    //获取评论
    @POST("api/find/topic_comment_detail.htm")
    Call<TopicComment> getTopicComment(@QueryMap Map<String,Object> maps);
    //点赞或者取消点赞
    @POST("api/find/topic_comment_laud.htm")
    Call<BaseResult> laudTopicComment(@QueryMap Map<String,Object> maps);
    //发表话题评论
    @POST("api/find/publish_topic_comment.htm")
    @FormUrlEncoded
    Call<TopicComment> publishTopicComment(@FieldMap Map<String,Object> maps);
    //话题搜索
    @POST("api/find/topic_list_search.htm")
    @FormUrlEncoded
    Call<TopicThemeList> searchTopicList(@FieldMap Map<String,Object> maps);
    //删除评论
    @POST("api/find/del_topic_comment.htm")
    Call<BaseResult> deleteTopicComment(@QueryMap Map<String,Object> maps);
    //分享话题
    @POST("api/find/topic_share.htm")
    Call<TaskShareResult> shareTopic(@QueryMap Map<String,Object> maps);
    //话题推荐
    @POST("api/find/recommend_topic_list.htm")
    Call<TopicThemeList> getRecommendTopicList(@QueryMap Map<String,Object> maps);

}
