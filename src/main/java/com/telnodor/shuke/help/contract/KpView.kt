/*
 * Collects the callbacks a presenter uses to hand a screen lists, single detail beans, integer
 * counts or states, and signals to show or hide empty and loading views. Several members are
 * near-twins that differ by name, nullability or List versus MutableList, such as
 * showHelpOrderList and showHelpOrders. Each twin is a separate member, so a screen must override
 * the one its presenter actually calls. KpSubView redeclares many of these with bodies that
 * forward to the empty defaults.
 */
package com.telnodor.shuke.help.contract

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchUserBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.kpBean.UserInfoListBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.bean.person.QianDaoBean

/**
 * Contract a presenter calls to push results to its screen. Every member has an empty default
 * body, so an implementer overrides only the callbacks it needs and the rest do nothing.
 */
interface KpView:MvpView {
    fun showTags(lists: List<String>){}
    fun showToast(get: String){}
    fun showJifenList(it: List<JifenBean.Data.DataX>){}
    /**
     * Both arguments are nullable and independent, so an override may receive a list with a null
     * str, or a null list with a str.
     */
    fun showRecommendUserList(showRecommendUserList: List<RecommandUserBean.Data.DataX>?,str:String?){}
    fun showHomeList(list:List<HomeBean.Data>?){}
    fun showHelpList(list:List<HelpBean.Data.DataX>?){}
    fun showSignInList(list:List<QianDaoBean.Data>?){}

    fun showPageCount(total:Int){}
    fun showTotalCount(total:Int){}
    fun showMapHelpList(mapHelpList:List<MapHelpBean.Data.DataX>?){}
    fun showCircleDynamicList(circleDynamicList: List<HomeCircleDynamicBean.Data.DataX>?){}
    fun showBadgeCount(badgeCount:Int){}
    fun showUnreadCount(unreadCount:Int){}
    fun showFollowState(followState:Int){}
    fun showLikeState(likeState:Int){}
    fun showCommentCount(commentCount:Int){}
    fun showRefreshState(state:Int){}
    fun showGroupDetail(data: GroupDetailBean.Data){}
    fun showAlbumDetail(albumDetail:AlumDetailBean.Data.AlbumDetail){}
    /**
     * Has the same parameter type as showEnrollList further down. They are distinct members, so
     * overriding one leaves the other empty.
     */
    fun showBaomingList(it:List<BaomingInfoBean.Data.DataX>){}
    /**
     * Differs from showRedPacketDetail below only in the case of one letter. Kotlin names are
     * case-sensitive, so these are two callbacks, and a screen that overrides the other one
     * receives nothing from calls to this one.
     */
    fun showRedpacketDetail(redpacketDetailBean: RedpacketDetailBean.Data?){}
    fun showFriendInfo(data: KpFriendBean.Data){}
    fun showOtherUserInfo(data: OtherUserInfoBean.Data){}
    /**
     * Non-null, whereas showIntegralInfo accepts null; a presenter holding a nullable bean can
     * call only the latter without a check.
     */
    fun showIntegral(it: IntegralBean.Data){}
    fun showInvitation(it: InvitationBean.Data){}
    fun showPoints(data: PointBean.Data) {}
    fun showAddressCount(addressCount:Int){}
    fun showDistance(distance:Int){}
    fun showHelpOrderList(helpOrderList:List<HelpOrderBean.Data.DataX>?){}
    fun showOrderDetail(data: OrderDetailBean.Data){}
    fun showDynamicDetail(dynamicDetail: KpDynamicList.Data?){}
    /**
     * showEmpty, showEmptyState and showPlaceholder are three separate no-argument callbacks, and
     * hideEmpty is the only hide counterpart among them.
     */
    fun showEmpty(){}
    fun hideEmpty(){}
    /**
     * showLoading2 pairs by name with hideLoading, while hideProgress has no show counterpart in
     * this interface.
     */
    fun showLoading2(){}
    fun hideLoading(){}

    fun hideProgress(){}

    // Further callbacks that the screens and presenters use, each doing nothing unless overridden.
    fun showJubaoPageItems(data: MutableList<JubaoBean.Data>){}
    /**
     * A twin of showPoints, with the same parameter type; overriding one leaves the other empty.
     */
    fun showPointDetail(data: PointBean.Data){}
    fun showRecommendUsers(showRecommendUserList: List<RecommandUserBean.Data.DataX>?, str: String?){}
    fun showSearchRedDefault(searchredBean: SearchRedBean.Data?){}
    fun showKpSearchDefault(data: KpSearchBean.Data?){}
    fun showSearchUserDefault(data: SearchUserBean.Data?){}
    fun showText(keyword: String){}
    fun showKpFriend(data: KpFriendBean.Data){}
    fun showStatus(current: Int){}
    fun showKeyword(get: String){}
    fun showMessageDefault(message: String?){}
    fun showTabIndex(index: Int){}
    fun showNewMessageCount(count: Int){}
    fun showFollowCount(total: Int){}
    fun showIntegralInfo(it: IntegralBean.Data?){}
    fun showPlaceholder(){}
    fun showRedPacketCount(count: Int){}
    fun showPraiseCount(count: Int){}
    fun showFansCount(total: Int){}
    fun showOrderCount(count: Int){}
    fun showEmptyState(){}
    fun showEnrollList(it: List<BaomingInfoBean.Data.DataX>){}
    fun showRedPacketDetail(redpacketDetailBean: RedpacketDetailBean.Data?){}
    /**
     * Takes a nullable MutableList, while showJubaoPageItems takes a non-null one. The MutableList
     * type lets the receiver change the list it is handed.
     */
    fun showJubaoPage(list: MutableList<JubaoBean.Data>?){}
    /**
     * A twin of showHelpOrderList, which takes a read-only nullable List instead.
     */
    fun showHelpOrders(helpOrderList: MutableList<HelpOrderBean.Data.DataX>?){}
    fun showMapHelps(mapHelpList: MutableList<MapHelpBean.Data.DataX>?){}
    fun showHistoryItems(historyAddressList: MutableList<HistoryAddressBean.Data.DataX>?){}
    /**
     * Has the same parameter type as showCircleDynamicList; the two differ only by name.
     */
    fun showCircleDynamics(circleDynamicList: List<HomeCircleDynamicBean.Data.DataX>?){}
    fun showPointsList(it: MutableList<JifenBean.Data.DataX>){}
    fun showKpDynamics(dynamicDetail: KpDynamicList.Data?){}
    /**
     * Takes a non-null list, so a presenter with no data must pass an empty list rather than null.
     */
    fun showUserInfoList(list: List<UserInfoListBean.Data>){}
    /**
     * Takes no argument, so an override learns nothing about the cause of the failure from this
     * call.
     */
    fun onLoadFailed(){}
    fun showImages(list: List<String>){}
}
