/*
 * Shows the first guide screen of the sequence, inflated from home_glide_one_layout. Tapping
 * glide_one_iv starts HomeGlideTwoActivity and finishes this screen, so each step replaces the one
 * before it. The class follows the same pattern as the other guide screens: a KpView on a
 * HomePresenter, with empty setup hooks and view callbacks that forward to the inherited code. No
 * data passes through it, and it is opened by calling start with a context.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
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
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.home_glide_one_layout.*

class HomeGlideOneActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    companion object{
        /**
         * Opens this screen with an explicit Intent and no extras. It needs an Activity context,
         * because FLAG_ACTIVITY_NEW_TASK is not set.
         */
        fun start(context: Context){
            context.startActivity(Intent(context,HomeGlideOneActivity::class.java))
        }
    }

    // HomePresenter() takes its KpView type argument from the declared return type, so the type
    // need not be repeated in the call.
    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int = R.layout.home_glide_one_layout

    // Provides no status view; the return type allows null.
    override fun getStatusView(): View? = null

    // Restores nothing, since the class has no fields that recreation could reset.
    override fun restoreState(savedInstanceState: Bundle?) {}

    // No data is requested; the tap handler below is the only behavior this screen adds.
    override fun initData() {}

    // Any ResultData event is ignored.
    override fun handleEvent(event: ResultData<Any>?) {}

    override fun initListener() {
        glide_one_iv.setOnClickListener {
            // The next guide screen is started first, and this one finishes right after. Back from
            // the next screen therefore skips this one.
            HomeGlideTwoActivity.start(this)
            finish()
        }
    }

    // This and every show* override that follows hands its argument straight to the inherited
    // implementation. None of them reads or changes this screen's views.
    override fun showHelpList(mapList: List<HelpBean.Data.DataX>?) {
        super.showHelpList(mapList)
    }

    override fun showIntegral(it: IntegralBean.Data) {
        super.showIntegral(it)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showFollowState(status: Int) {
        super.showFollowState(status)
    }

    override fun showLikeState(status: Int) {
        super.showLikeState(status)
    }

    override fun showRefreshState(status: Int) {
        super.showRefreshState(status)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showUnreadCount(mapList: Int) {
        super.showUnreadCount(mapList)
    }

    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super.showJifenList(it)
    }

    override fun showPageCount(pageCount: Int) {
        super.showPageCount(pageCount)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(it)
    }

    override fun showAddressCount(count: Int) {
        super.showAddressCount(count)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showCommentCount(count: Int) {
        super.showCommentCount(count)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(list)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showTotalCount(count: Int) {
        super.showTotalCount(count)
    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)
    }



    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showBadgeCount(messageCount: Int) {
        super.showBadgeCount(messageCount)
    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(list)
    }

    override fun showToast(get: String) {
        super.showToast(get)
    }

    // Both the list and friendId are passed along exactly as received, and either may be null per
    // the declared types.
    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, friendId: String?) {
        super.showRecommendUserList(list, friendId)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }
}
