/*
 * Shows the last guide screen in the chain that HomeGlideFourActivity advances into. Its layout is
 * home_glide_five_layout, and tapping glide_two_iv stores 1 under the preference key is_glide_page
 * and then closes the screen. The class plugs into BaseActivity and HomePresenter as a KpView, but
 * initData, restoreState and handleEvent are empty, and every view callback forwards to the
 * inherited code. As a result, no request is made from this class and no presenter result changes
 * its views. Entry is only through start, which sends an explicit Intent with no extras.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.SharedPrefs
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
import kotlinx.android.synthetic.main.home_glide_five_layout.*

class HomeGlideFiveActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    // Each instance gets its own HomePresenter whose type argument matches the KpView parameter in
    // the class header.
    override fun createPresenter(): HomePresenter<KpView> = HomePresenter<KpView>()

    override fun getLayoutId(): Int =  R.layout.home_glide_five_layout

    // Supplies no status view; the nullable return type allows that.
    override fun getStatusView(): View? = null

    // Nothing is restored because the class has no fields of its own to lose on recreation.
    override fun restoreState(savedInstanceState: Bundle?) {}

    // Nothing is loaded; the only behavior this screen adds is the click handler set up in
    // initListener.
    override fun initData() {}

    // Incoming ResultData events are dropped without inspecting their content.
    override fun handleEvent(event: ResultData<Any>?) {}
    // One tap is enough to finish the guide; no other view on this screen gets a listener here.
    override fun initListener() {
        glide_two_iv.setOnClickListener {
            // The flag is written before finish so it is stored even though the screen closes
            // right after. Among these screens, this is the only write to is_glide_page.
            SharedPrefs.putPreference(this,"is_glide_page",1)
            // No further screen is started, so the chain ends here and the user returns to
            // whatever was below it on the back stack.
            finish()
        }
    }

    // This and every show* override after it passes its argument unchanged to the inherited
    // implementation. Presenter output is therefore handled exactly as that supertype defines, and
    // none of these methods reads or updates this screen's views.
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

    // Parameters keep the nullability the interface declares: list callbacks such as showHomeList
    // accept null, while detail callbacks such as showGroupDetail take a non-null value.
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

    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, friendId: String?) {
        super.showRecommendUserList(list, friendId)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }


    companion object{
        /**
         * Callers pass an Activity, as HomeGlideFourActivity does. A non-Activity context would
         * need FLAG_ACTIVITY_NEW_TASK, which this Intent does not set.
         */
        fun start(context:Context){
            // The Intent carries no extras because the screen reads none.
            var intent = Intent(context,HomeGlideFiveActivity::class.java)
            context.startActivity(intent)
        }
    }
}
