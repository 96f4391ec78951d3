/*
 * Declares Retrofit endpoints that each POST a form-encoded map of fields to a server path and
 * return the raw response body as an RxJava Observable. Retrofit builds the implementation at
 * runtime from the annotations, so these declarations carry no logic of their own. Callers choose
 * the keys in each map, subscribe, and parse the body themselves. Nothing is sent until the
 * Observable is subscribed.
 */
package com.telnodor.shuke.help.contract2

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Kotlin would otherwise compile Map<String, Any?> to a wildcard type in the Java signature.
 * Retrofit rejects parameter types that contain wildcards when it validates a method, so this
 * annotation is what keeps every method here callable.
 */
@JvmSuppressWildcards
interface MainApi {
    @POST("/api/renmai/getFamilyGateList")
    @FormUrlEncoded
    fun getFamilyGateList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The body is returned whatever it contains. Through the RxJava adapter a non-2xx status
     * arrives at onError as an HttpException rather than as a body, so failures the server reports
     * inside a 2xx body can only be detected by the caller's parsing.
     */
    @POST("/api/member/modifyBaseInfo")
    @FormUrlEncoded
    fun modifyBaseInfo(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/staff/updateContact")
    @FormUrlEncoded
    fun updateContact(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The returned Observable is cold, so a retry operator or a second subscription sends the
     * request again each time.
     */
    @POST("/api/sms/sendCode")
    @FormUrlEncoded
    fun sendCode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/renmai/getCityData")
    @FormUrlEncoded
    fun getCityData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * This path has no leading slash, unlike the others here, so Retrofit resolves it against the
     * base URL's own path instead of the host root. The two resolve alike only when the base URL
     * has no path segment beyond the root.
     */
    @POST("api/staff/dealNodealData")
    @FormUrlEncoded
    fun dealNodealData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/member/modifyUserLifeplace")
    @FormUrlEncoded
    fun modifyUserLifeplace(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * Form encoding puts the submitted fields in the request body, not in the URL query.
     */
    @POST("/api/member/updatePassword")
    @FormUrlEncoded
    fun updatePassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/wallet/getReadPackList")
    @FormUrlEncoded
    fun getReadPackList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/signin/doSign")
    @FormUrlEncoded
    fun doSign(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/staff/getFamilyCall")
    @FormUrlEncoded
    fun getFamilyCall(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取个人的主要信息
     */
    @POST("/api/member/getUserSelfArticle")
    @FormUrlEncoded
    fun getUserSelfArticle(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 生日列表
     */
    @POST("/api/birthday/getListData")
    @FormUrlEncoded
    fun getBirthdayListData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 首页签到数据
     */
    @POST("/api/signin/getHomeData")
    @FormUrlEncoded
    fun getHomeData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 地址列表
     */
    @POST("/api/address/getAddressList")
    @FormUrlEncoded
    fun getAddressList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取产品介绍
     */
    @POST("/api/feedback/getIntroUrl")
    @FormUrlEncoded
    fun getIntroUrl(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 举报
     */
    @POST("/api/member/jubaoUser")
    @FormUrlEncoded
    fun jubaoUser(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/birthday/getGreetingCard")
    @FormUrlEncoded
    fun getGreetingCard(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    //根据个人信息获取所有列表
    @POST("/api/renmai/getMoreInfoData")
    @FormUrlEncoded
    fun getMoreInfoData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    //获取更多个人信息列表
    @POST("/api/renmai/getMoreInfoDataList")
    @FormUrlEncoded
    fun getMoreInfoDataList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    //添加联系人
    @POST("/api/staff/addContact")
    @FormUrlEncoded
    fun addContact(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    //删除联系人
    @POST("/api/staff/deleteRelation")
    @FormUrlEncoded
    fun deleteRelation(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    //解除银行卡绑定
    @POST("/api/bank/unbindBankcard")
    @FormUrlEncoded
    fun unbindBankcard(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 我的关注
    * */
    @POST("/api/member/getGuanzhuList")
    @FormUrlEncoded
    fun getGuanzhuList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 校验短信验证码
    * */
    @POST("/api/login/checkCode")
    @FormUrlEncoded
    fun checkCode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 个人动态举报
    * */
    @POST("/api/dynamic/jubao")
    @FormUrlEncoded
    fun jubao(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 获取联系人和权限
    * */
    @POST("/api/staff/getContactAndPriv2")
    @FormUrlEncoded
    fun getContactAndPriv2(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 钱包模块账户列表
    * */
    @POST("/api/wallet/getBlanceList")
    @FormUrlEncoded
    fun getBlanceList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/address/delAddress")
    @FormUrlEncoded
    fun delAddress(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 获取个人信息详细资料
    * */
    @POST("/api/member/getBaseInfo")
    @FormUrlEncoded
    fun getBaseInfo(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 申请添加好友
    * */
    @POST("/api/addressbook/addFriend")
    @FormUrlEncoded
    fun addFriend(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 修改银行卡信息
    * */
    @POST("/api/bank/modifyBankcard")
    @FormUrlEncoded
    fun modifyBankcard(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 设置默认地址
    * */
    @POST("/api/address/setDefaultAddress")
    @FormUrlEncoded
    fun setDefaultAddress(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 更新个人支付密码
    * */
    @POST("/api/member/updatePayPassword")
    @FormUrlEncoded
    fun updatePayPassword(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 获取问题列表
    * */
    @POST("/api/feedback/getQuestionList")
    @FormUrlEncoded
    fun getQuestionList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The call only fires on subscription, and disposing the subscription before the reply arrives
     * cancels the underlying HTTP call.
     */
    @POST("/api/member/zhuxiao")
    @FormUrlEncoded
    fun zhuxiao(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/staff/getNoDealContact")
    @FormUrlEncoded
    fun getNoDealContact(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 获取群聊二维码
    * */
    @POST("/api/addressbook/getGroupQrcode")
    @FormUrlEncoded
    fun getGroupQrcode(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 绑定银行卡列表
    * */
    @POST("/api/bank/getList")
    @FormUrlEncoded
    fun getBankList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
    * 更新学历信息
    * */
    @POST("/api/member/modifyUserEdu")
    @FormUrlEncoded
    fun modifyUserEdu(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The capital R in this path is sent exactly as written, and whether it matches the lowercase
     * paths depends on the server.
     */
    @POST("/api/Renmai/getRandomData")
    @FormUrlEncoded
    fun getRandomData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *
     * 获取联系人的所有联系电话
     */
    @POST("/api/staff/getAllRelativeCall")
    @FormUrlEncoded
    fun getAllRelativeCall(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *
     * 意见反馈
     */
    @POST("/api/feedback/doPost")
    @FormUrlEncoded
    fun doPost(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 更换手机号
     */
    @POST("/api/member/updatephone")
    @FormUrlEncoded
    fun updatePhone(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/member/modifyUserWork")
    @FormUrlEncoded
    fun modifyUserWork(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @POST("/api/address/modifyAddress")
    @FormUrlEncoded
    fun modifyAddress(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    @POST("/api/member/checkPassword")
    @FormUrlEncoded
    fun checkPassword(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     *
     * 我的二维码
     */
    @POST("/api/member/getMyQrcode")
    @FormUrlEncoded
    fun getMyQrcode(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * The capital A here is likewise sent as written, as with the getRandomData path.
     */
    @POST("/api/Addressbook/getListData")
    @FormUrlEncoded
    fun getAddressbookListData(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>


    /**
     * 获取亲戚的人脉
     */
    @POST("/api/renmai/getRelativeData")
    @FormUrlEncoded
    fun getRelativeData(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    @POST("/api/jxljx/modifyData")
    @FormUrlEncoded
    fun modifyJxljxData(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * Whoever subscribes owns the raw ResponseBody and must read it fully or close it, or the
     * connection is not released.
     */
    @POST("/api/festival/getDataInfo")
    @FormUrlEncoded
    fun getFestivalDataInfo(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>

    /**
     * 广告
     */
    @POST("/api/banner/getStartPage")
    @FormUrlEncoded
    fun getStartPage(
        @FieldMap params: Map<String, Any?>
    ): Observable<ResponseBody>
}
