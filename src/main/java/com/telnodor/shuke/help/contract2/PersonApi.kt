/*
 * Declares more Retrofit endpoints that return raw response bodies as RxJava Observables. Most are
 * form-encoded POSTs built from a field map. The GET methods instead append their map to the URL
 * as query parameters, and getMenuList takes no parameters at all. Each request is lazy: it goes
 * out on subscription and is repeated for every new subscriber. Most paths here lack a leading
 * slash and so resolve against the base URL's path, while the few starting with a slash resolve
 * from the host root.
 */
package com.telnodor.shuke.help.contract2

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface PersonApi {
    /**
     * 礼簿界面添加收礼或送礼
     */
    @POST("api/giftbook/giftbookAdd")
    @FormUrlEncoded
    fun addGiftbook(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 设置页面 修改个人设置
     */
    @POST("api/app/msetting/setMemberSetting")
    @FormUrlEncoded
    fun setMemberSetting(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 消息管理界面-关注我的
     */
    @POST("api/app/messages/attentionMessagesList")
    @FormUrlEncoded
    fun attentionMessagesList(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 礼簿界面删除收礼或送礼
     */
    @POST("api/giftbook/giftbookDel")
    @FormUrlEncoded
    fun deleteGiftbook(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * This is one of the four paths in this interface that start with a slash. It is resolved from
     * the host root and drops any path segment of the base URL, which the slash-less paths around
     * it keep.
     */
    @POST("/api/member/home")
    @FormUrlEncoded
    fun getMemberHome(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    @POST("api/album/delAlbum")
    @FormUrlEncoded
    fun delAlbum(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>


    /**
     * 个人中心
     */
    @POST("api/member/center")
    @FormUrlEncoded
    fun getMemberCenter(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 支付密码验证
     */
    @POST("api/app/user/checkPayPassword")
    @FormUrlEncoded
    fun checkPayPassword(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 未读消息的数据
     */
    @POST("api/app/user/countNoRead")
    @FormUrlEncoded
    fun countNoRead(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 礼簿界面删除渠道
     */
    @POST("api/giftbook/giftbookeventDel")
    @FormUrlEncoded
    fun deleteGiftbookEvent(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 认证
     */
    @POST("/api/member/attestation")
    @FormUrlEncoded
    fun attestation(@FieldMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取个人设置
     */
    @POST("api/app/msetting/getMySetting")
    @FormUrlEncoded
    fun getMySetting(@FieldMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * A non-2xx status is delivered to onError as an HttpException, not as a body. Only 2xx
     * replies reach the caller's parser, which must still check for any error the server reports
     * inside the body.
     */
    @POST("api/app/change/changeDetail")
    @FormUrlEncoded
    fun changeDetail(@FieldMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 礼簿渠道详情
     */
    @GET("api/giftbook/giftbookEventDetail")
    fun getGiftbookEventDetail(@QueryMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 黑名单数据
     */
    @POST("api/app/user/defriendList")
    @FormUrlEncoded
    fun defriendList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改登录密码
     */
    @POST("api/app/user/changePassword")
    @FormUrlEncoded
    fun changePassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 校验验证码
     */
    @POST("api/app/user/checkCode")
    @FormUrlEncoded
    fun checkCode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * Form encoding puts the password fields in the request body, so they do not appear in the
     * request line or URL.
     */
    @POST("api/app/user/editPassword")
    @FormUrlEncoded
    fun editPassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改当前用户的支付密码
     */
    @POST("api/app/user/changePayPassword")
    @FormUrlEncoded
    fun changePayPassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 根据好友ID获取该好友信息
     */
    @POST("/api/member/getUserInfoById")
    @FormUrlEncoded
    fun getUserInfoById(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 积分页面数据
     */
    @POST("api/app/integral/IntegralDetail")
    @FormUrlEncoded
    fun getIntegralDetail(@FieldMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 消息管理界面-我的评论
     */
    @POST("api/app/messages/commentMessagesList")
    @FormUrlEncoded
    fun commentMessagesList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 资金明细数据
     */
    @POST("api/app/money/MoneyDetail")
    @FormUrlEncoded
    fun getMoneyDetail(@FieldMap map: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 邀请码的接口
     */
    @POST("api/app/integral/invitationOrder")
    @FormUrlEncoded
    fun invitationOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 礼簿主页面
     */
    @GET("api/giftbook/home")
    fun getGiftbookHome(@QueryMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取礼簿种类以显示
     */
    @GET("api/giftbook/getGiftbookDetailList")
    fun getGiftbookDetailList(@QueryMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 验证当前实名认证状态
     */
    @GET("/api/member/checkAuth")
    fun checkAuth(@QueryMap map: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改礼簿渠道
     */
    @POST("api/giftbook/modifyGiftbookevent")
    @FormUrlEncoded
    fun modifyGiftbookEvent(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 获取验证token
     */
    @POST("api/app/userreal/DescribeVerifyToken")
    @FormUrlEncoded
    fun describeVerifyToken(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 请求验证结果
     */
    @POST("api/app/userreal/DescribeVerifyResult")
    @FormUrlEncoded
    fun describeVerifyResult(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 消息管理界面-邀请我的
     */
    @POST("api/app/messages/invitationMessagesList")
    @FormUrlEncoded
    fun invitationMessagesList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 消息管理界面-赞我的
     */
    @POST("api/app/messages/praiseMessagesList")
    @FormUrlEncoded
    fun praiseMessagesList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 消息管理界面-小助手
     */
    @POST("api/app/messages/serverMessagesList")
    @FormUrlEncoded
    fun serverMessagesList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 消息列表通知详情-现场汇
     */
    @POST("api/app/notice/noticeMessagesList")
    @FormUrlEncoded
    fun noticeMessagesList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 意见反馈。
     */
    @POST("api/app/feedback/feedback")
    @FormUrlEncoded
    fun feedback(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取菜单列表
     */
    @GET("api/member/getMenuList")
    fun getMenuList(): Observable<ResponseBody>

    /**
     * 消息管理界面-消息详情
     */
    @POST("api/app/messages/messageInfo")
    @FormUrlEncoded
    fun messageInfo(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * Disposing the subscription while the request is in flight cancels the underlying OkHttp
     * call.
     */
    @POST("api/app/user/editPhone")
    @FormUrlEncoded
    fun editPhone(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The subscriber owns the returned ResponseBody and must read it fully or close it so the
     * connection can be released or reused.
     */
    @POST("api/app/money/incomeMoneyDetail")
    @FormUrlEncoded
    fun incomeMoneyDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>
}
