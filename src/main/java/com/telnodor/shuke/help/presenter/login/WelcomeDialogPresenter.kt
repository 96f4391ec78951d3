/*
 * Drives the splash screen's first-run terms dialog and its permission hint dialog, acting as the
 * dialog lifecycle listener so bindDialogView can wire each inflated layout by its resource id.
 * showWelcomeDialog must run first, because it caches the splash activity and the dialog that the
 * click handlers read later. Accepting the terms stores the is_load flag, runs the deferred
 * start-up and asks the activity for storage permission. Declining asks for confirmation, and
 * cancelling that moves to KpHomeActivity and closes the splash. openUserPage chooses the next
 * page by login state.
 */
package com.telnodor.shuke.help.presenter.login

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.net.CommonUrl
import com.base.library.net.AppContextProvider as MyApplication
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.SharedPrefs
import com.base.library.weight.AppDialog
import com.mob.secverify.SecVerify
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.mvp.ProfileView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity
import com.telnodor.shuke.help.view.activity.login.WebActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import com.kp5000.Main.R as KpR

class WelcomeDialogPresenter : HomePresenter<ProfileView>(), AppDialog.DialogLifecycleListener {
    private var activity: SplashLoginActivity? = null
    private var dialog2: AppDialog? = null
    /**
     * Builds the notice text from wel_hint_text and turns the first occurrence of each bracketed
     * title into a link that opens its agreement page in WebActivity; taps reach the spans only
     * because bindDialogView sets LinkMovementMethod on the TextView.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val fullText = activity?.getString(R.string.wel_hint_text)
        val sp= SpannableStringBuilder(fullText)
        val start = fullText?.indexOf("《用户协议》")
        val end = fullText?.indexOf("《隐私协议》")
        // each clickable span covers the 6-character bracketed title
        start?.apply {
            sp.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    // getView2() is cast to SplashLoginActivity, so the link works only while the
                    // presenter's view is that activity.
                    WebActivity.start(getView2() as SplashLoginActivity, MyApplication.getContext().getString(R.string.user_agreement), CommonUrl.HELP_USER_AGREEMENT)
                }
            }, this, this + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        end?.apply {
            sp.setSpan(object : ClickSpan() {
                override fun onClick(widget: View) {
                    WebActivity.start(getView2() as SplashLoginActivity, MyApplication.getContext().getString(R.string.private_agreement), CommonUrl.HELP_PRIVATE_AGREEMENT)
                }
            }, this, this + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return  sp
    }


    /**
     * Only the hint layout and the terms layout are handled, and any other layout id is ignored.
     */
    override fun bindDialogView(
        view: View,
        layoutResId: Int
    ) {
        when(layoutResId){
            R.layout.dialog_hint_layout ->{
                // Closes the cached dialog, then asks for storage permission; getActivity2() stays
                // null until showWelcomeDialog has run, and in that case only the dismissal
                // happens.
                view.findViewById<TextView>(R.id.textView8).setOnClickListener {
                    getDialog()?.dismiss()
                    getActivity2()?.requestStoragePermission()
                }

                val list = view.findViewById<androidx.recyclerview.widget.RecyclerView>(KpR.id.recyclerView)
                list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)

                // Shows one row per getPermissionList entry; the cast to MutableList succeeds
                // because that method builds its list with mutableListOf.
                list.adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<ContentBean, com.chad.library.adapter.base.viewholder.BaseViewHolder>(
                    R.layout.item_title_content_layout,getPermissionList() as MutableList<ContentBean>){
                    override fun convert(
                        helper: com.chad.library.adapter.base.viewholder.BaseViewHolder,
                        item: ContentBean
                    ) {
                        helper.getView<TextView>(R.id.textView39)?.text = item.title
                        helper.getView<TextView>(R.id.textView40)?.text = item.content
                    }
                }
            }
            R.layout.dialog_welcome_onload_layout ->{

                val textview7 = view.findViewById<TextView>(R.id.textView7)
                textview7.apply {
                    this.movementMethod = LinkMovementMethod.getInstance()
                    text = buildAgreementText()
                }
                // Decline path: closes the terms dialog and shows a confirmation, where onConfirm
                // does nothing and onCancel opens KpHomeActivity and finishes the splash activity.
                view.findViewById<View>(KpR.id.textView3).setOnClickListener {
                    getDialog()!!.dismiss()
                    DialogUtils.showConfirmDialog(
                        textview7.context,
                        textview7.context?.getString(R.string.wenxingtishi),
                        "拒绝权限申请可能出现闪退等情况，请确认是否继续该操作？",
                        textview7.context?.getString(R.string.quxiao),
                        textview7.context?.getString(R.string.queding),
                        object : DialogUtils.DialogClickListener {
                            override fun onConfirm() {
                            }

                            override fun onCancel() {
                                KpHomeActivity.start(textview7.context)
                                AppActivityStack.finishActivityByClass(SplashLoginActivity::class.java)
                            }
                        }
                    )
                }

                // Accept path: is_load is stored as the String "true" before the deferred start-up
                // runs, and storage permission is requested only when an activity was cached.
                view.findViewById<View>(R.id.textView8).setOnClickListener {
                    SharedPrefs.putPreference(getActivity2(),"is_load","true")
                    // The start-up steps the application deferred until the terms are accepted
                    // (the logged-in user, X5, Glide's paused requests).
                    BaseApplication.initAll()
                    getDialog()!!.dismiss()
                    if(getActivity2()!=null){
                        (getView2() as SplashLoginActivity).requestStoragePermission()
                    }
                }
            }
        }
    }

    /**
     * Logged-in users go to HomeActivity and everyone else to BasicMessageSexActivity; SecVerify's
     * authorization page is closed in both cases.
     */
    override fun openUserPage() {
        val view = getView2() as SplashLoginActivity
        if (LoginManager.isLoggedIn()) {
            HomeActivity.start(view)
        } else {
            BasicMessageSexActivity.start(view)
        }
        SecVerify.finishOAuthPage()
    }


    /**
     * Returns a new list of three ContentBean entries, one per permission group, each with false
     * as its flag; the loop order sets the row order in the hint dialog.
     */
    fun getPermissionList():List<ContentBean>{
        val list = mutableListOf<ContentBean>()
        for (i in 0..2){
            when(i){
                0 -> {
                    list.add(ContentBean("help发送功能需要获取您的位置信息才能精准定位到您发送的指定位置","定位权限",false))
                }
                1 ->{
                    list.add(ContentBean("help发送功能需要获取您的相册以及相机权限才能正常使用","读写权限",false))
                }
                2 -> {
                    list.add(ContentBean("help需要获取电话权限，以便保障您的账号安全","电话权限",false))
                }

            }
        }
        return list
    }
    override fun handleEvent(result: ResultData<*>?) {
    }

    /**
     * Both getters return what showWelcomeDialog cached, and they are null until it has run with a
     * non-empty view.
     */
    fun getDialog(): AppDialog? {
        return dialog2
    }
    fun getActivity2():SplashLoginActivity?{
        return activity
    }
    /**
     * Does nothing when getView2() is empty; otherwise it caches the activity and shows the terms
     * layout with cancelable = false, storing the returned dialog for handlers that run later.
     */
    fun showWelcomeDialog(){
        if(EmptyCheckUtils.isNotEmpty(getView2())){
            activity = getView2() as SplashLoginActivity
            dialog2 = PopupHelper.showPopupAtLocation(getView2() as SplashLoginActivity,R.layout.dialog_welcome_onload_layout,this,cancelable = false)
        }
    }
}
