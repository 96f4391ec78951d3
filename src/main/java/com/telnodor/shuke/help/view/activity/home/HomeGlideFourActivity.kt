/*
 * Shows one screen of a guide sequence, inflated from home_glide_four_layout. Tapping glide_two_iv
 * opens HomeGlideFiveActivity and removes this screen. Like the other guide screens, it is a
 * KpView backed by a HomePresenter, but it requests nothing. Its lifecycle hooks are empty, and
 * each view callback hands off to the inherited implementation, so control only moves through the
 * click listener and the companion start method.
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
import kotlinx.android.synthetic.main.home_glide_four_layout.*

class HomeGlideFourActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    // A fresh HomePresenter is created per instance, typed to KpView to satisfy the BaseActivity
    // generics.
    override fun createPresenter(): HomePresenter<KpView> = HomePresenter<KpView>()

    override fun getLayoutId(): Int =  R.layout.home_glide_four_layout

    // Returns null, so no status view is provided for this screen.
    override fun getStatusView(): View? = null

    // No saved state is read; the class keeps nothing that recreation could lose.
    override fun restoreState(savedInstanceState: Bundle?) {}

    // Loads no data; after setup, only the tap handler in initListener acts.
    override fun initData() {}

    // Events are ignored regardless of their payload.
    override fun handleEvent(event: ResultData<Any>?) {}

    // This and each later show* override forwards its argument untouched to the inherited
    // implementation. These overrides add no handling and never touch the layout's views.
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

    // The listener is the screen's only behavior and decides which guide screen comes next.
    override fun initListener() {
        glide_two_iv.setOnClickListener {
            // Five is started before finish is called, so Five takes this screen's place. Pressing
            // Back from Five does not return here.
            HomeGlideFiveActivity.start(this)
            // Finishing keeps only one guide screen on the back stack at a time.
            finish()
        }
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

    // The friendId argument is passed along unchanged with the list, just like the single
    // arguments of the other forwards.
    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, friendId: String?) {
        super.showRecommendUserList(list, friendId)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    companion object{
        /**
         * Expects an Activity context; no FLAG_ACTIVITY_NEW_TASK is added for other context types.
         */
        fun start(context:Context){
            // The explicit Intent names this class and adds no extras, matching the empty
            // initData.
            var intent = Intent(context,HomeGlideFourActivity::class.java)
            context.startActivity(intent)
        }
    }
}
