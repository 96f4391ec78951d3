/*
 * Builds a registration screen where a phone number and a verification code are entered, an
 * agreement text toggles its selected state, and submission goes to CodeLoginPresenter. initData
 * fills two TextViews with clickable spans, initListener wires four views to onClick, and onClick
 * validates the input before calling sendCode or loginByCode on the presenter. A
 * CodeCountDownTimer held in countDownTimer is rebuilt by resetCountDown each time showFailure is
 * called, and it is cancelled in onDestroy. Almost every other DetailView callback only forwards
 * to its inherited implementation.
 */
package com.telnodor.shuke.help.view.activity.kp_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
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
import com.telnodor.shuke.help.map.CodeCountDownTimer
import com.telnodor.shuke.help.mvp.DetailView
import com.telnodor.shuke.help.presenter.login.CodeLoginPresenter
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan

/**
 * Acts as its own DetailView and click listener, so presenter results and view clicks both arrive
 * on this instance.
 */
class KpReigsterActivity : BaseActivity<DetailView,CodeLoginPresenter>(),DetailView,View.OnClickListener,
    OnPageChangeListener {
    companion object {
        /**
         * launch only delegates to start, which opens this activity with an explicit Intent and no
         * extras.
         */
        fun launch(context: Context) = start(context)
        fun start(context: Context){
            context.startActivity(Intent(context,KpReigsterActivity::class.java))
        }
    }

    /**
     * Nullable so the timer can be dropped after cancel; only resetCountDown assigns a live timer,
     * and onDestroy clears it.
     */
    private var countDownTimer: CodeCountDownTimer? = null

    /**
     * Makes two regions of the agreement text clickable, each opening WebActivity with a title and
     * a URL from CommonUrl. Each region starts at the first occurrence of its term in the full
     * text and is exactly six characters long, whatever the term's length; for a term found at
     * index 10, the span runs from 10 up to 16 exclusive.
     */
    private fun buildAgreementText() :SpannableStringBuilder {
        val text = getString(R.string.zhucejidaibiaoninyiyuedu)
        val builder = SpannableStringBuilder(text)
        val usageTerms = getString(R.string.shiyongtiaokuan)
        val usageStart = text.indexOf(usageTerms)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. Taps reach
        // the span only because initData sets LinkMovementMethod on this view.
        builder.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(this@KpReigsterActivity,getString(R.string.yonghuxieyi), CommonUrl.HELP_USER_AGREEMENT)
            }
        }, usageStart, usageStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val privacyTerms = getString(R.string.yingsixieyi)
        val privacyStart = text.indexOf(privacyTerms)
        builder.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(this@KpReigsterActivity,getString(R.string.yingsixieyi), CommonUrl.HELP_PRIVATE_AGREEMENT)
            }
        }, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Uses the same approach as buildAgreementText, but with a three-character span whose click
     * finishes the activity. textView454 gets no LinkMovementMethod in initData, so taps there are
     * handled by the whole-view click in onClick, which also calls finish.
     */
    private fun buildLoginHintText() : SpannableStringBuilder {
        val text = getString(R.string.yihouzhanghao)
        val builder = SpannableStringBuilder(text)
        val loginTerms = getString(R.string.qudenglu)
        val loginStart = text.indexOf(loginTerms)
        builder.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                finish()
            }
        }, loginStart, loginStart + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Any existing timer is cancelled before it is replaced, so two timers never update
     * textView453 at once. The new timer is built with 60000, 1000 and textView453, the same view
     * that triggers sendCode, and it gets this activity as its callback.
     */
    private fun resetCountDown(){
        if (null!=countDownTimer){
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        countDownTimer = CodeCountDownTimer(60000, 1000, findViewById<TextView>(R.id.textView453))
        countDownTimer?.setCallback(this)
        countDownTimer?.start()
    }
    /**
     * Like most show* overrides in this class, this only forwards to the inherited implementation
     * and adds no behaviour.
     */
    override fun showHelpList(helpList: List<HelpBean.Data.DataX>?) {
        super.showHelpList(helpList)
    }

    override fun showIntegral(data: IntegralBean.Data) {
        super.showIntegral(data)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showFollowState(follow: Int) {
        super.showFollowState(follow)
    }

    override fun showLikeState(like: Int) {
        super.showLikeState(like)
    }

    override fun showRefreshState(state: Int) {
        super.showRefreshState(state)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }



    override fun showUnreadCount(unreadCount: Int) {
        super.showUnreadCount(unreadCount)
    }

    override fun showJifenList(data: List<JifenBean.Data.DataX>) {
        super.showJifenList(data)
    }

    override fun showPageCount(count: Int) {
        super.showPageCount(count)
    }

    override fun showGroupDetail(groupDetail: GroupDetailBean.Data) {
        super.showGroupDetail(groupDetail)
    }



    override fun showBaomingList(data: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(data)
    }

    override fun showAddressCount(count: Int) {
        super.showAddressCount(count)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showHomeList(homeList: List<HomeBean.Data>?) {
        super.showHomeList(homeList)
    }

    override fun showOtherUserInfo(userInfo: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(userInfo)
    }

    override fun showCommentCount(count: Int) {
        super.showCommentCount(count)
    }

    override fun showSignInList(dataList: List<QianDaoBean.Data>?) {
        super.showSignInList(dataList)
    }

    /**
     * This is the one DetailView callback with its own behaviour: each call restarts the countdown
     * on the send-code view through resetCountDown.
     */
    override fun showFailure() {
        resetCountDown()
    }
    override fun showCircleDynamicList(dynamicList: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(dynamicList)
    }

    override fun showInvitation(invitation: InvitationBean.Data) {
       super.showInvitation(invitation)
    }

    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showOrderDetail(detail: OrderDetailBean.Data) {
        super.showOrderDetail(detail)
    }


    override fun showTotalCount(count: Int) {
          super.showTotalCount(count)
    }


    /**
     * Events are ignored on this screen.
     */
    override fun handleEvent(event: ResultData<*>?) {
    }

    override fun getTitleRes(): Int {
        return R.string.kongzifu
    }

    override fun getLayoutRes(): Int {
        return R.layout.kp_login_reigster_layout
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun createPresenter(): CodeLoginPresenter? {
        return CodeLoginPresenter()
    }

    /**
     * The agreement text gets LinkMovementMethod so its two spans receive taps; the login hint
     * text does not get one.
     */
    override fun initData() {
        findViewById<TextView>(R.id.textView448).text = buildAgreementText()
        findViewById<TextView>(R.id.textView454).text = buildLoginHintText()
        findViewById<TextView>(R.id.textView448).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * All four views route through onClick, so textView448 reacts both to its span taps and to the
     * selection toggle on any tap.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.textView449).setOnClickListener(this)
        findViewById<TextView>(R.id.textView454).setOnClickListener(this)
        findViewById<TextView>(R.id.textView453).setOnClickListener(this)
        findViewById<TextView>(R.id.textView448).setOnClickListener(this)
    }

    override fun onPageChanged(position: Int) {

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Tapping the agreement text flips its selected state, and registration checks that
            // state before calling the presenter.
            com.kp5000.Main.R.id.textView448->{
                findViewById<TextView>(R.id.textView448).isSelected =!findViewById<TextView>(R.id.textView448).isSelected
            }
            com.kp5000.Main.R.id.textView453->{
                // The phone number is trimmed before the emptiness check, so input made only of
                // whitespace shows the prompt toast and no code is requested.
                val phone = findViewById<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim()
                if (EmptyCheckUtils.isEmpty2(phone)){
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }
                // The field is read again for this call instead of reusing phone; both reads trim
                // the same text.
                getPresenter().sendCode( findViewById<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim())
            }
            com.kp5000.Main.R.id.textView454->{
                finish()
            }
            // Registration requires, in order, a non-empty phone, a non-empty code and a selected
            // agreement text, and the first failed check shows its toast and stops. For example,
            // with a phone filled in but an empty code field, only the code toast appears and
            // loginByCode is not called.
            com.kp5000.Main.R.id.textView449->{
                val account = findViewById<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim()
                if (EmptyCheckUtils.isEmpty2(account)){
                    ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                    return
                }
                val password = findViewById<ClearEditText>(R.id.kp_login_password_cet).text.toString().trim()
                if (EmptyCheckUtils.isEmpty2(password)){
                    ToastUtils.showTextToast(getString(R.string.qingshuruyanzhengma))
                    return
                }
                if (findViewById<TextView>(R.id.textView448).isSelected){
                    // loginByCode receives this activity, the trimmed phone, the trimmed code and
                    // the constant 2.
                    getPresenter().loginByCode(this,findViewById<ClearEditText>(R.id.kp_login_phone_cet).text.toString().trim(),findViewById<ClearEditText>(R.id.kp_login_password_cet).text.toString().trim(),2)
                }else{
                    // When the agreement is not selected, the toast shows the same string that
                    // buildAgreementText uses for the agreement text itself.
                    ToastUtils.showTextToast(getString(R.string.zhucejidaibiaoninyiyuedu))
                }
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy, so it stops updating textView453 once the
        // activity is being torn down.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    /**
     * Nothing is prepared before creation on this screen.
     */
    override fun onPreCreate(savedInstanceState: Bundle?) {

    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showFriendInfo(userInfo: KpFriendBean.Data) {
        super.showFriendInfo(userInfo)
    }

    override fun showBadgeCount(count: Int) {
        super.showBadgeCount(count)
    }

    override fun showMapHelpList(mapHelpList: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(mapHelpList)
    }

    /**
     * Toasts from the presenter are shown by the inherited implementation unchanged.
     */
    override fun showToast(toast: String) {
        super.showToast(toast)
    }

    override fun showHelpOrderList(helpOrderList: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(helpOrderList)
    }

    override fun showRecommendUserList(recommendUserList: List<RecommandUserBean.Data.DataX>?, towards: String?) {
        super.showRecommendUserList(recommendUserList,towards)
    }

    override fun showDynamicDetail(dynamicDetail: KpDynamicList.Data?) {
        super.showDynamicDetail(dynamicDetail)
    }
}
