/*
 * Redeclares inherited KpView callbacks with bodies that only call the KpView default. Every
 * KpView default is empty, so each of these still does nothing until an implementer overrides it.
 * It adds no member of its own, so a class implementing KpSubView has the same obligations as one
 * implementing KpView, namely whatever MvpView leaves abstract. Some parameter names differ from
 * KpView's, which matters only for named-argument calls.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.bean.person.JifenBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.bean.person.QianDaoBean

interface KpSubView :KpView {
    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showFollowState(followState: Int) {
        super.showFollowState(followState)
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    /**
     * An override of showToast in an implementing class replaces this body entirely. Calling super
     * from there reaches this forwarding body and, through it, KpView's empty one.
     */
    override fun showToast(get: String) {
        super.showToast(get)
    }

    override fun showLikeState(likeState: Int) {
        super.showLikeState(likeState)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    override fun showRefreshState(state: Int) {
        super.showRefreshState(state)
    }

    override fun showUnreadCount(unreadCount: Int) {
        super.showUnreadCount(unreadCount)
    }

    override fun showPageCount(total: Int) {
        super.showPageCount(total)
    }

    /**
     * Takes a non-null IntegralBean.Data, unlike KpView's showIntegralInfo, which accepts null and
     * is not redeclared here.
     */
    override fun showIntegral(it: IntegralBean.Data) {
        super.showIntegral(it)
    }

    override fun showAddressCount(addressCount: Int) {
        super.showAddressCount(addressCount)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showCommentCount(commentCount: Int) {
        super.showCommentCount(commentCount)
    }

    override fun showTotalCount(total: Int) {
        super.showTotalCount(total)
    }

    override fun showBadgeCount(badgeCount: Int) {
        super.showBadgeCount(badgeCount)
    }

    /**
     * KpView's showEmpty is not redeclared here. Both it and hideEmpty stay empty unless
     * overridden, so a screen that wants to toggle an empty view must override both.
     */
    override fun hideEmpty() {
        super.hideEmpty()
    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(it)
    }

    /**
     * Renames KpView's redpacketDetailBean to data. Named-argument calls use data when the
     * receiver is typed KpSubView and redpacketDetailBean when it is typed KpView. This overrides
     * showRedpacketDetail with a lowercase p, not the separate showRedPacketDetail.
     */
    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showHelpOrderList(helpOrderList: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(helpOrderList)
    }

    override fun showMapHelpList(mapHelpList: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(mapHelpList)
    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)
    }

    override fun showCircleDynamicList(circleDynamicList: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(circleDynamicList)
    }

    /**
     * showJifenList takes a read-only List. KpView's showPointsList takes a MutableList of the
     * same element type and is a separate member that is not redeclared here.
     */
    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super.showJifenList(it)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    override fun showDynamicDetail(dynamicDetail: KpDynamicList.Data?) {
        super.showDynamicDetail(dynamicDetail)
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    /**
     * The list and the str argument may each be null independently of the other; KpView's empty
     * default ignores both.
     */
    override fun showRecommendUserList(
        showRecommendUserList: List<RecommandUserBean.Data.DataX>?,
        str: String?
    ) {
        super.showRecommendUserList(showRecommendUserList, str)
    }
}
