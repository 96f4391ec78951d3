/*
 * Declares the HTTP endpoints as a Retrofit service. Each method carries its request line in an
 * annotation, and Retrofit builds the call from it against the base URL the service was created
 * with. Every method but getDistrict is a form-encoded POST whose @FieldMap map becomes the form
 * fields. A null value in that map makes Retrofit reject the request, so the Any? value type does
 * not let callers drop a field by passing null. Every method returns an RxJava Observable of the
 * raw ResponseBody, so parsing the JSON and closing the body are left to the subscriber.
 */
package com.telnodor.shuke.help.mvp

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 接口
 */
@JvmSuppressWildcards
interface UserApi {

    /**
     * 使用短信验证码登录
     */
    @FormUrlEncoded
    @POST("api/login/mobileSmsLogin")
    fun mobileSmsLogin(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Sits under api/login, like mobileSmsLogin, checkCode, reg and findpwd, whereas oneKeyLogin,
     * fastLogin and loginByPhone use api/app/auth. The login calls therefore span two path
     * prefixes.
     */
    @FormUrlEncoded
    @POST("api/login/oauth")
    fun oauthLogin(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/sms/sendCode")
    fun sendSmsCode(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("api/login/checkCode")
    fun checkCode(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/login/reg")
    fun register(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/login/findpwd")
    fun findPassword(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Takes the same loose form-map shape as the login calls. The interface fixes no field names
     * here, so callers must match the keys the server expects themselves.
     */
    @FormUrlEncoded
    @POST("api/app/user/sevenDaysData")
    fun getSevenDaysData(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("api/app/auth/oneKeyLogin")
    fun oneKeyLogin(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * 快捷登录
     */
    @FormUrlEncoded
    @POST("api/app/auth/fastLogin")
    fun fastLogin(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("api/app/auth/loginByPhone")
    fun loginByPhone(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 获取职业
     */
    @FormUrlEncoded
    @POST("api/app/jobs/getJobs")
    fun getJobs(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * Like getJobs just above, this is a lookup call sent under its own path prefix,
     * api/app/fieldtype, rather than under api/app/user.
     */
    @FormUrlEncoded
    @POST("api/app/fieldtype/getFieldType")
    fun getFieldType(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * 获取地址信息
     */
    @GET("v3/config/district?key=YOUR_AMAP_KEY&keywords=中国&subdistrict=3&extensions=base")
    fun getDistrict(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/app/user/checkCodeNotLogin")
    fun checkCodeNotLogin(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>


    /**
     * 设置个性签名
     */
    @FormUrlEncoded
    @POST("api/app/user/setSignature")
    fun setSignature(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 生成用户名
     */
    @FormUrlEncoded
    @POST("api/app/user/getRandNickName")
    fun getRandNickName(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("api/app/user/setSex")
    fun setSex(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @POST("api/app/user/changeNickName")
    fun changeNickName(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 修改用户头像
     */
    @FormUrlEncoded
    @POST("api/app/user/changeHeaderPic")
    fun changeHeaderPic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 绑定邀请码
     */
    @FormUrlEncoded
    @POST("api/app/user/setParentInvitationCode")
    fun setParentInvitationCode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改用户职业
     */
    @FormUrlEncoded
    @POST("api/app/user/setJob")
    fun setJob(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改月收入
     */
    @FormUrlEncoded
    @POST("api/app/user/setMonthIncome")
    fun setMonthIncome(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * Uses the api/album prefix, outside the api/app/user group around it, so it shares only the
     * base URL with its neighbours.
     */
    @FormUrlEncoded
    @POST("api/album/getAlbumDetailList")
    fun getAlbumDetailList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * The path keeps the capital M of MyInfo exactly as written. Retrofit sends the annotation's
     * path unchanged, and a server may treat URL paths as case-sensitive.
     */
    @FormUrlEncoded
    @POST("api/app/user/MyInfo")
    fun getMyInfo(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 修改地址
     */
    @FormUrlEncoded
    @POST("api/app/user/setAreas")
    fun setAreas(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改籍贯
     */
    @FormUrlEncoded
    @POST("api/app/user/setHometownAreas")
    fun setHometownAreas(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 修改学校
     */
    @FormUrlEncoded
    @POST("api/app/user/setSchool")
    fun setSchool(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 获取会员中心
     */
    @FormUrlEncoded
    @POST("api/member/center")
    fun getMemberCenter(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * Lives under api/app/topupoptions, next to getMemberCenter's api/member/center. The two share
     * no path prefix beyond api.
     */
    @FormUrlEncoded
    @POST("api/app/topupoptions/getOptions")
    fun getTopupOptions(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 设置生日和性别
     */
    @FormUrlEncoded
    @POST("api/app/user/setBirthAndSex")
    fun setBirthAndSex(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 设置生日
     */
    @FormUrlEncoded
    @POST("api/app/user/setBirthday")
    fun setBirthday(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/app/user/forgotPassword")
    fun forgotPassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 支付宝授权
     */
    @FormUrlEncoded
    @POST("api/app/user/aliAccredit")
    fun aliAccredit(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 绑定支付宝
     */
    @FormUrlEncoded
    @POST("api/common/common/bindAlipay")
    fun bindAlipay(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("api/app/user/bindWechat")
    fun bindWechat(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 解绑微信
     */
    @FormUrlEncoded
    @POST("api/app/user/cancelBindWechat")
    fun cancelBindWechat(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取用户自己的文章
     */
    @FormUrlEncoded
    @POST("api/member/getUserSelfArticle")
    fun getUserSelfArticle(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * Posts under api/app/user, like most calls from setSignature onward, while getUserSelfArticle
     * just above uses api/member. The method name mirrors the path segment word for word.
     */
    @FormUrlEncoded
    @POST("api/app/user/getNickNameAndHeaderPicByInvitationCode")
    fun getNickNameAndHeaderPicByInvitationCode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 我的足迹
     */
    @FormUrlEncoded
    @POST("api/app/user/myVisitMember")
    fun getMyVisitMember(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 读取访客
     */
    @FormUrlEncoded
    @POST("api/app/user/readVisitor")
    fun readVisitor(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 解除支付宝绑定
     */
    @FormUrlEncoded
    @POST("api/common/common/cancelBindAlipay")
    fun cancelBindAlipay(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 更换背景图
     */
    @FormUrlEncoded
    @POST("api/app/user/changeBackgroundImage")
    fun changeBackgroundImage(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


}
