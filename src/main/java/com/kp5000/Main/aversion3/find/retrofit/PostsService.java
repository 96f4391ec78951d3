/*
 * Declares the Retrofit endpoints behind the find feed. They cover loading the feed and post
 * details, comments and replies, liking, commenting, collecting, hiding, deleting and sharing, and
 * listing the user's own liked, commented, published and collected posts. Comment, like, publish,
 * reply and comment-deletion calls come in pairs: an article version and a resource version on
 * separate endpoints that share a response type. Callers build each parameter map themselves, and
 * every call returns a Call that must be executed or enqueued to reach the server.
 */
package com.kp5000.Main.aversion3.find.retrofit;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.model.FindListResult;
import com.kp5000.Main.aversion3.find.model.PostsBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentsBean;
import com.kp5000.Main.aversion3.find.model.ReplyCommentByIDBean;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PostsService {
    //发现列表
    @POST("api/card/card_index.htm")
    Call<FindListResult> loadFindList(@QueryMap Map<String,Object> map);

    //获取动态详情
    @POST("api/card/card_detail.htm")
    Call<PostsBean> loadPostDetail(@QueryMap Map<String,Object> map);

    //获取评论列表
    @POST("api/card/card_comment_detail.htm")
    Call<PostsCommentsBean> loadPostComments(@QueryMap Map<String,Object> map);

    //获取文件（资源）评论列表
    @POST("api/card/card_resource_comment_detail.htm")
    Call<PostsCommentsBean> loadResourcePostComments(@QueryMap Map<String,Object> map);

    //点赞
    @POST("api/card/card_laud.htm")
    Call<BaseResult> likePost(@QueryMap Map<String,Object> map);

    //点赞(资源)
    @POST("api/card/card_resource_dtl_laud.htm")
    Call<BaseResult> likeResourcePost(@QueryMap Map<String,Object> map);

    //发布文章评论
    @FormUrlEncoded
    @POST("api/card/publish_card_comment.htm")
    Call<PostsCommentDtlBean> publishPostComment(@FieldMap Map<String,Object> map);

    //发布文件（资源）评论
    @FormUrlEncoded
    @POST("api/card/publish_card_resource_dtl_comment.htm")
    Call<PostsCommentDtlBean> publishResourceComment(@FieldMap Map<String,Object> map);

    //文章评论点赞
    @POST("api/card/card_comment_laud.htm")
    Call<BaseResult> likePostComment(@QueryMap Map<String,Object> map);

    //文件（资源）评论点赞
    @POST("api/card/card_resource_dtl_comment_laud.htm")
    Call<BaseResult> likeResourceComment(@QueryMap Map<String,Object> map);

    //评论的回复列表
    @POST("api/card/card_comment_reply_me.htm")
    Call<ReplyCommentByIDBean> loadCommentReplies(@QueryMap Map<String,Object> map);

    //文件（资源的）评论的回复列表
    @POST("api/card/card_resource_dtl_comment_reply_me.htm")
    Call<ReplyCommentByIDBean> loadResourceCommentReplies(@QueryMap Map<String,Object> map);

    //收藏
    @POST("api/card/collect_card.htm")
    Call<BaseResult> collectPost(@QueryMap Map<String,Object> map);

    //隐藏
    @POST("api/card/hide_card.htm")
    Call<BaseResult> hidePost(@QueryMap Map<String,Object> map);

    //删除文章
    @POST("api/card/card_del.htm")
    Call<BaseResult> deletePost(@QueryMap Map<String,Object> map);

    //删除文件资源的评论
    @POST("api/card/card_resource_dtl_comment_del.htm")
    Call<BaseResult> deleteResourceComment(@QueryMap Map<String,Object> map);

    //删除文章的评论
    @POST("api/card/card_comment_del.htm")
    Call<BaseResult> deletePostComment(@QueryMap Map<String,Object> map);

    //分享成功
    @POST("api/card/card_share.htm")
    Call<TaskShareResult> sharePost(@QueryMap Map<String,Object> map);

    /**
     * Returns FindListResult like the main feed, so the liked list has the same response shape as
     * the feed.
     */
    @POST("api/card/card_mine_laud.htm")
    Call<FindListResult> loadMineLiked(@QueryMap Map<String,Object> map);

    /**
     * The commented list also parses into the feed's FindListResult shape.
     */
    @POST("api/card/card_mine_comment.htm")
    Call<FindListResult> loadMineCommented(@QueryMap Map<String,Object> map);

    /**
     * The published list shares the feed's response shape as well.
     */
    @POST("api/card/card_mine_publish.htm")
    Call<FindListResult> loadMinePublished(@QueryMap Map<String,Object> map);

    /**
     * The collected list uses the same FindListResult shape, matching the other three personal
     * lists above.
     */
    @POST("api/card/card_mine_collection.htm")
    Call<FindListResult> loadMineCollected(@QueryMap Map<String,Object> map);

}
