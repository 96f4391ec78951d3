/*
 * Shows the signed-in user's profile tab: avatar, nickname, age, account, badge counts and a grid
 * of entries that open other screens. refreshUserInfo copies the cached user from UserHelper into
 * the views on every resume while logged in. Pull-to-refresh, the first posted run and an event
 * with code 1 instead ask HomePresenter to reload the user by token. Each refresh ends by asking
 * the presenter for integral info, whose visitor and fans counts are drawn by showIntegral, which
 * also observes UnreadViewModel from initData. Every registered view sends its click to onClick,
 * which chooses a branch by view id.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.UnreadViewModel
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.home.MyDynamicActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.activity.person.FouseFansListActivity
import com.telnodor.shuke.help.view.activity.person.MyVisitMemberActivity
import com.telnodor.shuke.help.view.activity.person.PersonUpdateUserInfoActivity
import com.telnodor.shuke.help.view.activity.person.PresonBaomingMessageInfoActivity
import com.telnodor.shuke.help.view.activity.person.PresonInvitationActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity
import com.telnodor.shuke.help.view.activity.person.SettingActivity
import kotlinx.android.synthetic.main.home_preson_fragment.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

//我的页面
class PersonFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView,
    View.OnClickListener {
    /**
     * The qualified super call runs BaseFragment's own hideLoading for the KpView callback.
     */
    override fun hideLoading() = super<BaseFragment>.hideLoading()


    /**
     * Casts the host to HomeActivity, so hosting this fragment in any other activity throws; a
     * detached fragment skips the call. Runs on initData and whenever the tab is unhidden, so the
     * status bar style matches this tab each time it shows.
     */
    private fun selectHomeTab() {
        if (activity != null) {
            (activity as HomeActivity).setStatusBarStyle(0,true)
        }

    }

    override fun getLayoutId(): Int = R.layout.home_preson_fragment

    override fun getRootView(): View? = null

    /**
     * Turns on EventBus delivery so onMessageEvent receives ResultData events.
     */
    override fun isEventBusEnabled(): Boolean = true

    override fun initData() {
        // The integral LiveData is observed with this fragment as lifecycle owner, so updates
        // reach showIntegral only while the fragment is active and stop when it is destroyed.
        UnreadViewModel(BaseApplication.getInstance()).integral
            .observe(this, Observer { this.showIntegral(it) });
        toolbar_title.text = "  "
        selectHomeTab()

        // Sizes the status spacer to the system status bar height, keeping the content below it
        // from sliding under the bar.
        status.setLayoutParams(
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(context)
            )
        )
    }

    override fun onMessageEvent(resultData: ResultData<*>?) {
        // Only events with code 1 trigger a reload; null events and other codes are ignored, and
        // without a stored token no request is sent.
        if (resultData?.code == 1) {
            val accessToken = UserHelper.getToken()
            if (accessToken != null) presenter.loadUserByToken(accessToken)
        }
    }

    override fun initListener() {
        refresh_view.setOnRefreshListener {
            //刷新
            val accessToken = UserHelper.getToken()
            if (accessToken != null) presenter.loadUserByToken(accessToken)

        }

        // post defers the first load until the view is attached, so the spinner can show on first
        // display; without a token the spinner stays on until refreshUserInfo or showLoading2
        // turns it off.
        refresh_view.post(Runnable {
            refresh_view.setRefreshing(true)
            //刷新
            val accessToken = UserHelper.getToken()
            if (accessToken != null) presenter.loadUserByToken(accessToken)
        })
        // Every view registered here needs a branch in onClick; a registered id with no branch
        // does nothing on click.
        linearLayout21.setOnClickListener(this)
        copy_img.setOnClickListener(this)
        imageView41.setOnClickListener(this)
        imageView40.setOnClickListener(this)
        my_cl_1.setOnClickListener(this)
        my_cl_2.setOnClickListener(this)
        my_cl_3.setOnClickListener(this)
        my_cl_4.setOnClickListener(this)
        my_cl_5.setOnClickListener(this)
        my_cl_6.setOnClickListener(this)
        my_cl_7.setOnClickListener(this)
        my_cl_8.setOnClickListener(this)
        linearlayout1.setOnClickListener(this)
        linearlayout2.setOnClickListener(this)
        linearlayout3.setOnClickListener(this)
        linearlayout4.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val id = v?.id
        when (id) {
            // Both the row and the icon copy the trimmed text of accounts_tv, so they copy
            // whatever refreshUserInfo last wrote there.
            R.id.linearLayout21,
            R.id.copy_img -> {
                StringUtils2.copyToClipboard(activity, accounts_tv.getText().toString().trim())
                ToastUtils.showSuccessToast("已经成功复制到剪贴板")
            }

            // activity!! throws if the fragment is detached when the avatar is tapped.
            R.id.imageView40,
            R.id.imageView41 ->
                PersonUpdateUserInfoActivity.start(activity!!)


            // The fans list opens with type 1 and the follow list below with type 0. The fans
            // branch opens nothing when no user is cached or member_id is null.
            R.id.linearlayout2 -> {
                //粉丝
                val userInfo = UserHelper.getUserInfo()
                userInfo?.member_id?.let {
                    activity?.let { it1 ->
                        FouseFansListActivity.launcher.start(
                            it1,
                            1,
                            it
                        )
                    }
                }
            }
            R.id.linearlayout1 -> {
                //关注
                val userInfo = UserHelper.getUserInfo()
                if (userInfo != null) {
                    val memberId = userInfo.member_id
                    activity?.let { FouseFansListActivity.launcher.start(it, 0, memberId) }
                }
            }
            // Opens the dynamics screen only when user info is cached; the screen is given no
            // member id.
            R.id.linearlayout3 -> {
                var userInfo = UserHelper.getUserInfo()
                if (userInfo != null) {
                    val member_id = userInfo.member_id
                    if (activity != null) MyDynamicActivity.start(activity!!)
                }

            }

            R.id.linearlayout4 -> {
                if (activity != null) {
                    MyVisitMemberActivity.start(activity!!)//浏览记录
                }

            }

            R.id.my_cl_1 -> {
                presenter.loadRedPacketReport()
            }

            R.id.my_cl_2 -> {
                // The loading indicator is started through the presenter before page 1 is
                // requested.
                presenter.showLoading();
                presenter.loadPage(1)
            }

            //我的帮助
            R.id.my_cl_3 -> {
                activity?.let { PresonMyHelpActivity.start(it) }
            }
            //签到
            R.id.my_cl_4 -> {
                presenter.loadSignIntegral(activity)
            }
            //邀请
            R.id.my_cl_5 -> {
                activity?.let { PresonInvitationActivity.start(it) }
            }
            //报名信息
            R.id.my_cl_6 -> {
                activity?.let { PresonBaomingMessageInfoActivity.launcher.start(it,0) }
            }

            //设置
            R.id.my_cl_7 -> {
               // This branch starts the screen from context instead of activity.
               context?.let { SettingActivity.start(it) }
            }
            //反馈
            R.id.my_cl_8 -> {
                activity?.let {  WebActivity.launcher.start(it, "帮助与反馈", CommonUrl.HELP_AND_FEEDBACK) }
            }

        }
    }



    /**
     * Tabs are shown and hidden rather than recreated, so hidden turning false is when this tab
     * becomes visible again and the status bar style must be reapplied.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            selectHomeTab();
        }
    }


    /**
     * Refreshes the views from the cached user on each resume while logged in; this does not
     * reload the user by token.
     */
    override fun onResume() {
        super.onResume()
        if (LoginManager.isLoggedIn()) {
            refreshUserInfo()
        }

    }

    /**
     * UnreadMsgUtils draws the count, then visibility is forced from it. For example, a
     * visitor_count of 0 hides message_iv, and a count of 3 shows it with 3.
     */
    override fun showIntegral(data: IntegralBean.Data) {
        com.flyco.tablayout.utils.UnreadMsgUtils.show(message_iv, data.visitor_count);
        com.flyco.tablayout.utils.UnreadMsgUtils.show(fans_message_iv, data.fans_count);
        message_iv.visibility = if (data.visitor_count > 0) View.VISIBLE else View.GONE;
        fans_message_iv.visibility = if (data.fans_count > 0) View.VISIBLE else View.GONE;
    }

    /**
     * Loading is driven by initListener and onResume instead.
     */
    override fun loadData() {

    }

    override fun createPresenter(): HomePresenter<KpView> = HomePresenter<KpView>()

    fun refreshUserInfo() {
        // The spinner is stopped first, so every refresh path ends it even when no user info is
        // cached.
        refresh_view.setRefreshing(false)
        val userInfo = UserHelper.getUserInfo()
        // Nothing is updated when no user info is cached or the fragment is detached. Only a
        // `sexCode` of 1 or 2 changes the avatar and age badge; any other value leaves them as they
        // were.
        userInfo?.run {
            context?.let {
                // Each sex branch sets both values before using them.
                var sexResource = R.mipmap.my_defult_man;
                var bgDrawable = R.drawable.shape_rectangle_cicle_blue;
                val headerPic = userInfo.header_pic
                if (userInfo.sexCode == 1) {//男
                    sexResource = R.mipmap.my_defult_man;
                    bgDrawable = R.drawable.shape_rectangle_cicle_blue;
                    imageView15.loadCircleImage(it, headerPic, sexResource)
                    age_tv.setBackgroundResource(bgDrawable);
                    age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man,0,0,0);
                } else if (userInfo.sexCode == 2) {//女
                    sexResource = R.mipmap.my_defult_women;
                    bgDrawable = R.drawable.shape_rectangle_cicle_pink;
                    imageView15.loadCircleImage(it, headerPic, sexResource)
                    age_tv.setBackgroundResource(bgDrawable);
                    age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail,0,0,0);
                }
                // An auth value of 1 shows the verified badge; any other value hides it.
                auth_tv.visibility = if (userInfo.auth == 1) View.VISIBLE else View.GONE;
                accounts_tv.setText(userInfo.accounts);
                textView45.setText(userInfo.nick_name.toString());
                age_tv.setText(userInfo.age.toString());
                // Badge counts are requested again after every refresh, so they update on each
                // resume.
                presenter.loadIntegralInfo()
            }

        }
    }


    /**
     * Ends the pull-to-refresh spinner without touching any other view.
     */
    override fun showLoading2() {
        refresh_view.setRefreshing(false)
    }
}
