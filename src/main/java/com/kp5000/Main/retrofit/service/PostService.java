/*
 * Forum endpoints under api/find for listing, detail, comments, lauds, deletion, sharing, newest
 * posts and recommended videos. The four feed methods share PostListResult, so one parser serves
 * the main, hot, related and own-post lists. publishPostComment is the only method that sends a
 * form body.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.retrofit.model.PostVideo;
import com.kp5000.Main.retrofit.model.RecentlyPostResult;
import com.kp5000.Main.retrofit.result.PostCategoryResult;
import com.kp5000.Main.retrofit.result.PostCommentListResult;
import com.kp5000.Main.retrofit.result.PostListResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Each method is a POST whose map goes into the URL query string unless the method is marked
 * form-encoded. A Call can run only once, so each request needs a fresh Call or a clone of one.
 */
public interface PostService {
    //微博主界面
    @POST("api/find/forum_list.htm")
    Call<PostListResult> listPosts(@QueryMap Map<String, Object> params);

    //微博推荐话题
    @POST("api/find/forum_hot_list.htm")
    Call<PostListResult> listHotPosts(@QueryMap Map<String, Object> params);

    //微博与我相关
    @POST("api/find/find_me_relation.htm")
    Call<PostListResult> listRelationPosts(@QueryMap Map<String, Object> params);

    //微博分类
    @POST("api/find/forum_type_list.htm")
    Call<PostCategoryResult> listPostCategories(@QueryMap Map<String, Object> params);

    /**
     * laudPostComment and laudPost target separate endpoints, and both return only a BaseResult.
     */
    @POST("api/find/forum_comment_laud.htm")
    Call<BaseResult> laudPostComment(@QueryMap Map<String, Object> params);

    //我的微博：type 1 发布的，2 评论过的，3 点赞过的
    @POST("api/find/my_forum_list.htm")
    Call<PostListResult> getMyPostList(@QueryMap Map<String, Object> params);

    @POST("api/find/forum_laud.htm")
    Call<BaseResult> laudPost(@QueryMap Map<String, Object> params);

    @POST("api/find/del_forum.htm")
    Call<BaseResult> deletePost(@QueryMap Map<String, Object> params);

    /**
     * getPostDetail reads its reply straight into the Post model instead of a result wrapper, and
     * publishPostComment likewise returns a PostComment.
     */
    @POST("api/find/forum_detail.htm")
    Call<Post> getPostDetail(@QueryMap Map<String, Object> params);

    @POST("api/find/forum_comment_detail.htm")
    Call<PostCommentListResult> getPostCommentList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/find/publish_forum_comment.htm")
    Call<PostComment> publishPostComment(@FieldMap Map<String, Object> params);

    @POST("api/find/del_forum_comment.htm")
    Call<BaseResult> deletePostComment(@QueryMap Map<String, Object> params);

    @POST("api/find/forum_newest.htm")
    Call<RecentlyPostResult> getNewestPosts(@QueryMap Map<String, Object> params);

    @POST("api/find/forum_share.htm")
    Call<BaseResult> sharePost(@QueryMap Map<String, Object> params);

    /**
     * listRecommendVideos reads its reply into the PostVideo model rather than into a list result
     * type.
     */
    @POST("api/find/recommend_video_list.htm")
    Call<PostVideo> listRecommendVideos(@QueryMap Map<String, Object> params);
}
