/*
 * Extends SearchView with one abstract callback, showRefreshComplete, and an empty hideEmptyView.
 * Every other member is an inherited callback whose body only calls the SearchView version, so
 * calling it behaves as if it had not been redeclared here. Each body calls super, and a super
 * call to an abstract member does not compile, so SearchView must supply a body for every one of
 * these callbacks. An implementing screen has to write showRefreshComplete and may override any
 * other callback to replace its forwarding body.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.HomeCircleDynamicBean
import com.telnodor.shuke.help.bean.PointBean
import com.telnodor.shuke.help.bean.home.HelpBean
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.HomeBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchUserBean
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

interface KpExtendedView : SearchView {
    /**
     * Takes a non-null MutableList, unlike showJubaoPage below, which accepts null; a caller
     * holding a list that may be null must use showJubaoPage or check for null first.
     */
    override fun showJubaoPageItems(data: MutableList<JubaoBean.Data>) {
        super.showJubaoPageItems(data)
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showPointDetail(data: PointBean.Data) {
        super.showPointDetail(data)
    }

    /**
     * Null is a legal argument here, so an override has to handle it before iterating.
     */
    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showRecommendUsers(
        showRecommendUserList: List<RecommandUserBean.Data.DataX>?,
        str: String?
    ) {
        super.showRecommendUsers(showRecommendUserList, str)
    }

    override fun showSearchRedDefault(searchredBean: SearchRedBean.Data?) {
        super.showSearchRedDefault(searchredBean)
    }

    override fun showKpSearchDefault(data: KpSearchBean.Data?) {
        super.showKpSearchDefault(data)
    }

    override fun showSearchUserDefault(data: SearchUserBean.Data?) {
        super.showSearchUserDefault(data)
    }

    /**
     * showText and showKeyword both take a non-null String but are separate members, so overriding
     * one leaves the other forwarding to SearchView.
     */
    override fun showText(keyword: String) {
        super.showText(keyword)
    }

    override fun showKpFriend(data: KpFriendBean.Data) {
        super.showKpFriend(data)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    /**
     * This is the only member here without a body, so every class implementing KpExtendedView must
     * provide it or fail to compile.
     */
    fun showRefreshComplete()

    /**
     * Declared without override, so no supertype has a member of this name. It is reached only
     * through a KpExtendedView reference and does nothing unless an implementer overrides it.
     */
    fun hideEmptyView() {}

    override fun showStatus(current: Int) {
        super.showStatus(current)
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showKeyword(get: String) {
        super.showKeyword(get)
    }

    override fun showMessageDefault(message: String?) {
        super.showMessageDefault(message)
    }

    /**
     * The parameter is named followState here. Kotlin resolves named arguments by the declared
     * type of the receiver, so a caller holding a KpExtendedView writes
     * showUnreadCount(followState = n), whatever name SearchView uses.
     */
    override fun showUnreadCount(followState: Int) {
        super.showUnreadCount(followState)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    /**
     * By the same rule, a named-argument call through this type must use likeState.
     */
    override fun showTabIndex(likeState: Int) {
        super.showTabIndex(likeState)
    }

    override fun showNewMessageCount(state: Int) {
        super.showNewMessageCount(state)
    }

    override fun showFollowCount(total: Int) {
        super.showFollowCount(total)
    }

    /**
     * showIntegralInfo and showIntegralDetail both take a nullable IntegralBean.Data but remain
     * distinct members; overriding one does not change the other.
     */
    override fun showIntegralInfo(it: IntegralBean.Data?) {
        super.showIntegralInfo(it)
    }

    override fun showPlaceholder() {
        super.showPlaceholder()
    }

    override fun showRedPacketCount(addressCount: Int) {
        super.showRedPacketCount(addressCount)
    }

    /**
     * As with showUnreadCount, a named-argument call through this type must use distance, the name
     * declared here.
     */
    override fun showPraiseCount(distance: Int) {
        super.showPraiseCount(distance)
    }

    override fun showCommentCount(commentCount: Int) {
        super.showCommentCount(commentCount)
    }

    override fun showFansCount(total: Int) {
        super.showFansCount(total)
    }

    override fun showOrderCount(badgeCount: Int) {
        super.showOrderCount(badgeCount)
    }

    override fun showEmptyState() {
        super.showEmptyState()
    }

    override fun showEnrollList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showEnrollList(it)
    }

    override fun showRedPacketDetail(redpacketDetailBean: RedpacketDetailBean.Data?) {
        super.showRedPacketDetail(redpacketDetailBean)
    }

    override fun showJubaoPage(list: MutableList<JubaoBean.Data>?) {
        super.showJubaoPage(list)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showHelpOrders(helpOrderList: MutableList<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrders(helpOrderList)
    }

    override fun showMapHelps(mapHelpList: MutableList<MapHelpBean.Data.DataX>?) {
        super.showMapHelps(mapHelpList)
    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)
    }

    override fun showHistoryItems(historyAddressList: MutableList<HistoryAddressBean.Data.DataX>?) {
        super.showHistoryItems(historyAddressList)
    }

    override fun showCircleDynamics(circleDynamicList: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamics(circleDynamicList)
    }

    override fun showPointsList(it: MutableList<JifenBean.Data.DataX>) {
        super.showPointsList(it)
    }

    override fun showIntegralDetail(integralBean: IntegralBean.Data?) {
        super.showIntegralDetail(integralBean)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    override fun showKpDynamics(dynamicDetail: KpDynamicList.Data?) {
        super.showKpDynamics(dynamicDetail)
    }
}
