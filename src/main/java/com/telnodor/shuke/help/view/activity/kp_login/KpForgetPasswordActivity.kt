/*
 * Lets a user enter a phone number and a verification code, then log in by code through
 * CodeLoginPresenter. The Launcher companion puts a phone string in the intent; initExtras reads
 * it and initData copies it into the phone field. Clicking textView453 asks the presenter to send
 * a code. Clicking textView449 checks both fields before calling loginByCode, and both calls pass
 * the trimmed text and the flag 3. Each time the presenter reports showFailure, a fresh countdown
 * is attached to textView453, and onDestroy cancels any countdown still running.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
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
import com.telnodor.shuke.help.home.OnPageChangeListener
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.map.CodeCountDownTimer
import com.telnodor.shuke.help.util.ToastUtils
import kotlinx.android.synthetic.main.kp_login_forget_password_layout.*

class KpForgetPasswordActivity : BaseActivity<DetailView, CodeLoginPresenter>(), DetailView, View.OnClickListener, OnPageChangeListener {


    // Phone handed over by the launcher; it stays null when the extra is absent, and then initData
    // leaves the field untouched.
    private var phone: String? = null
    // Holds at most one countdown, so it can be cancelled before a new one starts or when the
    // activity is destroyed.
    private var countDownTimer: CodeCountDownTimer? = null
    // Cancels and drops any existing timer before creating a new one, so repeated failures never
    // leave two timers driving textView453.
    private fun restartCountdown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        // Arguments are 60 * 1000 = 60,000 and 1000, bound to the same view whose click triggers
        // sendCode.
        countDownTimer = CodeCountDownTimer(60 * 1000L, 1000, textView453)
        // The activity registers itself through its OnPageChangeListener side; onPageChanged below
        // has an empty body.
        countDownTimer?.setListener(this)
        countDownTimer?.start()
    }


    override fun showHomeList(list: List<HomeBean.Data>?) {
        // The explicit super<DetailView> picks the interface's default body, because this class
        // also has BaseActivity and other interfaces as supertypes; every show* override below
        // follows the same pattern.
        super<DetailView>.showHomeList(list)

    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super<DetailView>.showAlbumDetail(albumDetail)

    }

    override fun showPageIndex(state: Int) {
        super<DetailView>.showPageIndex(state)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super<DetailView>.showRedpacketDetail(data)

    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super<DetailView>.showMapHelpList(list)
    }

    // Called by the presenter; each call replaces the current countdown with a new one started
    // from 60,000 rather than extending the old one.
    override fun showFailure() {
        restartCountdown()
    }

    override fun showTab(count: Int) {
        super<DetailView>.showTab(count)
    }

    override fun showOffset(state: Int) {
        super<DetailView>.showOffset(state)
    }

    override fun showCircleDynamics(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super<DetailView>.showCircleDynamics(list)

    }


    override fun showHelps(list: List<HelpBean.Data.DataX>?) {
        super<DetailView>.showHelps(list)

    }

    override fun showProgress(get: Int) {
        super<DetailView>.showProgress(get)

    }

    override fun showTotal(get: Int) {
        super<DetailView>.showTotal(get)
    }

    override fun showPoint(data: PointBean.Data) {
        super<DetailView>.showPoint(data)

    }


    override fun showFollowState(get: Int) {
        super<DetailView>.showFollowState(get)

    }

    override fun showLimit(get: Int) {
        super<DetailView>.showLimit(get)

    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super<DetailView>.showBaomingList(it)

    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super<DetailView>.showOrderDetail(data)

    }

    override fun showText(get: String) {
        super<DetailView>.showText(get)
    }

    override fun showCount(get: Int) {
        super<DetailView>.showCount(get)

    }

    override fun showKpDynamic(data: KpDynamicList.Data?) {
        super<DetailView>.showKpDynamic(data)
    }


    override fun showQianDaoList(get: MutableList<QianDaoBean.Data>?) {
        super<DetailView>.showQianDaoList(get)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super<DetailView>.showInvitation(it)
    }

    override fun showAddressCount(get: Int) {
        super<DetailView>.showAddressCount(get)
    }

    override fun showHelpOrders(list: MutableList<HelpOrderBean.Data.DataX>?) {
        super<DetailView>.showHelpOrders(list)
    }

    override fun showRecommendUsers(list: List<RecommandUserBean.Data.DataX>?, totalCount: String?) {
        super<DetailView>.showRecommendUsers(list, totalCount)
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super<DetailView>.showFriendInfo(data)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super<DetailView>.showOtherUserInfo(data)
    }

    override fun showIntegral(it: IntegralBean.Data) {
        super<DetailView>.showIntegral(it)
    }

    override fun showTotalCount(get: Int) {
        super<DetailView>.showTotalCount(get)
    }

    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super<DetailView>.showJifenList(it)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super<DetailView>.showGroupDetail(data)
    }

    override fun showLoading2() {
        super<DetailView>.showLoading2()

    }

    // Supplies the presenter whose sendCode and loginByCode methods are used in onClick.
    override fun createPresenter(): CodeLoginPresenter {
        return CodeLoginPresenter()
    }

    override fun initExtras(bundle: Bundle?) {
        // Reads from the activity's own intent, not from the bundle argument, so the value written
        // by Launcher.start is what arrives here.
        phone = intent.getStringExtra(Launcher.EXTRA_PHONE)
    }

    override fun initData() {
        // A null or empty phone leaves the field as the layout defines it.
        if (EmptyCheckUtils.isNotEmpty(phone)) {
            kp_login_phone_cet.setText(phone)
        }
    }

    override fun initListener() {
        // Both clickable views route to the single onClick below.
        textView449.setOnClickListener(this)
        textView453.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // Send-code branch: only a non-empty trimmed phone reaches the presenter; an empty or
            // whitespace-only field shows a toast and returns.
            com.kp5000.Main.R.id.textView453 -> {
                //验证码
                if (EmptyCheckUtils.isEmpty(kp_login_phone_cet.text.toString().trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }

                // The field text is read and trimmed again here, and 3 is passed to the presenter
                // unchanged.
                presenter.sendCode(kp_login_phone_cet.text.toString().trim(), 3)


            }
            // Confirm branch: checks the phone first and then the code, showing one toast and
            // stopping at the first empty field, so the presenter is only called when both are
            // present.
            com.kp5000.Main.R.id.textView449 -> {//立即设置
                //账号
                if (EmptyCheckUtils.isEmpty(kp_login_phone_cet.text.toString().trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshuruzhuceshoujihao))
                    return
                }

                //验证码
                if (EmptyCheckUtils.isEmpty(kp_login_password_cet.text.toString().trim())) {
                    ToastUtils.showTextToast(getString(R.string.qingshuruyanzhengma))
                    return
                }

                // Passes the activity as context, together with the trimmed phone and the trimmed
                // code from kp_login_password_cet, plus the same 3 used for sendCode.
                presenter.loginByCode(
                    this,
                    kp_login_phone_cet.text.toString().trim(),
                    kp_login_password_cet.text.toString().trim(), 3
                )


            }
        }
    }


    // Layout whose views are reached through the synthetic imports, such as kp_login_phone_cet and
    // textView453.
    override fun getLayoutResId(): Int = R.layout.kp_login_forget_password_layout

    override fun getTitleRes(): Int = R.string.kongzifu

    // Returning null means this screen supplies no extra header view.
    override fun getHeaderView(): View? {
        return null
    }


    override fun onPageChanged(position: Int) {

    }

    // The extra key is private, so only this class writes it (in start) and reads it (in
    // initExtras).
    companion object Launcher {
        private const val EXTRA_PHONE = "phone"
        /**
         * Builds an explicit intent for this activity and carries the phone as a string extra.
         */
        fun start(context: Context, phone: String) {
            val intent = Intent(context, KpForgetPasswordActivity::class.java)
            intent.putExtra(EXTRA_PHONE, phone)
            context.startActivity(intent)
        }
    }


    // Events delivered through the base class are ignored on this screen.
    override fun handleEvent(result: ResultData<*>?) {

    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy, so it stops updating textView453 once the
        // screen is gone; clearing the field lets restartCountdown's null check hold.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

}
