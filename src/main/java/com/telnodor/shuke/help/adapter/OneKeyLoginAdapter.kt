/*
 * Replaces the verification SDK's default one-key login screen with the app's own layout and wires
 * its buttons. onCreate styles the window to draw under a transparent status bar, sets the slide
 * transition and calls initViews, which hides the SDK's body and title views and adds the inflated
 * layout to the SDK container. onResume then copies the SDK's phone text, builds the clickable
 * agreement sentence and registers this adapter as click listener. onClick forwards to the SDK
 * first, then handles consent-and-login, guest entry, other login screens and WeChat
 * authorization.
 */
package com.telnodor.shuke.help.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.base.library.net.CommonUrl
import com.base.library.util.SharedPrefs
import com.mob.MobSDK
import com.mob.secverify.SecVerify
import com.mob.secverify.ui.AgreementPage
import com.mob.secverify.ui.component.LoginAdapter
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.map.PlatformAuthManager
import com.telnodor.shuke.help.util.CarrierHelper
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.AccountPasswordLoginActivity
import com.telnodor.shuke.help.view.activity.login.OtherAccountLoginActivity
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan

/**
 * 一键登录适配器
 */
class OneKeyLoginAdapter : LoginAdapter() ,View.OnClickListener {
    /**
     * Written by buildAgreementText according to the carrier type and read only when the
     * carrier-terms span is tapped, so a tap opens whatever URL the latest build chose.
     */
    private var agreementUrl: String = ""

    /**
     * These lateinit views are assigned only in initViews, so reading them before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutView: View
    private lateinit var txtSecurityPhoneTitle: TextView
    private lateinit var txtOneKeyLogin: TextView
    private lateinit var btnOtherAuthorize: TextView
    private lateinit var btnOtherAuthorize2: TextView
    private lateinit var btnOtherAuthorize3: TextView
    private lateinit var phonelinearlayout: LinearLayout



    /**
     * 构建带有点击事件的隐私协议字符串
     * @return SpannableStringBuilder
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        // Carrier types 1, 2 and 3 each choose a terms title, a provider name and a URL. For any
        // other value the title stays empty, the provider line is just the prefix plus the suffix,
        // and agreementUrl keeps its previous value.
        var agreementName = ""
        var thirdPartyName = "认证服务由"
        if (CarrierHelper.getCarrierType() == 1) {
            agreementName = "《中国移动认证服务条款》"
            thirdPartyName = "${thirdPartyName}中国移动"
            agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html"
        } else if (CarrierHelper.getCarrierType() == 2) {
            agreementName = "《中国联通认证服务条款》"
            thirdPartyName = "${thirdPartyName}中国联通"
            agreementUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html"
        } else if (CarrierHelper.getCarrierType() == 3) {
            agreementName = "《中国电信认证服务条款》"
            thirdPartyName = thirdPartyName + "中国电信"
            agreementUrl =
                "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl="
        }
        thirdPartyName += "提供"
        txtSecurityPhoneTitle.setText(thirdPartyName)
        val protocol =
            "登录即同意${agreementName}及《用户协议》和《隐私协议》并授权秒验使用本机号码登录"
        val context: Context = MobSDK.getContext()
        val colorProtocol = context.resources.getColor(R.color.white)
        val mDialogPrivacyTextBuilder = SpannableStringBuilder(protocol)
        // With an empty title, indexOf returns 0 and end is 0, so the clickable span covers
        // nothing; otherwise the span covers exactly the bracketed title inside protocol.
        var start = protocol.indexOf(agreementName, 0, false)
        var end = agreementName.length + start
        var agreementSp = ForegroundColorSpan(colorProtocol)
        // The white colour span covers the whole sentence, including the text outside the three
        // clickable titles.
        mDialogPrivacyTextBuilder.setSpan(
            agreementSp,
            0,
            protocol.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mDialogPrivacyTextBuilder.setSpan(object :
            ClickSpan(com.telnodor.shuke.help.R.color.white) {
            override fun onClick(widget: View) {

                openAgreementPage(agreementUrl, agreementName)

            }

            override fun updateDrawState(ds: TextPaint) {
                //是否显示下划线
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val userAgreement = "《用户协议》"
        if (!TextUtils.isEmpty(userAgreement)) {
            start = protocol.indexOf(userAgreement, 0, false)
            end = userAgreement.length + start
            // Each of these spans opens a fixed CommonUrl page titled from a string resource;
            // because the name is non-null, openAgreementPage takes its web-page branch.
            mDialogPrivacyTextBuilder.setSpan(object :
                ClickSpan(com.telnodor.shuke.help.R.color.white) {
                override fun onClick(widget: View) {
                    openAgreementPage(CommonUrl.HELP_USER_AGREEMENT, activity.getString(com.telnodor.shuke.help.R.string.user_agreement))
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 去除超链接的下划线
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val privateArgeement = "《隐私协议》"
        if (!TextUtils.isEmpty(privateArgeement)) {
            start = protocol.lastIndexOf(privateArgeement)
            end = privateArgeement.length + start
            mDialogPrivacyTextBuilder.setSpan(object :
                ClickSpan(com.telnodor.shuke.help.R.color.white) {
                override fun onClick(widget: View) {
                    openAgreementPage(CommonUrl.HELP_PRIVATE_AGREEMENT, activity.getString(com.telnodor.shuke.help.R.string.private_agreement))
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 去除超链接的下划线
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return mDialogPrivacyTextBuilder
    }

    /**
     * 打开协议详情页面，以WebView进行加载
     * @param url
     * @param name
     */
    private fun openAgreementPage(url: String, name: String?) {
        // An empty url, as when no carrier type matched on the first build, turns the tap into a
        // no-op.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // When a name is given, only the web page is launched; otherwise the AgreementPage below
        // is shown.
        if (null != name) {
            WebActivity.launcher.start(activity,name, url)
            return
        }
        val page = AgreementPage()
        val intent = Intent()
        intent.putExtra("extra_agreement_url", url)
        page.show(MobSDK.getContext(), intent)
    }

