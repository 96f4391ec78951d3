/*
 * Runs an account-and-password login screen. It builds a consent line with two tappable agreement
 * links, keeps the login button disabled until both input fields hold text, and on tap checks the
 * input and hands it to LoginPresenter. The consent line's selected state serves as the agreement
 * checkbox: initData turns it on, each tap on it flips it, and login is refused while it is off.
 * initListener wires the login button, the forgot-password link and both text watchers, and every
 * HomeView callback is passed straight to its default implementation.
 */
package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.mvp.HomeView
import com.telnodor.shuke.help.presenter.login.LoginPresenter
import com.telnodor.shuke.help.view.wight.span.ClickSpan

/**
 * Serves both as the HomeView given to LoginPresenter through BaseActivity and as the one click
 * listener for its three tappable views, so onClick tells them apart by view id.
 */
class AccountPasswordLoginActivity : BaseActivity<HomeView,LoginPresenter>(),HomeView,View.OnClickListener {

    override fun createPresenter(): LoginPresenter {
           return LoginPresenter()
    }

    override fun initData() {
        val textView38=findViewById<TextView>(R.id.textView38)
        // Because the line starts selected, the agreement counts as accepted until the user taps
        // the line to clear it.
        textView38.isSelected=true
        val str =this@AccountPasswordLoginActivity.getString(R.string.woyitongyiyuedubingtongyi)
        val spannableString = SpannableStringBuilder(str)
        val str1=this@AccountPasswordLoginActivity.getString(R.string.yonghuxieyi)
        // Each link span starts where its resource text is found inside the full sentence and
        // covers exactly six characters from there. The link length therefore depends on that
        // fixed count, not on the length of the inserted text.
        val firstStart = str.indexOf(str1)
        val str2=this@AccountPasswordLoginActivity.getString(R.string.yingsixieyi)
        val secondStart = str.indexOf(str2)
        // Tapping this span opens WebActivity, titled with the same resource text and pointed at
        // CommonUrl.HELP_USER_AGREEMENT. The next span does the same with the other resource text
        // and CommonUrl.HELP_PRIVATE_AGREEMENT.
        spannableString.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(this@AccountPasswordLoginActivity,this@AccountPasswordLoginActivity.getString(R.string.yonghuxieyi) ,CommonUrl.HELP_USER_AGREEMENT)
            }

        },firstStart,firstStart+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(this@AccountPasswordLoginActivity,this@AccountPasswordLoginActivity.getString(R.string.yingsixieyi) ,CommonUrl.HELP_PRIVATE_AGREEMENT)
            }

        },secondStart,secondStart+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView38.setText(spannableString)
        // LinkMovementMethod routes touches on the text to the ClickSpan handlers; without it the
        // spans would be drawn but would not respond.
        textView38.movementMethod=LinkMovementMethod.getInstance()

        val textView32=findViewById<TextView>(R.id.textView32)
        // The login button starts disabled, and only updateLoginButton turns it on again once both
        // fields are filled.
        textView32.isEnabled=false
        // When a stored user exists, its accounts value is written into the phone field as a
        // string, so a returning user only has to type the password.
        if(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())) {
            val editTextPhone=findViewById<ClearEditText>(R.id.editTextPhone)
            editTextPhone.setText(UserHelper.getUserInfo()?.accounts.toString())
        }
    }

    override fun initListener() {
        val textView38=findViewById<TextView>(R.id.textView38)
        textView38.setOnClickListener(this)
        val textView32=findViewById<TextView>(R.id.textView32)
        textView32.setOnClickListener(this)
        val textView37=findViewById<TextView>(R.id.textView37)
        textView37.setOnClickListener(this)
        val editTextPassword=findViewById<ClearEditText>(R.id.editTextPassword)
        // Each watcher passes the field that just changed together with the other field, so the
        // button state always reflects both inputs, whichever one is edited.
        editTextPassword.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val editTextPhone=findViewById<ClearEditText>(R.id.editTextPhone)
                updateLoginButton(s!!,editTextPhone)
            }
        })
        val editTextPhone=findViewById<ClearEditText>(R.id.editTextPhone)
        editTextPhone.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val editTextPassword=findViewById<ClearEditText>(R.id.editTextPassword)
                updateLoginButton(s!!,editTextPassword)
            }
        })
    }

    /**
     * Enables the login button with the normal selector background only when both the changed text
     * s and the other field's text are non-empty. Otherwise it disables the button and swaps in
     * the greyed background. For example, a filled phone field with the password just cleared
     * gives the disabled state.
     */
    fun updateLoginButton(s: Editable, editText: ClearEditText) {
        if (EmptyCheckUtils.isNotEmpty(s.toString()) && EmptyCheckUtils.isNotEmpty(
                editText.text.toString()
            )
        ) {
            val textView32=findViewById<TextView>(R.id.textView32)
            textView32.isEnabled = true
            textView32.setBackgroundResource(R.drawable.button_selector)
        } else {
            val textView32=findViewById<TextView>(R.id.textView32)
            textView32.isEnabled = false
            textView32.setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
        }
    }

    /**
     * Views are looked up again on each click and matched against v's id; a null v matches no
     * branch and does nothing.
     */
    override fun onClick(v: View?) {
        val textView38=findViewById<TextView>(R.id.textView38)
        val textView32=findViewById<TextView>(R.id.textView32)
        val textView37=findViewById<TextView>(R.id.textView37)
       when(v?.id){
          textView38.id->{
            // Flips the consent flag that the login branch checks below.
            textView38.isSelected=!textView38.isSelected
           }
         textView32.id->{
            val editTextPhone=findViewById<ClearEditText>(R.id.editTextPhone)
             // Both inputs are trimmed before the emptiness check and before being sent. The phone
             // is checked first, so at most one toast appears per tap.
             val phone=editTextPhone.text.toString().trim()
            if(EmptyCheckUtils.isEmpty2(phone)){
                ToastUtils.showTextToast(getString(R.string.qingshurushoujihao))
                return
            }
             val editTextPassword=findViewById<ClearEditText>(R.id.editTextPassword)
             val psw=editTextPassword.text.toString().trim()
            if(EmptyCheckUtils.isEmpty2(psw)){
                ToastUtils.showTextToast(getString(R.string.qingshurumima))
                return
            }
            // With consent off, a one-button dialog is shown and nothing is sent. Only when the
            // phone, password and consent checks all pass does the presenter's login receive the
            // trimmed phone and password.
            if(!textView38.isSelected){
                DialogUtils.showOneButtonDialog(this,
                    " ",
                    "请勾选协议",
                    getString(R.string.queding),null)
                return
            }
            (presenter).login(phone,psw)
         }
         textView37.id->{
            // Opens the password reset screen through its own start helper.
            ForgetPasswordActivity.start(this)
          }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_account_password_login_layout
    }

    override fun getTopBarView(): View? {
        return null
    }

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    /**
     * Left empty, so this screen does nothing with any ResultData delivered through this hook.
     */
    override fun bindPresenter(resultData: ResultData<*>) {

    }

    /**
     * This override and every HomeView override after it only call the interface's default, so
     * none of them changes what the screen does.
     */
    override fun showBadgeCount(totalcount: Int) {
        super.showBadgeCount(totalcount)
    }

    override fun showHelpList(helpList: List<HelpBean.Data.DataX>?) {
        super.showHelpList(helpList)
    }

    override fun showMapHelpList(helpList: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(helpList)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showAddressCount(addressCount: Int) {
        super.showAddressCount(addressCount)
    }

    override fun showJifenList(it: List<JifenBean.Data.DataX>) {
        super.showJifenList(it)
    }

    override fun showIntegral(it: IntegralBean.Data) {
        super.showIntegral(it)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showCircleDynamicList(dynamicList: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(dynamicList)
    }

    override fun showPageCount(totalPageCount: Int) {
        super.showPageCount(totalPageCount)
    }

    override fun showRecommendUserList(userList: List<RecommandUserBean.Data.DataX>?,type:String?) {
        super.showRecommendUserList(userList,type)
    }

    override fun showTotalCount(commentCount: Int) {
        super.showTotalCount(commentCount)
    }

    override fun showCommentCount(count: Int) {
        super.showCommentCount(count)
    }

    override fun showUnreadCount(totalcount: Int) {
        super.showUnreadCount(totalcount)
    }

    override fun showHelpOrderList(orders: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(orders)
    }

    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun showHomeList(homeList: List<HomeBean.Data>?) {
        super.showHomeList(homeList)
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showBaomingList(it: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(it)
    }

    override fun showInvitation(it: InvitationBean.Data) {
        super.showInvitation(it)
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showToast(get:String) {
        super.showToast(get)
    }
    override fun showRedpacketDetail(detailBean: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(detailBean)
    }

    override fun showLikeState(isOffset: Int) {
        super.showLikeState(isOffset)
    }

    override fun showRefreshState(isfreshPageIndex: Int) {
        super.showRefreshState(isfreshPageIndex)
    }

    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showStatus(isfreshstatus: Int) {
        super.showStatus(isfreshstatus)
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    companion object {
        /**
         * launcher returns the companion object itself, so callers can reach start through it.
         */
        val launcher get() = this
        /**
         * Opens this screen from any Context with a plain explicit Intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountPasswordLoginActivity::class.java))
        }
    }

}
