/*
 * Shows a member's profile. The header is first filled from the MyBean passed in the intent, then
 * overwritten when the presenter delivers the server copy to showUserDetail. initData sets mode
 * once, by comparing the logged-in member_id with the viewed one. Mode chooses between editing and
 * messaging controls and picks the icon set that onOffsetChanged swaps while scrolling. The follow
 * state is kept in userData.attention as codes 0–3. A click sends toggleFollow, and
 * showFollowState updates that code and the fan count locally before redrawing the button.
 */
package com.telnodor.shuke.help.view.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData as EventMessage
import com.base.library.util.EmptyCheckUtils as EmptyUtils
import com.google.android.material.appbar.AppBarLayout
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.common.router.ARouterHelper
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import com.telnodor.shuke.help.view.activity.person.FouseFansListActivity
import com.telnodor.shuke.help.view.activity.person.PersonUpdateUserInfoActivity
import com.telnodor.shuke.help.view.fragment.home.PresonDetailDynamicItemFragment
import kotlinx.android.synthetic.main.home_preson_detial_activity_layout.*

class PresonDetailActivity : BaseActivity<KpHomeView, PersonDetailPresenter>(), KpHomeView,
    AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    // Assigned in initExtras. Because it is lateinit, any read before initExtras runs throws.
    private lateinit var preItem: MyBean
    // 1 when the viewed member is the logged-in user, otherwise 0. onClick and both branches of
    // onOffsetChanged read it to pick icons and actions.
    private var mode = 0
    private lateinit var list: List<Fragment>
    // Stays null until showUserDetail runs. Until then, the click branches that go through
    // userData?.let or run do nothing.
    private var userData: UserInfoBean.Data? = null

    // COMPANION and launcher both return the companion object itself. launch just delegates to
    // start.
    companion object {
        val COMPANION get() = this
        val launcher get() = this
        fun launch(context: Context, id: MyBean) = start(context, id)
        /**
         * Stores the bean under the key "info", which initExtras reads back with
         * getSerializableExtra.
         */
        fun start(context: Context, id: MyBean) {
            context.startActivity(Intent(context, PresonDetailActivity::class.java).apply {
                putExtra("info", id)
            })
        }
    }

    override fun initExtras(bundle: Bundle?) {
        // The non-null cast throws if the "info" extra is missing or is not a MyBean.
        preItem = intent.getSerializableExtra("info") as MyBean
    }

    override fun getLayoutId(): Int {
        return R.layout.home_preson_detial_activity_layout
    }

    override fun getTitleBarView(): View? {
        return null
    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }

    override fun initData() {
        //更改状态栏的颜色，和actionbar的颜色
        setSupportActionBar(preson_detail_toolbar)
        // This gradient is the scrim the collapsing layout draws once the header is collapsed.
        collapsingToolbarLayout.setContentScrim(getDrawable(R.drawable.shape_jianbian_preson_detail_item))
        // The !! is valid only because setSupportActionBar was called just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // A blank space keeps the action bar title empty. The collapsed toolbar shows the name
        // through toolbar_name_tv instead.
        supportActionBar!!.title = " "
        setStatusBarStyle(1, true)

        // sex.toInt() throws NumberFormatException if the value is not numeric, such as an empty
        // string.
        UserHelper.loadAvatar(imageView74, preItem.header_pic, preItem.sex.toInt())
        textView230.text = preItem.nick_name
        toolbar_name_tv.text = preItem.nick_name

        // Only "1" and "2" restyle the age badge. Any other value keeps the layout's default look.
        if (preItem.sex == "1") {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_blue)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.my_man, 0, 0, 0)
        } else if (preItem.sex == "2") {
            age_tv.setBackgroundResource(R.drawable.shape_rectangle_cicle_pink)
            age_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.femail, 0, 0, 0)
        }

        // Own profile: hide the message button and the follow button. Someone else's profile: hide
        // the imageView41 edit entry and show the message button.
        if (EmptyUtils.isNotEmpty(UserHelper.getUserInfo()) && UserHelper.getUserInfo()?.member_id == preItem.member_id) {
            setViewGone(go_to_message_fab,true)
            setViewGone(attention_tv,true)
            mode = 1
            more_iv.setImageResource(R.mipmap.preson_detail_update_material_img)
        } else {
            setViewGone(imageView41, true)
            setViewGone(go_to_message_fab, false)
            mode = 0
            more_iv.setImageResource(R.mipmap.white_more_img)
        }
        // These are hidden in both modes. toolbar_name_tv comes back later, because
        // onOffsetChanged toggles it between VISIBLE and INVISIBLE.
        setViewGone(toolbar_name_tv, true)
        setViewGone(linearLayout21, true)
        setViewGone(copy_img, true)
        setViewGone(auth_tv, true)

        presenter.bindTabs(this, tablayout, viewPager)

        list = listOf(
            PresonDetailDynamicItemFragment()
        )
        //Activity中使用的是getSupportFragmentManager
        val adapter = FragmentTabsAdapter(supportFragmentManager, list)
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 4
        // The first load of the server profile. On success it ends in showUserDetail. showLoading2
        // stops the spinner and shows an error view whose retry repeats this same call.
        presenter.loadUserDetail(preItem.member_id)
    }

    override fun initListener() {
        refresh_view.setProgressViewOffset(true, -20, 100)
        // Refreshing reloads the same member. showUserDetail or showLoading2 then clears the
        // spinner.
        refresh_view.setOnRefreshListener {
            presenter.loadUserDetail(preItem.member_id)
        }
        appbarLayout.addOnOffsetChangedListener(this)
        more_iv.setOnClickListener(this)
        imageView41.setOnClickListener(this)
        linearLayout21.setOnClickListener(this)
        copy_img.setOnClickListener(this)
        attention_tv.setOnClickListener(this)
        imageView74.setOnClickListener(this)
        linearlayout1.setOnClickListener(this)
        linearlayout2.setOnClickListener(this)
        linearlayout3.setOnClickListener(this)
        go_to_message_fab.setOnClickListener(this)
    }

    override fun showLoading2() {
        refresh_view.isRefreshing = false
        showErrorView {
            presenter.loadUserDetail(preItem.member_id)
        }
    }

    /** The member's profile as the server holds it (loadUserDetail). */
    @SuppressLint("SetTextI18n")
    fun showUserDetail(data: UserInfoBean.Data) {
        // Ends the refresh spinner started by pull-to-refresh.
        refresh_view.isRefreshing = false
        // Keeps the server object so that later follow toggles and showFollowState can change
        // attention and fans_count in place.
        userData = data
        textView230.text = data.nick_name
        toolbar_name_tv.text = data.nick_name
        accounts_tv.text = data.accounts
        preson_fans_num.text = "粉丝（${data.fans_count}）"
        showAttention()
    }

    // verticalOffset runs from 0 when fully expanded down to -totalScrollRange when fully
    // collapsed.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        //verticalOffset是负数
        refresh_view.isEnabled = verticalOffset >= 0//verticalOffset是0的时候才是完全展开
        // Example with totalScrollRange 600: the threshold is 500. An offset of -500 applies the
        // collapsed style, and -499 keeps the expanded style.
        if ((-verticalOffset * 1.0 >= appBarLayout.totalScrollRange / 1.2)) {
            setStatusBarStyle(1, true)
            preson_detail_toolbar.setNavigationIcon(R.mipmap.black_left_arrow)
            setViewVisible(toolbar_name_tv, true)
            if (mode == 1) {
                more_iv.setImageResource(R.mipmap.bianji_img)
            } else {
                more_iv.setImageResource(R.mipmap.more_img)
            }
            tablayout.setBackgroundResource(R.drawable.shape_jianbian_preson_detail_item)
            preson_detail_toolbar.setBackgroundResource(R.drawable.shape_jianbian_preson_detail_item)

        } else {
            // Expanded style: white back arrow and white icons over the header image, and the
            // toolbar name is hidden.
            setStatusBarStyle(0, true)
            preson_detail_toolbar.setNavigationIcon(R.mipmap.back_left_white)
            setViewVisible(toolbar_name_tv, false)
            if (mode == 1) {
                more_iv.setImageResource(R.mipmap.preson_detail_update_material_img)
            } else {
                more_iv.setImageResource(R.mipmap.white_more_img)
            }
            // Setting a transparent colour and then resource 0 removes the gradient entirely,
            // which leaves both bars without a background.
            tablayout.setBackgroundColor(getColor(R.color.transparent))
            tablayout.setBackgroundResource(0)
            preson_detail_toolbar.setBackgroundColor(getColor(R.color.transparent))
            preson_detail_toolbar.setBackgroundResource(0)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.more_iv -> {
                if (mode==1){
                    PersonUpdateUserInfoActivity.start(this)
                }else{
                    // On another member's profile, more_iv opens the presenter's message dialog.
                    // It passes a MyBean built from the intent data, not from userData.
                    presenter.showMessageDialog(v, this, MyBean("","preson",preItem.id.toString(),preItem.sex.toString(),preItem.member_id))
                }
            }
            R.id.imageView41 -> {
                PersonUpdateUserInfoActivity.start(this)
            }
            // Copies the displayed account text with surrounding whitespace trimmed, then shows a
            // success toast.
            R.id.copy_img,R.id.linearLayout21 -> {
                val tmp = accounts_tv.text.toString()
                StringUtils2.copyToClipboard(this, tmp.trim())
                ToastUtils.showSuccessToast("已经成功复制到剪贴板")
            }
            R.id.attention_tv -> {
                    // Codes 0 and 2 send 0 to toggleFollow. Codes 1, 3 and any other value send 1.
                    // For example, attention 2 sends 0, and attention 3 sends 1.
                    when(userData?.attention){
                        0 ->{
                            userData?.let { presenter.toggleFollow(it.member_id, 0) }
                        }
                        2 ->{
                            userData?.let { presenter.toggleFollow(it.member_id, 0) }
                        }
                        1,3->{
                            userData?.let { presenter.toggleFollow(it.member_id, 1) }
                        }
                        else ->{
                            userData?.let { presenter.toggleFollow(it.member_id, 1) }
                        }
                    }
            }
            R.id.imageView74 -> {
               // The avatar can be previewed only after the server profile has loaded and
               // header_pic is non-null.
               userData?.header_pic?.let {
                   val images = listOf(it)
                   UserHelper.previewImages(this, images.toMutableList())
               }

            }
            // Both rows open FouseFansListActivity for the viewed member. linearlayout1 passes 1
            // and linearlayout2 passes 0.
            R.id.linearlayout1->{
                FouseFansListActivity.start(this,1,preItem.member_id)
            }
            R.id.linearlayout2->{
                FouseFansListActivity.start(this,0,preItem.member_id)
            }
            R.id.linearlayout3->{
               presenter.reportMember(preItem.member_id)
            }
            R.id.go_to_message_fab->{
                userData?.run {
                    // Builds a MyBean from the loaded profile so the message screen gets the
                    // avatar, nickname and member_id.
                    ARouterHelper.goMessageDetail(this@PresonDetailActivity,MyBean(header_pic,nick_name,"0","",member_id,"",0))
                }
            }
        }
    }

    // INVISIBLE keeps the view's space in the layout. The toolbar name can then appear on scroll
    // without shifting other views.
    fun setViewVisible(view: View, b: Boolean) {
        view.visibility = if (b) View.VISIBLE else View.INVISIBLE
    }

    // true means hide. GONE removes the view from the layout, unlike setViewVisible.
    fun setViewGone(view: View, b: Boolean) {
        view.visibility = if (b) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showFollowState(attentionType: Int) {

        if (attentionType == 0){
            when(userData?.attention){
                0 ->{
                    userData?.attention=1
                }
                2 ->{
                    userData?.attention=3
                }
            }
            userData?.apply {
                fans_count +=1
            }
        }else{
            when(userData?.attention){
                1 ->{
                    userData?.attention=0
                }
                3 ->{
                    userData?.attention=2
                }
            }
            userData?.apply {
                fans_count -=1
            }
        }
        preson_fans_num.text = "粉丝（${userData?.fans_count}）"
        showAttention()
    }

    // Codes 1 and 3 use the filled main background with white text. Codes 0, 2, null and any other
    // value use the outlined background with main_color text. Only the label differs among those
    // outlined states.
    private fun showAttention() {
        when(userData?.attention){
            0 -> {
                attention_tv.text = getString(R.string.guanzhu)
                attention_tv.setTextColor(getColor(R.color.main_color))
                attention_tv.setBackgroundResource(R.drawable.shape_projection_circle_bg)

            }
            1 -> {
                attention_tv.text = getString(R.string.yiguanzhu)
                attention_tv.setTextColor(getColor(R.color.white))
                attention_tv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
            }
            2 -> {
                attention_tv.text = getString(R.string.huiguan)
                attention_tv.setTextColor(getColor(R.color.main_color))
                attention_tv.setBackgroundResource(R.drawable.shape_projection_circle_bg)
            }
            3 -> {
                attention_tv.text = getString(R.string.huguan)
                attention_tv.setTextColor(getColor(R.color.white))
                attention_tv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
            }
            else->{
                attention_tv.text = getString(R.string.guanzhu)
                attention_tv.setTextColor(getColor(R.color.main_color))
                attention_tv.setBackgroundResource(R.drawable.shape_projection_circle_bg)
            }
        }
    }

    override fun onEventReceived(it: EventMessage<*>?) {
        // Event code 1 reloads the logged-in user by token, if a token exists. It always reloads
        // this profile, so the follow state and fan count match the server.
        if (it?.code == 1){
            UserHelper.getToken()?.let {
                presenter.loadUserByToken(it)
            }
            presenter.loadUserDetail(preItem.member_id)
        }
    }
}