    private fun initViews() {
        //标题栏要进行隐藏
        val bodyView: ViewGroup = bodyView
        bodyView.visibility = View.GONE
        val titlelayout: RelativeLayout = titlelayout
        titlelayout.visibility = View.GONE

        // Inflated with a null parent; the MATCH_PARENT params passed to addView below make it
        // fill the container.
        layoutView = View.inflate(activity, R.layout.login_welcome_activity, null)

        txtSecurityPhoneTitle = layoutView.findViewById(R.id.textView15)
        txtOneKeyLogin = layoutView.findViewById(com.kp5000.Main.R.id.textView91)
        btnOtherAuthorize = layoutView.findViewById(R.id.textView9)
        btnOtherAuthorize2 = layoutView.findViewById(R.id.textView11)
        btnOtherAuthorize3 = layoutView.findViewById(R.id.textView12)
        phonelinearlayout =layoutView.findViewById(R.id.phonelinearlayout)
        phonelinearlayout.visibility = View.VISIBLE

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val containerView: ViewGroup = containerView
        containerView.addView(layoutView, lp)
    }

    private fun applyActivityTransition() {
        // Applies the slide animations to the transition that brought this login screen in.
        activity.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_in_from_left
        )
    }

    private fun setupWindowStyle() {
        // Lets content draw under a transparent status bar: translucent status is cleared and
        // bar-background drawing is enabled so that statusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up this assignment replaces the flags set above, dropping
                // LAYOUT_STABLE and requesting dark status-bar icons.
                val decorView2 = activity.window.decorView
                decorView2.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // fitsSystemWindows set to false keeps the container from padding itself below the status
        // bar, which matches the fullscreen layout flags.
        containerView.fitsSystemWindows = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = activity.window.attributes
            // On API 28 and up the window may also extend into display-cutout areas on the short
            // edges.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }
    }



    override fun onClick(v: View?) {
        // The SDK's own handler runs first for every click, before the app-specific ids below are
        // matched.
        super.onClick(v)
        when(v?.id){
            com.kp5000.Main.R.id.textView4->{
                //同意用户协议
                val check: CheckBox = agreementCheckbox
                check.isChecked = true
                loginBtn.performClick()
            }
            com.kp5000.Main.R.id.textView91->{
                // Guest entry: stores is_look as the string true, opens the home screen and closes
                // the SDK's auth page.
                SharedPrefs.putPreference(activity,"is_look","true")
                //游客登录
                if(activity is SplashLoginActivity){
                    HomeActivity.start(activity)
                }else{
                    HomeActivity.start(activity)
                }
                SecVerify.finishOAuthPage()
            }
            R.id.textView9->{
                //其它方式
                OtherAccountLoginActivity.launcher.start(activity)
            }
            R.id.textView11->{
                //其它方式
                AccountPasswordLoginActivity.launcher.start(activity)
            }
            R.id.textView12->{
                // Authorization of the ShareSDK platform named by Wechat.NAME is handed to the
                // PlatformAuthManager returned for this activity.
                var platform = ShareSDK.getPlatform(Wechat.NAME)
                PlatformAuthManager.getOrCreate(activity).authorize(platform)
            }
        }
    }

    override fun onCreate() {
        // super.onCreate runs before window styling and initViews, which use the SDK's activity
        // and containerView.
        super.onCreate()
        setupWindowStyle()
        applyActivityTransition()
        // 初始化控件
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Copies the current text of the SDK's securityPhoneText into the custom welcome view each
        // time the screen resumes.
        val txt_welcome = layoutView.findViewById<TextView>(R.id.textView16)
        txt_welcome.text = securityPhoneText.text
        layoutView.findViewById<TextView>(com.kp5000.Main.R.id.textView4).setOnClickListener(this)
        val txtOtherMethodLogin = layoutView.findViewById<TextView>(com.kp5000.Main.R.id.textView13)
        // The agreement sentence is rebuilt on every resume, which refreshes the carrier-dependent
        // title, provider line and agreementUrl. LinkMovementMethod is what lets the TextView pass
        // taps to its ClickSpans.
        txtOtherMethodLogin.text = buildAgreementText()
        txtOtherMethodLogin.movementMethod = LinkMovementMethod.getInstance()

        // Listeners are attached here rather than in initViews; setting them again on each resume
        // only replaces the same listener.
        txtOneKeyLogin.setOnClickListener(this)
        btnOtherAuthorize.setOnClickListener(this)
        btnOtherAuthorize2.setOnClickListener(this)
        btnOtherAuthorize3.setOnClickListener(this)
    }
}
