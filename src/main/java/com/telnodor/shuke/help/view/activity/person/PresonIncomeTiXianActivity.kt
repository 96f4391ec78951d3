/*
 * Shows a withdrawal screen for the income held in an IntegralBean.Data, which start puts in the
 * intent under "info" and initExtras reads back into data. initData fills in the total and its
 * converted value, then refreshWithdrawOptions picks the red packet source (rb1) or the help
 * source (rb2) and writes that converted amount into clearEdittext. textView432 switches a
 * withdraw-everything mode on and off, and textView438 sends a type, a raw amount and a converted
 * amount to presenter.recharge. Every converted value is the raw amount multiplied by
 * integral_to_money, then passed through StringUtils2.formatNumber. Most KpView overrides here
 * only forward to super.
 */
package com.telnodor.shuke.help.view.activity.person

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
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.contract.KpView
import kotlinx.android.synthetic.main.preson_income_tixian_layout_activity.*

/**
 * 收入提现
 */
class PresonIncomeTiXianActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView,
    View.OnClickListener {
    override fun getLayoutResId(): Int
        = R.layout.preson_income_tixian_layout_activity

    // Set only in initExtras. It is lateinit, so reading it in initData, onClick or the radio
    // listener before that assignment throws UninitializedPropertyAccessException. The amounts are
    // strings and are parsed again on each use.
    private lateinit var data: IntegralBean.Data
    // Like the other show* overrides below, this forwards to the superclass and adds no handling
    // of its own for this screen.
    override fun showOrderDetail(data: OrderDetailBean.Data) {
        super.showOrderDetail(data)
    }

    override fun createPresenter(): HomePresenter<KpView>? {
        return HomePresenter()
    }

    override fun showGroupDetail(data: GroupDetailBean.Data) {
        super.showGroupDetail(data)
    }

    override fun showBaomingList(list: List<BaomingInfoBean.Data.DataX>) {
        super.showBaomingList(list)
    }


    override fun showAlbumDetail(albumDetail: AlumDetailBean.Data.AlbumDetail) {
        super.showAlbumDetail(albumDetail)
    }

    override fun showRefreshState(state: Int) {
        super.showRefreshState(state)
    }
    override fun showCommentCount(commentCount: Int) {
        super.showCommentCount(commentCount)
    }
    override fun showLoading2() {
        super.showLoading2()
    }

    override fun showDynamicDetail(data: KpDynamicList.Data?) {
        super.showDynamicDetail(data)
    }

    override fun showLikeState(state: Int) {
        super.showLikeState(state)
    }


    override fun initData() {
        textView431.text = data.income_money
        textView430.text = if (StringUtils2.isNotEmpty(data.income_money)) StringUtils2.formatNumber((data.income_money.toDouble() * data.integral_to_money.toDouble()).toString()) else "0"
        textView437.isSelected = true

        refreshWithdrawOptions()
    }

    // Resets the source choice from data. Red packet income wins when it is positive; otherwise
    // help income is chosen when it is positive; otherwise both buttons are unchecked and disabled
    // and the field shows "0". Also called when withdraw-all mode is turned off.
    private fun refreshWithdrawOptions() {
        when {
            StringUtils2.isNotEmpty(data.red_packet_income_money) && data.red_packet_income_money.toDouble() > 0 -> {
                rb1.isChecked = true
                rb2.isChecked = false

                clearEdittext.setText(StringUtils2.formatNumber((data.red_packet_income_money.toDouble() * data.integral_to_money.toDouble()).toString()))
                // The other button is disabled only when its amount is non-empty and at most zero,
                // so an empty help amount leaves rb2 enabled. Nothing in this class sets isEnabled
                // back to true. Example: red "5" and help "0" leave rb1 checked, put 5 × rate in
                // the field and disable rb2.
                if (StringUtils2.isNotEmpty(data.help_income_money) && data.help_income_money.toDouble() <= 0)
                    rb2.isEnabled = false
            }
            StringUtils2.isNotEmpty(data.help_income_money) && data.help_income_money.toDouble() > 0 -> {
                rb1.isChecked = false
                rb2.isChecked = true

                clearEdittext.setText(StringUtils2.formatNumber((data.help_income_money.toDouble() * data.integral_to_money.toDouble()).toString()))
                if (StringUtils2.isNotEmpty(data.red_packet_income_money) && data.red_packet_income_money.toDouble() <= 0)
                    rb1.isEnabled = false
            }
            else -> {
                rb1.isChecked = false
                rb2.isChecked = false
                rb1.isEnabled = false
                rb2.isEnabled = false

                clearEdittext.setText("0")
            }
        }
    }

    override fun showHelpOrderList(list: List<HelpOrderBean.Data.DataX>?) {
        super.showHelpOrderList(list)
    }

    override fun showAddressCount(count: Int) {
        super.showAddressCount(count)
    }

    override fun showBadgeCount(count: Int) {
        super.showBadgeCount(count)
    }

    override fun showTotalCount(totalCount: Int) {
        super.showTotalCount(totalCount)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView438 -> {
                var realMoney = data.income_money
                // These defaults are always overwritten, because the when below has an else
                // branch.
                var realBFBIntegral = StringUtils2.formatNumber(((data.income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString())
                var reType = 1
                // Withdraw-all (textView432 selected) takes priority over the radio buttons and
                // gives type 3 with the whole income_money. Otherwise rb1 gives type 1 with the
                // red packet amount. Anything else, including neither button being checked, gives
                // type 2 with the help amount.
                when {
                    textView432.isSelected -> {
                        reType = 3
                        realMoney = data.income_money
                        realBFBIntegral = StringUtils2.formatNumber(((data.income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()); }
                    rb1.isChecked ->{
                        reType = 1
                        realMoney = data.red_packet_income_money
                        realBFBIntegral = StringUtils2.formatNumber(((data.red_packet_income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()); }

                    else ->{
                        reType = 2
                        realMoney = data.help_income_money
                        realBFBIntegral = StringUtils2.formatNumber(((data.help_income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()); }
                }

                // Blank or non-numeric amounts count as 0 here. For example, with both buttons
                // disabled and help_income_money "0", the click ends in the failure toast and no
                // request is sent.
                if ((realMoney.toDoubleOrNull() ?: 0.0) <= 0){
                    ToastUtils.showFailToast("请去领取红包，或者接单获取收入后再来提现");
                    return
                }

                // The presenter receives the raw amount string and its converted, formatted value.
                // The text in clearEdittext is never read here, so editing that field does not
                // change what is sent.
                presenter.recharge(reType,realMoney,realBFBIntegral)
            }
            R.id.textView432 -> {
                // Turning withdraw-all off hands the choice back to refreshWithdrawOptions, which
                // checks the buttons again and rewrites the field from data.
                if (textView432.isSelected) {
                    textView432.isSelected = false
                    refreshWithdrawOptions()
                }else{
                    textView432.isSelected = true
                    // Checking a button can fire the radio group listener in initListener, which
                    // writes that source's amount into clearEdittext. The setText after these
                    // lines runs last, so the field ends up holding the converted total. When both
                    // buttons are enabled, rb2 is checked second.
                    if (rb1.isEnabled)
                        rb1.isChecked = true
                    if (rb2.isEnabled)
                        rb2.isChecked = true
                    clearEdittext.setText(StringUtils2.formatNumber(((data.income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()))
                }
            }
        }
    }

    override fun initListener() {
        textView438.setOnClickListener(this)
        textView432.setOnClickListener(this)

        // Each radio choice writes that source's converted amount into clearEdittext, as
        // refreshWithdrawOptions does.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    rb1.isChecked = true
                    rb2.isChecked = false
                    clearEdittext.setText(StringUtils2.formatNumber(((data.red_packet_income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()))
                }

                R.id.rb2 -> {
                    rb1.isChecked = false
                    rb2.isChecked = true
                    clearEdittext.setText(StringUtils2.formatNumber(((data.help_income_money.toDoubleOrNull() ?: 0.0) * data.integral_to_money.toDouble()).toString()))
                }
            }
        }
    }

    override fun showSignInList(list: List<QianDaoBean.Data>?) {
        super.showSignInList(list)
    }

    override fun showPoints(data: PointBean.Data) {
        super.showPoints(data)
    }

    override fun showRedpacketDetail(data: RedpacketDetailBean.Data?) {
        super.showRedpacketDetail(data)
    }

    override fun showDistance(distance: Int) {
        super.showDistance(distance)
    }

    override fun showFollowState(state: Int) {
        super.showFollowState(state)
    }

    override fun showInvitation(data: InvitationBean.Data) {
        super.showInvitation(data)
    }

    override fun showFriendInfo(data: KpFriendBean.Data) {
        super.showFriendInfo(data)
    }

    override fun initExtras(bundle: Bundle?) {
        // The cast needs an IntegralBean.Data under "info", which start supplies; a missing extra
        // or one of another type makes the cast fail.
        data = intent.getSerializableExtra("info") as IntegralBean.Data
    }

    override fun getTitleRes(): Int = R.string.shourutixian

    override fun onEvent(result: ResultData<*>) {

    }

    override fun getTopBarView(): View? {
        return null
    }

    override fun showOtherUserInfo(data: OtherUserInfoBean.Data) {
        super.showOtherUserInfo(data)
    }

    override fun showHomeList(list: List<HomeBean.Data>?) {
        super.showHomeList(list)
    }

    override fun showUnreadCount(unreadCount: Int) {
        super.showUnreadCount(unreadCount)
    }

    override fun showJifenList(list: List<JifenBean.Data.DataX>) {
        super.showJifenList(list)
    }

    override fun showCircleDynamicList(list: List<HomeCircleDynamicBean.Data.DataX>?) {
        super.showCircleDynamicList(list)
    }

    override fun showHelpList(list: List<HelpBean.Data.DataX>?) {
        super.showHelpList(list)
    }

    override fun showMapHelpList(list: List<MapHelpBean.Data.DataX>?) {
        super.showMapHelpList(list)
    }

    // This screen gets its integral data from the intent, not from this callback, which only
    // forwards to super.
    override fun showIntegral(data: IntegralBean.Data) {
        super.showIntegral(data)
    }

    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, type: String?) {
        super.showRecommendUserList(list, type)
    }

    override fun showToast(s: String) {
        super.showToast(s)
    }

    // launch is an alias for start and takes the same arguments.
    companion object Launcher {
        fun launch(context: Context,info:IntegralBean.Data) = start(context, info)

        /**
         * 启动页面
         */
        fun start(context: Context,info:IntegralBean.Data) {
            val intent = Intent(context, PresonIncomeTiXianActivity::class.java)
            // Stored under the key that initExtras reads with getSerializableExtra, so the two
            // keys must stay identical.
            intent.putExtra("info",info)
            context.startActivity(intent)
        }
    }
}
