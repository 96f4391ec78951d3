/*
 * Declares the Retrofit contract the app uses to reach its backend: each method is one POST
 * endpoint, and its path is resolved against the base URL of the Retrofit instance that builds the
 * implementation. Most calls send a form-encoded body built from a key/value map that the caller
 * fills in. delFile, uploadFiles and getNickNameAndHeaderPic send multipart parts instead, and
 * getAndroidVersion sends no parameters. Every method returns Observable<ResponseBody>, so callers
 * subscribe, read the raw body and parse it themselves. The interface holds no state, and Retrofit
 * must be built with an RxJava 2 call adapter, or the first use of a method throws because nothing
 * can produce an Observable.
 */
package com.telnodor.shuke.help.contract

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@JvmSuppressWildcards
interface ApiService {

    /**
     * 检测版本更新
     */
    @POST("api/app/configs/getAndroidVersion")
    fun getAndroidVersion(): Observable<ResponseBody>

    /**
     * 首页
     */
    @FormUrlEncoded
    @POST("api/index/getIndexData")
    fun getIndexData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 热搜朋友圈动态列表
     */
    @FormUrlEncoded
    @POST("api/dynamic/getList")
    fun getDynamicList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *获取个人信息
     */
    @FormUrlEncoded
    @POST("api/app/user/getMoneyAndIntegral")
    fun getMoneyAndIntegral(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *获取是否关注某个用户
     */
    @FormUrlEncoded
    @POST("api/app/fans/otherAttention")
    fun otherAttention(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *获取用户的粉丝列表
     */
    @FormUrlEncoded
    @POST("api/app/fans/otherFans")
    fun otherFans(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 点赞朋友圈动态
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/DynamicPraise")
    fun dynamicPraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 取消点赞朋友圈动态
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/DynamicCancelPraise")
    fun dynamicCancelPraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 删除朋友圈动态
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/delDynamic")
    fun delDynamic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 朋友圈动态详情
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/dynamicDetail")
    fun dynamicDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        获取我的钱包
     */
    @FormUrlEncoded
    @POST("/api/wallet/myWallet")
    fun myWallet(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /*
        通过环信 id 获取用户资料 id/昵称/头像
     */
    @Multipart
    @POST("api/app/messages/getNickNameAndHeaderPicByEasemobId")
    fun getNickNameAndHeaderPic(@Part parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 删除文件
     */
    @Multipart
    @POST("api/common/common/delFile")
    fun delFile(@Part parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /*
        发起邀约
     */
    @FormUrlEncoded
    @POST("api/app/apply/apply")
    fun apply(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 申请加入列表
     */
    @FormUrlEncoded
    @POST("api/app/messages/applyMessageList")
    fun applyMessageList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 活动申请列表
     */
    @FormUrlEncoded
    @POST("api/app/apply/applyList")
    fun applyList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 我收到的点赞
     */
    @FormUrlEncoded
    @POST("api/app/notice/praise")
    fun noticePraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 取消通知点赞
     */
    @FormUrlEncoded
    @POST("api/app/notice/cancelPraise")
    fun noticeCancelPraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 同意活动申请
     */
    @FormUrlEncoded
    @POST("api/app/apply/agreeApply")
    fun agreeApply(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 拒绝活动申请
     */
    @FormUrlEncoded
    @POST("api/app/apply/refuseApply")
    fun refuseApply(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        发布评论
     */
    @FormUrlEncoded
    @POST("api/app/comment/publishComment")
    fun publishComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 我的足迹时间轴
     */
    @FormUrlEncoded
    @POST("api/app/publish/myMap")
    fun myMap(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 我的足迹时间轴 详情
     */
    @FormUrlEncoded
    @POST("api/app/publish/myMapDetail")
    fun myMapDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 我参与的活动列表
     */
    @FormUrlEncoded
    @POST("api/app/apply/myApplyList")
    fun myApplyList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 修改基本信息
     */
    @FormUrlEncoded
    @POST("/api/member/modifyBaseInfo")
    fun modifyBaseInfo(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /*
        获取朋友圈
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/dynamic")
    fun getDynamic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        获取朋友圈动态评论详情
     */
    @FormUrlEncoded
    @POST("api/dynamic/getDetail")
    fun getDynamicDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈动态发表评论
     */
    @FormUrlEncoded
    @POST("api/dynamic/addComment")
    fun addDynamicComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈动态回复评论
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/comment")
    fun dynamicComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        查看评论回复
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/dynamicCommentList")
    fun dynamicCommentList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈动态评论群聊删除
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/delComment")
    fun dynamicDelComment1(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除朋友圈动态评论回复
     */
    @FormUrlEncoded
    @POST("api/app/dynamic/delCommentBack")
    fun dynamicDelCommentBack(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        屏蔽用户朋友圈
     */
    @FormUrlEncoded
    @POST("api/dynamic/shield")
    fun shield(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈动态点赞
     */
    @FormUrlEncoded
    @POST("api/dynamic/zan")
    fun dynamicZan(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       获取用户朋友圈列表
    */
    @FormUrlEncoded
    @POST("api/member/getUserDynamicList")
    fun getUserDynamicList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       删除用户自己的朋友圈
    */
    @FormUrlEncoded
    @POST("api/member/delUserSelfDynamic")
    fun delUserSelfDynamic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        添加朋友圈
     */
    @FormUrlEncoded
    @POST("api/dynamic/addDynamic")
    fun addDynamic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        根据关键字查询
     */
    @FormUrlEncoded
    @POST("/api/addressbook/search")
    fun searchAddressBook(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        分享朋友圈动态
     */
    @FormUrlEncoded
    @POST("/api/dynamic/addShare")
    fun addShare(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        获取朋友圈动态评论
     */
    @FormUrlEncoded
    @POST("api/dynamic/getDynamicComment")
    fun getDynamicComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /*
        根据关键字查询添加好友
     */
    @FormUrlEncoded
    @POST("api/addressbook/search2")
    fun searchAddressBook2(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        获取是否关注某个用户
     */
    @FormUrlEncoded
    @POST("api/member/attention")
    fun memberAttention(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        添加好友
     */
    @FormUrlEncoded
    @POST("api/addressbook/addFriend")
    fun addFriend(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除好友
     */
    @FormUrlEncoded
    @POST("api/app/user/defriend")
    fun defriend(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        同意添加好友
     */
    @FormUrlEncoded
    @POST("api/addressbook/confirmFriend")
    fun confirmFriend(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 创建群
     */
    @FormUrlEncoded
    @POST("api/addressbook/createGroup")
    fun createGroup(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *关注用户
     */
    @FormUrlEncoded
    @POST("api/app/fans/attention")
    fun attention(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     *取消关注
     */
    @FormUrlEncoded
    @POST("api/app/fans/cancelAttention")
    fun cancelAttention(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 邀请加群
     */
    @FormUrlEncoded
    @POST("api/addressbook/addGroupUser")
    fun addGroupUser(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 退群
     */
    @FormUrlEncoded
    @POST("/api/addressbook/quitGroup")
    fun quitGroup(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取未处理通知
     */
    @FormUrlEncoded
    @POST("api/addressbook/getNotDealList")
    fun getNotDealList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取群详情
     */
    @FormUrlEncoded
    @POST("api/addressbook/getGroupDetail")
    fun getGroupDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 编辑群信息
     */
    @FormUrlEncoded
    @POST("api/addressbook/editGroup")
    fun editGroup(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 设置群主
     */
    @FormUrlEncoded
    @POST("api/addressbook/setGroupNewowner")
    fun setGroupNewOwner(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取群列表
     */
    @FormUrlEncoded
    @POST("api/addressbook/getGroupList")
    fun getGroupList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 签到天数
     */
    @FormUrlEncoded
    @POST("api/app/signin/SignIn")
    fun signIn(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /**
     * 获取运行天数
     */
    @FormUrlEncoded
    @POST("api/app/signin/getRunningDays")
    fun getRunningDays(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 获取签到规则
     */
    @FormUrlEncoded
    @POST("api/app/signin/SignInRule")
    fun signInRule(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        设置聊天背景图
     */
    @FormUrlEncoded
    @POST("api/app/chat/setBackgroundImg")
    fun setChatBackgroundImg(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("api/app/withdraw/createWithdrawChangeOrder")
    fun createWithdrawChangeOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 确认提现
     */
    @FormUrlEncoded
    @POST("api/app/withdraw/confirmWithdrawChangeOrder")
    fun confirmWithdrawChangeOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("api/app/withdraw/createWithdrawMoneyOrder")
    fun createWithdrawMoneyOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 确认提现
     */
    @FormUrlEncoded
    @POST("api/app/withdraw/confirmWithdrawMoneyOrder")
    fun confirmWithdrawMoneyOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 我的红包记录
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/MyRedPacket")
    fun myRedPacket(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 我的参与记录
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/MyJoinRedPacket")
    fun myJoinRedPacket(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        发起服务-悬赏活动
     */
    @FormUrlEncoded
    @POST("api/app/publish/publishHelp")
    fun publishHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        取消发布活动
     */
    @FormUrlEncoded
    @POST("api/app/publish/cancelPublish")
    fun cancelPublish(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除发布的活动
     */
    @FormUrlEncoded
    @POST("api/app/publish/delPublish")
    fun delPublish(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        退出已参加的活动
     */
    @FormUrlEncoded
    @POST("api/app/apply/delJoinHelp")
    fun delJoinHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        取消邀约
     */
    @FormUrlEncoded
    @POST("api/app/apply/cancelApply")
    fun cancelApply(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        包月详情
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/getRedPacket")
    fun getRedPacket(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        点赞
     */
    @FormUrlEncoded
    @POST("api/app/praise/praise")
    fun praise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        取消点赞
     */
    @FormUrlEncoded
    @POST("api/app/praise/cancelPraise")
    fun cancelPraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        回复评论
     */
    @FormUrlEncoded
    @POST("api/app/comment/comment")
    fun postComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除评论
     */
    @FormUrlEncoded
    @POST("api/app/comment/delComment")
    fun delComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除评论回复
     */
    @FormUrlEncoded
    @POST("api/app/comment/delCommentBack")
    fun delCommentBack(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        我加入的未结束的活动
     */
    @FormUrlEncoded
    @POST("api/app/publish/MyJoinHelp")
    fun myJoinHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        红包详情
     */
    @FormUrlEncoded
    @POST("api/app/publish/helpDetail")
    fun helpDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        参与活动的人员名单
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/getRedPacketUsers")
    fun getRedPacketUsers(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        淘帮主评价标签列表
     */
    @FormUrlEncoded
    @POST("api/app/estimate/getEstimateLable")
    fun getEstimateLabel(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        评价初始化
     */
    @FormUrlEncoded
    @POST("api/app/estimate/getLable")
    fun getEstimateTags(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        评价
     */
    @FormUrlEncoded
    @POST("api/app/estimate/Estimate")
    fun estimate(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        评价详情
     */
    @FormUrlEncoded
    @POST("api/app/estimate/EstimateDetail")
    fun estimateDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>


    /*
        查看淘帮主评论列表
     */
    @FormUrlEncoded
    @POST("api/app/estimate/commentList")
    fun estimateCommentList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          淘帮主点赞
       */
    @FormUrlEncoded
    @POST("api/app/estimate/EstimatePraise")
    fun estimatePraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          淘帮主评论
       */
    @FormUrlEncoded
    @POST("api/app/estimate/Comment")
    fun estimateComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          取消淘帮主点赞
       */
    @FormUrlEncoded
    @POST("api/app/estimate/EstimateCancelPraise")
    fun estimateCancelPraise(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          查看我评论的淘帮主评论
       */
    @FormUrlEncoded
    @POST("api/app/estimate/EstimateList")
    fun estimateList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The last path segment "delCommentBack" also appears under api/app/comment (delCommentBack)
     * and api/app/dynamic (dynamicDelCommentBack). Only the module prefix, here api/app/estimate,
     * picks the endpoint, so choose the method by the kind of item being removed, not by the
     * segment name. Like the other form methods, it sends only the keys the caller puts in the
     * map, so the parameter names this endpoint expects have to come from the server side.
     */
    @FormUrlEncoded
    @POST("api/app/estimate/delCommentBack")
    fun delEstimateCommentBack(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/app/estimate/delComment")
    fun delEstimateComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
            搜索悬赏列表
         */
    @FormUrlEncoded
    @POST("api/app/publish/SearchHelp")
    fun searchHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
            搜索红包列表
         */
    @FormUrlEncoded
    @POST("api/app/publish/SearchRedPacket")
    fun searchRedPacket(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
            搜索用户列表
         */
    @FormUrlEncoded
    @POST("api/app/publish/SearchUser")
    fun searchUser(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        积分任务
     */
    @FormUrlEncoded
    @POST("api/app/integral/IntegralTask")
    fun integralTask(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       活动剩余积分数量
    */
    @FormUrlEncoded
    @POST("api/app/publish/getPoint")
    fun getPublishPoint(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       活动评论点赞数量
    */
    @FormUrlEncoded
    @POST("api/app/dynamic/getPoint")
    fun getDynamicPoint(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       地址列表
    */
    @FormUrlEncoded
    @POST("api/app/address/AddressList")
    fun searchAddress(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       删除地址
    */
    @FormUrlEncoded
    @POST("api/app/address/delAddress")
    fun delAddress(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       我发布的活动
    */
    @FormUrlEncoded
    @POST("api/app/publish/myHelp")
    fun myHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        完成订单
     */
    @FormUrlEncoded
    @POST("api/app/order/FinishOrder")
    fun finishOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        我发布的活动 包月中-支付页
     */
    @FormUrlEncoded
    @POST("api/app/publish/helpOrderDetail")
    fun helpOrderDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        我加入的活动 发布者详情页
     */
    @FormUrlEncoded
    @POST("api/app/publish/joinHelpOrderDetail")
    fun joinHelpOrderDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
           举报用户
     */
    @FormUrlEncoded
    @POST("api/app/inform/inform")
    fun inform(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
       相册首页
    */
    @FormUrlEncoded
    @POST("api/album/getIndexData")
    fun getAlbumIndexData(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
      相册详情
   */
    @FormUrlEncoded
    @POST("api/album/getAlbumDetail")
    fun getAlbumDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        全部视频
     */
    @FormUrlEncoded
    @POST("api/album/getAlbumList")
    fun getAlbumList(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("api/album/getFamily")
    fun getFamily(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        置顶视频
     */
    @FormUrlEncoded
    @POST("api/album/toTop")
    fun toTop(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        创建相册
     */
    @FormUrlEncoded
    @POST("api/album/createAlbum")
    fun createAlbum(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        上传相册
     */
    @FormUrlEncoded
    @POST("api/album/upPhotos")
    fun upPhotos(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        删除照片
     */
    @FormUrlEncoded
    @POST("api/album/delPhoto")
    fun delPhoto(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        编辑相册
     */
    @FormUrlEncoded
    @POST("api/album/editAlbum")
    fun editAlbum(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        照片详情
     */
    @FormUrlEncoded
    @POST("api/album/getPhotoDetail")
    fun getPhotoDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        照片评论列表
     */
    @FormUrlEncoded
    @POST("api/album/getPhotoComment")
    fun getPhotoComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        照片发表评论
     */
    @FormUrlEncoded
    @POST("/api/album/addComment")
    fun addPhotoComment(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        照片点赞
     */
    @FormUrlEncoded
    @POST("api/album/laudPhoto")
    fun laudPhoto(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈
     */
    @FormUrlEncoded
    @POST("api/app/circles/help")
    fun circlesHelp(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        朋友圈
     */
    @FormUrlEncoded
    @POST("api/app/circles/dynamic")
    fun circlesDynamic(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        推荐用户列表
     */
    @FormUrlEncoded
    @POST("api/app/circles/recommendUser")
    fun recommendUser(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
      订单退款
   */
    @FormUrlEncoded
    @POST("api/app/order/OrderRefund")
    fun orderRefund(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
     确认退款
    */
    @FormUrlEncoded
    @POST("api/app/order/confirmRefund")
    fun confirmRefund(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
     申请平台介入
    */
    @FormUrlEncoded
    @POST("api/app/order/applyPlatformIn")
    fun applyPlatformIn(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * It belongs to the refund group of api/app/order with orderRefund, editOrderRefund,
     * refuseOrderRefund, confirmRefund and applyPlatformIn. Nothing in this interface tracks
     * refund state or enforces an order among these calls, so sequencing is left to callers and
     * the server. The returned Observable is cold: no request goes out until subscription, and
     * each new subscription, including one made by retry operators, posts the request again. That
     * can repeat a state-changing call.
     */
    @FormUrlEncoded
    @POST("api/app/order/cancelOrderRefund")
    fun cancelOrderRefund(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * A reply with a non-2xx status does not arrive as a ResponseBody. The RxJava adapter signals
     * it through onError as an HttpException, and network failures come through onError as
     * IOExceptions, so error handling for this and every other method belongs in the subscriber's
     * error path. A 2xx reply emits exactly one ResponseBody and then completes.
     */
    @FormUrlEncoded
    @POST("api/app/order/editOrderRefund")
    fun editOrderRefund(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * The emitted ResponseBody holds an open connection stream and can be read only once. Reading
     * it fully with string() consumes and closes it, while a caller that ignores the body should
     * close it so that OkHttp can reuse the connection. Disposing the subscription before the
     * reply arrives cancels the underlying HTTP call, although the server may already have acted
     * on the request.
     */
    @FormUrlEncoded
    @POST("api/app/order/refuseOrderRefund")
    fun refuseOrderRefund(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          服务提醒
       */
    @FormUrlEncoded
    @POST("api/app/order/servicesToRemind")
    fun servicesToRemind(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
          包月红包抽取页面
       */
    @FormUrlEncoded
    @POST("api/app/publish/redPacketDetail")
    fun redPacketDetail(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        包月红包抽取页面
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/sendMoney")
    fun sendRedPacketMoney(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        包月红包抽取页面
     */
    @FormUrlEncoded
    @POST("api/app/redpacket/gotMoney")
    fun gotMoney(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        充值余额
     */
    @FormUrlEncoded
    @POST("api/app/topupmoney/createOrder")
    fun createTopUpMoneyOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        充值余额 回调
     */
    @FormUrlEncoded
    @POST("api/app/topupmoney/payOrder")
    fun payTopUpMoneyOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
        充值积分
     */
    @FormUrlEncoded
    @POST("api/app/topupchange/createOrder")
    fun createTopUpChangeOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /*
           支付
    */
    @FormUrlEncoded
    @POST("api/app/order/payOrder")
    fun payOrder(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 上传文件 (same path family as delFile)
     */
    @Multipart
    @POST("api/common/common/uploadFiles")
    fun uploadFiles(@Part parts: List<MultipartBody.Part>): Observable<ResponseBody>

    /**
     * 求助评论列表 (comments of one help request, by id)
     */
    @FormUrlEncoded
    @POST("api/app/publish/helpCommentList")
    fun getHelpComments(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>

    /**
     * 发布评论列表 (comments of one publish, by publish_id)
     */
    @FormUrlEncoded
    @POST("api/app/comment/commentList")
    fun getPublishComments(@FieldMap params: Map<String, Any?>): Observable<ResponseBody>
}
