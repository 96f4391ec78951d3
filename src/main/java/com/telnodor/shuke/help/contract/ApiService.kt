package com.telnodor.shuke.help.contract

import io.reactivex.Observable
import okhttp3.ResponseBody as d0
import okhttp3.MultipartBody
import retrofit2.http.FieldMap as d_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.Multipart as l_2
import retrofit2.http.POST as o_2
import retrofit2.http.Part as q_2

@JvmSuppressWildcards
interface ApiService {

    /**
     * 检测版本更新
     */
    @o_2("api/app/configs/getAndroidVersion")
    fun getAndroidVersion(): Observable<d0>

    /**
     * 首页
     */
    @e_2
    @o_2("api/index/getIndexData")
    fun getIndexData(@d_2 params: Map<String, Any?>): Observable<d0>


    /**
     * 热搜朋友圈动态列表
     */
    @e_2
    @o_2("api/dynamic/getList")
    fun getDynamicList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     *获取个人信息
     */
    @e_2
    @o_2("api/app/user/getMoneyAndIntegral")
    fun getMoneyAndIntegral(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     *获取是否关注某个用户
     */
    @e_2
    @o_2("api/app/fans/otherAttention")
    fun otherAttention(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     *获取用户的粉丝列表
     */
    @e_2
    @o_2("api/app/fans/otherFans")
    fun otherFans(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 点赞朋友圈动态
     */
    @e_2
    @o_2("api/app/dynamic/DynamicPraise")
    fun dynamicPraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 取消点赞朋友圈动态
     */
    @e_2
    @o_2("api/app/dynamic/DynamicCancelPraise")
    fun dynamicCancelPraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 删除朋友圈动态
     */
    @e_2
    @o_2("api/app/dynamic/delDynamic")
    fun delDynamic(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 朋友圈动态详情
     */
    @e_2
    @o_2("api/app/dynamic/dynamicDetail")
    fun dynamicDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        获取我的钱包
     */
    @e_2
    @o_2("/api/wallet/myWallet")
    fun myWallet(@d_2 params: Map<String, Any?>): Observable<d0>


    /*
        通过环信 id 获取用户资料 id/昵称/头像
     */
    @l_2
    @o_2("api/app/messages/getNickNameAndHeaderPicByEasemobId")
    fun getNickNameAndHeaderPic(@q_2 parts: List<MultipartBody.Part>): Observable<d0>

    /**
     * 删除文件
     */
    @l_2
    @o_2("api/common/common/delFile")
    fun delFile(@q_2 parts: List<MultipartBody.Part>): Observable<d0>

    /*
        发起邀约
     */
    @e_2
    @o_2("api/app/apply/apply")
    fun apply(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 申请加入列表
     */
    @e_2
    @o_2("api/app/messages/applyMessageList")
    fun applyMessageList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 活动申请列表
     */
    @e_2
    @o_2("api/app/apply/applyList")
    fun applyList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 我收到的点赞
     */
    @e_2
    @o_2("api/app/notice/praise")
    fun noticePraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 取消通知点赞
     */
    @e_2
    @o_2("api/app/notice/cancelPraise")
    fun noticeCancelPraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 同意活动申请
     */
    @e_2
    @o_2("api/app/apply/agreeApply")
    fun agreeApply(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 拒绝活动申请
     */
    @e_2
    @o_2("api/app/apply/refuseApply")
    fun refuseApply(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        发布评论
     */
    @e_2
    @o_2("api/app/comment/publishComment")
    fun publishComment(@d_2 params: Map<String, Any?>): Observable<d0>


    /**
     * 我的足迹时间轴
     */
    @e_2
    @o_2("api/app/publish/myMap")
    fun myMap(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 我的足迹时间轴 详情
     */
    @e_2
    @o_2("api/app/publish/myMapDetail")
    fun myMapDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 我参与的活动列表
     */
    @e_2
    @o_2("api/app/apply/myApplyList")
    fun myApplyList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 修改基本信息
     */
    @e_2
    @o_2("/api/member/modifyBaseInfo")
    fun modifyBaseInfo(@d_2 params: Map<String, Any?>): Observable<d0>


    /*
        获取朋友圈
     */
    @e_2
    @o_2("api/app/dynamic/dynamic")
    fun getDynamic(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        获取朋友圈动态评论详情
     */
    @e_2
    @o_2("api/dynamic/getDetail")
    fun getDynamicDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈动态发表评论
     */
    @e_2
    @o_2("api/dynamic/addComment")
    fun addDynamicComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈动态回复评论
     */
    @e_2
    @o_2("api/app/dynamic/comment")
    fun dynamicComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        查看评论回复
     */
    @e_2
    @o_2("api/app/dynamic/dynamicCommentList")
    fun dynamicCommentList(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈动态评论群聊删除
     */
    @e_2
    @o_2("api/app/dynamic/delComment")
    fun dynamicDelComment1(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除朋友圈动态评论回复
     */
    @e_2
    @o_2("api/app/dynamic/delCommentBack")
    fun dynamicDelCommentBack(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        屏蔽用户朋友圈
     */
    @e_2
    @o_2("api/dynamic/shield")
    fun shield(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈动态点赞
     */
    @e_2
    @o_2("api/dynamic/zan")
    fun dynamicZan(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       获取用户朋友圈列表
    */
    @e_2
    @o_2("api/member/getUserDynamicList")
    fun getUserDynamicList(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       删除用户自己的朋友圈
    */
    @e_2
    @o_2("api/member/delUserSelfDynamic")
    fun delUserSelfDynamic(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        添加朋友圈
     */
    @e_2
    @o_2("api/dynamic/addDynamic")
    fun addDynamic(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        根据关键字查询
     */
    @e_2
    @o_2("/api/addressbook/search")
    fun searchAddressBook(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        分享朋友圈动态
     */
    @e_2
    @o_2("/api/dynamic/addShare")
    fun addShare(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        获取朋友圈动态评论
     */
    @e_2
    @o_2("api/dynamic/getDynamicComment")
    fun getDynamicComment(@d_2 params: Map<String, Any?>): Observable<d0>


    /*
        根据关键字查询添加好友
     */
    @e_2
    @o_2("api/addressbook/search2")
    fun searchAddressBook2(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        获取是否关注某个用户
     */
    @e_2
    @o_2("api/member/attention")
    fun memberAttention(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        添加好友
     */
    @e_2
    @o_2("api/addressbook/addFriend")
    fun addFriend(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除好友
     */
    @e_2
    @o_2("api/app/user/defriend")
    fun defriend(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        同意添加好友
     */
    @e_2
    @o_2("api/addressbook/confirmFriend")
    fun confirmFriend(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 创建群
     */
    @e_2
    @o_2("api/addressbook/createGroup")
    fun createGroup(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     *关注用户
     */
    @e_2
    @o_2("api/app/fans/attention")
    fun attention(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     *取消关注
     */
    @e_2
    @o_2("api/app/fans/cancelAttention")
    fun cancelAttention(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 邀请加群
     */
    @e_2
    @o_2("api/addressbook/addGroupUser")
    fun addGroupUser(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 退群
     */
    @e_2
    @o_2("/api/addressbook/quitGroup")
    fun quitGroup(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 获取未处理通知
     */
    @e_2
    @o_2("api/addressbook/getNotDealList")
    fun getNotDealList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 获取群详情
     */
    @e_2
    @o_2("api/addressbook/getGroupDetail")
    fun getGroupDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 编辑群信息
     */
    @e_2
    @o_2("api/addressbook/editGroup")
    fun editGroup(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 设置群主
     */
    @e_2
    @o_2("api/addressbook/setGroupNewowner")
    fun setGroupNewOwner(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 获取群列表
     */
    @e_2
    @o_2("api/addressbook/getGroupList")
    fun getGroupList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 签到天数
     */
    @e_2
    @o_2("api/app/signin/SignIn")
    fun signIn(@d_2 params: Map<String, Any?>): Observable<d0>


    /**
     * 获取运行天数
     */
    @e_2
    @o_2("api/app/signin/getRunningDays")
    fun getRunningDays(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 获取签到规则
     */
    @e_2
    @o_2("api/app/signin/SignInRule")
    fun signInRule(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        设置聊天背景图
     */
    @e_2
    @o_2("api/app/chat/setBackgroundImg")
    fun setChatBackgroundImg(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 提现申请
     */
    @e_2
    @o_2("api/app/withdraw/createWithdrawChangeOrder")
    fun createWithdrawChangeOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 确认提现
     */
    @e_2
    @o_2("api/app/withdraw/confirmWithdrawChangeOrder")
    fun confirmWithdrawChangeOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 提现申请
     */
    @e_2
    @o_2("api/app/withdraw/createWithdrawMoneyOrder")
    fun createWithdrawMoneyOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 确认提现
     */
    @e_2
    @o_2("api/app/withdraw/confirmWithdrawMoneyOrder")
    fun confirmWithdrawMoneyOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 我的红包记录
     */
    @e_2
    @o_2("api/app/redpacket/MyRedPacket")
    fun myRedPacket(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 我的参与记录
     */
    @e_2
    @o_2("api/app/redpacket/MyJoinRedPacket")
    fun myJoinRedPacket(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        发起服务-悬赏活动
     */
    @e_2
    @o_2("api/app/publish/publishHelp")
    fun publishHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        取消发布活动
     */
    @e_2
    @o_2("api/app/publish/cancelPublish")
    fun cancelPublish(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除发布的活动
     */
    @e_2
    @o_2("api/app/publish/delPublish")
    fun delPublish(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        退出已参加的活动
     */
    @e_2
    @o_2("api/app/apply/delJoinHelp")
    fun delJoinHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        取消邀约
     */
    @e_2
    @o_2("api/app/apply/cancelApply")
    fun cancelApply(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        包月详情
     */
    @e_2
    @o_2("api/app/redpacket/getRedPacket")
    fun getRedPacket(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        点赞
     */
    @e_2
    @o_2("api/app/praise/praise")
    fun praise(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        取消点赞
     */
    @e_2
    @o_2("api/app/praise/cancelPraise")
    fun cancelPraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        回复评论
     */
    @e_2
    @o_2("api/app/comment/comment")
    fun postComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除评论
     */
    @e_2
    @o_2("api/app/comment/delComment")
    fun delComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除评论回复
     */
    @e_2
    @o_2("api/app/comment/delCommentBack")
    fun delCommentBack(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        我加入的未结束的活动
     */
    @e_2
    @o_2("api/app/publish/MyJoinHelp")
    fun myJoinHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        红包详情
     */
    @e_2
    @o_2("api/app/publish/helpDetail")
    fun helpDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        参与活动的人员名单
     */
    @e_2
    @o_2("api/app/redpacket/getRedPacketUsers")
    fun getRedPacketUsers(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        淘帮主评价标签列表
     */
    @e_2
    @o_2("api/app/estimate/getEstimateLable")
    fun getEstimateLabel(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        评价初始化
     */
    @e_2
    @o_2("api/app/estimate/getLable")
    fun getEstimateTags(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        评价
     */
    @e_2
    @o_2("api/app/estimate/Estimate")
    fun estimate(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        评价详情
     */
    @e_2
    @o_2("api/app/estimate/EstimateDetail")
    fun estimateDetail(@d_2 params: Map<String, Any?>): Observable<d0>


    /*
        查看淘帮主评论列表
     */
    @e_2
    @o_2("api/app/estimate/commentList")
    fun estimateCommentList(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          淘帮主点赞
       */
    @e_2
    @o_2("api/app/estimate/EstimatePraise")
    fun estimatePraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          淘帮主评论
       */
    @e_2
    @o_2("api/app/estimate/Comment")
    fun estimateComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          取消淘帮主点赞
       */
    @e_2
    @o_2("api/app/estimate/EstimateCancelPraise")
    fun estimateCancelPraise(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          查看我评论的淘帮主评论
       */
    @e_2
    @o_2("api/app/estimate/EstimateList")
    fun estimateList(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * This is the estimate-module counterpart of delCommentBack ("api/app/comment/...") and
     * dynamicDelCommentBack ("api/app/dynamic/..."). All three share the last path segment and
     * differ only in prefix. Calling the wrong one sends the same kind of request to a different
     * module.
     */
    @e_2
    @o_2("api/app/estimate/delCommentBack")
    fun delEstimateCommentBack(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * This is the estimate-module counterpart of delComment and dynamicDelComment1. As with the
     * method above, only the path prefix tells them apart, and it fixes which module receives the
     * request.
     */
    @e_2
    @o_2("api/app/estimate/delComment")
    fun delEstimateComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
            搜索悬赏列表
         */
    @e_2
    @o_2("api/app/publish/SearchHelp")
    fun searchHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
            搜索红包列表
         */
    @e_2
    @o_2("api/app/publish/SearchRedPacket")
    fun searchRedPacket(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
            搜索用户列表
         */
    @e_2
    @o_2("api/app/publish/SearchUser")
    fun searchUser(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        积分任务
     */
    @e_2
    @o_2("api/app/integral/IntegralTask")
    fun integralTask(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       活动剩余积分数量
    */
    @e_2
    @o_2("api/app/publish/getPoint")
    fun getPublishPoint(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       活动评论点赞数量
    */
    @e_2
    @o_2("api/app/dynamic/getPoint")
    fun getDynamicPoint(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       地址列表
    */
    @e_2
    @o_2("api/app/address/AddressList")
    fun searchAddress(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       删除地址
    */
    @e_2
    @o_2("api/app/address/delAddress")
    fun delAddress(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       我发布的活动
    */
    @e_2
    @o_2("api/app/publish/myHelp")
    fun myHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        完成订单
     */
    @e_2
    @o_2("api/app/order/FinishOrder")
    fun finishOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        我发布的活动 包月中-支付页
     */
    @e_2
    @o_2("api/app/publish/helpOrderDetail")
    fun helpOrderDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        我加入的活动 发布者详情页
     */
    @e_2
    @o_2("api/app/publish/joinHelpOrderDetail")
    fun joinHelpOrderDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
           举报用户
     */
    @e_2
    @o_2("api/app/inform/inform")
    fun inform(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
       相册首页
    */
    @e_2
    @o_2("api/album/getIndexData")
    fun getAlbumIndexData(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
      相册详情
   */
    @e_2
    @o_2("api/album/getAlbumDetail")
    fun getAlbumDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        全部视频
     */
    @e_2
    @o_2("api/album/getAlbumList")
    fun getAlbumList(@d_2 params: Map<String, Any?>): Observable<d0>

    @e_2
    @o_2("api/album/getFamily")
    fun getFamily(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        置顶视频
     */
    @e_2
    @o_2("api/album/toTop")
    fun toTop(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        创建相册
     */
    @e_2
    @o_2("api/album/createAlbum")
    fun createAlbum(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        上传相册
     */
    @e_2
    @o_2("api/album/upPhotos")
    fun upPhotos(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        删除照片
     */
    @e_2
    @o_2("api/album/delPhoto")
    fun delPhoto(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        编辑相册
     */
    @e_2
    @o_2("api/album/editAlbum")
    fun editAlbum(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        照片详情
     */
    @e_2
    @o_2("api/album/getPhotoDetail")
    fun getPhotoDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        照片评论列表
     */
    @e_2
    @o_2("api/album/getPhotoComment")
    fun getPhotoComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        照片发表评论
     */
    @e_2
    @o_2("/api/album/addComment")
    fun addPhotoComment(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        照片点赞
     */
    @e_2
    @o_2("api/album/laudPhoto")
    fun laudPhoto(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈
     */
    @e_2
    @o_2("api/app/circles/help")
    fun circlesHelp(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        朋友圈
     */
    @e_2
    @o_2("api/app/circles/dynamic")
    fun circlesDynamic(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        推荐用户列表
     */
    @e_2
    @o_2("api/app/circles/recommendUser")
    fun recommendUser(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
      订单退款
   */
    @e_2
    @o_2("api/app/order/OrderRefund")
    fun orderRefund(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
     确认退款
    */
    @e_2
    @o_2("api/app/order/confirmRefund")
    fun confirmRefund(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
     申请平台介入
    */
    @e_2
    @o_2("api/app/order/applyPlatformIn")
    fun applyPlatformIn(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * This is one of the refund calls in "api/app/order/", next to orderRefund, confirmRefund,
     * applyPlatformIn, editOrderRefund and refuseOrderRefund. All of them share one signature, so
     * the compiler cannot catch one being called in place of another. Only the path decides which
     * server action runs.
     */
    @e_2
    @o_2("api/app/order/cancelOrderRefund")
    fun cancelOrderRefund(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * editOrderRefund has the same signature as orderRefund. Which one is called is decided only
     * by the path segment "editOrderRefund" versus "OrderRefund", which also differ in case.
     */
    @e_2
    @o_2("api/app/order/editOrderRefund")
    fun editOrderRefund(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * This has the same form as confirmRefund in the same "api/app/order/" path. The two differ
     * only in the last path segment, so swapping them still compiles but sends the opposite
     * request.
     */
    @e_2
    @o_2("api/app/order/refuseOrderRefund")
    fun refuseOrderRefund(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          服务提醒
       */
    @e_2
    @o_2("api/app/order/servicesToRemind")
    fun servicesToRemind(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
          包月红包抽取页面
       */
    @e_2
    @o_2("api/app/publish/redPacketDetail")
    fun redPacketDetail(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        包月红包抽取页面
     */
    @e_2
    @o_2("api/app/redpacket/sendMoney")
    fun sendRedPacketMoney(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        包月红包抽取页面
     */
    @e_2
    @o_2("api/app/redpacket/gotMoney")
    fun gotMoney(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        充值余额
     */
    @e_2
    @o_2("api/app/topupmoney/createOrder")
    fun createTopUpMoneyOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        充值余额 回调
     */
    @e_2
    @o_2("api/app/topupmoney/payOrder")
    fun payTopUpMoneyOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
        充值积分
     */
    @e_2
    @o_2("api/app/topupchange/createOrder")
    fun createTopUpChangeOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /*
           支付
    */
    @e_2
    @o_2("api/app/order/payOrder")
    fun payOrder(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 上传文件 (same path family as delFile)
     */
    @l_2
    @o_2("api/common/common/uploadFiles")
    fun uploadFiles(@q_2 parts: List<MultipartBody.Part>): Observable<d0>

    /**
     * 求助评论列表 (comments of one help request, by id)
     */
    @e_2
    @o_2("api/app/publish/helpCommentList")
    fun getHelpComments(@d_2 params: Map<String, Any?>): Observable<d0>

    /**
     * 发布评论列表 (comments of one publish, by publish_id)
     */
    @e_2
    @o_2("api/app/comment/commentList")
    fun getPublishComments(@d_2 params: Map<String, Any?>): Observable<d0>
}
