/*
 * Drives the login and onboarding screens. It requests a random nickname, looks up a profile by
 * invitation code, runs the avatar and nickname uploads it is given, and submits sex and birthday.
 * After a successful upload it fetches the user record by token, stores it locally and in
 * LoginManager, opens HomeActivity and finishes the avatar screen. It also shows an invite-code
 * dialog and an avatar-picker dialog, wires their buttons in bindDialogView, and receives scanner
 * output back through onScanResult. The two dialog fields are the only state shared between these
 * paths, and several methods cast the attached view to SelectAvatarActivity, so that must be the
 * view when they run.
 */
package com.telnodor.shuke.help.presenter.login

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.JsonUtils as JsonUtil
import com.base.library.weight.AppDialog
import com.base.library.weight.AppDialog.DialogLifecycleListener
import com.google.zxing.Result
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.GetMoneyBean
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.common.callback.ImageUploadListener
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.LoginView
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import com.telnodor.shuke.help.view.activity.login.ActivityScanerCode
import com.telnodor.shuke.help.view.activity.login.BasicMessageBirthdayActivity
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity
import com.telnodor.shuke.help.view.activity.login.SelectAvatarActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class LoginPresenter2 : OssUploadPresenter<LoginView>(),
    DialogLifecycleListener, ImageUploadListener, ActivityScanerCode.OnScanResultListener {

    /**
     * Set only by showInviteCodeDialog and null until then. The back button, the invitation login
     * success path and onScanResult all read it.
     */
    private var inviteCodeDialog: AppDialog? = null
    /**
     * Set only by showAvatarDialog. The camera, album and cancel buttons dismiss it through this
     * reference.
     */
    private var avatarDialog: AppDialog? = null


    // ------ Dialog 相关 Getter ------
    fun getInviteCodeDialog(): AppDialog? {
        return inviteCodeDialog
    }

    fun getAvatarDialog(): AppDialog? {
        return avatarDialog
    }

    // --- 用户信息 ---

    // 获取随机昵称
    fun fetchRandomNickName() {
        showLoading()
        val params: MutableMap<String, Any> = LinkedHashMap()
        UserHelper.instance.addTokenParam(params)
        val call = retrofit.create(UserApi::class.java).getRandNickName(params)

        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(RandNickNameBean::class.java)
        request.setLoader(this)
        request.setApiService(call)

        // The nickname bean goes to the view even when it is null. The empty onFailure means this
        // method adds no error handling of its own.
        request.requestWithLoader(this, object : ResponseCallback<RandNickNameBean?> {
            override fun onSuccess(bean: RandNickNameBean?) {
                view.showRandomNickName(bean)
            }
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {}
        })
    }

    // 根据 Token 获取用户信息
    fun fetchUserInfoByToken(token: String) {
        showLoading()
        // The token comes from the caller instead of addTokenParam; submitAvatars passes the value
        // from UserHelper.getToken.
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>("token" to token)
        val call = retrofit.create(UserApi::class.java).getMyInfo(params)

        val request = ApiRequest.create()
        request.setLoader(this@LoginPresenter2)
        request.setProtocolClass(UserInfoBean::class.java)
        request.setApiService(call)

        request.requestWithLoader(this@LoginPresenter2, object : ResponseCallback<UserInfoBean?> {
            override fun onSuccess(bean: UserInfoBean?) {
                // The user data is stored in UserHelper and LoginManager before HomeActivity
                // starts.
                UserHelper.instance.saveUserInfo(bean?.data)
                LoginManager.setUserInfo(bean?.data)

                if (view != null) {
                    // The null check guards only the navigation; the cast still throws if the view
                    // is not a SelectAvatarActivity.
                    HomeActivity.start(view as SelectAvatarActivity)
                }

                // 清理活动栈
                AppActivityStack.finishActivityByClass(SelectAvatarActivity::class.java)
            }
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {}
        })
    }


    // --- 头像上传相关 ---

    override fun onUploadedUrls(lists: List<String>) {
        // Hands the uploaded URL list to the avatar screen as a mutable copy, which needs the view
        // to be that activity.
        val activity = view as SelectAvatarActivity
        activity.setUploadedUrls(lists.toMutableList())
    }

    fun submitAvatars(list: List<Observable<ResponseBody>>) {
        showLoading()
        // With nothing to upload, the user goes straight to HomeActivity and the avatar screen
        // closes, with no request sent.
        if (EmptyCheckUtils.isEmpty(list)) {
            HomeActivity.start(view as SelectAvatarActivity)
            AppActivityStack.finishActivityByClass(SelectAvatarActivity::class.java)
            return
        }

        // merge subscribes to every request on the io scheduler and delivers each body on the main
        // thread, so accept runs once per emitted response.
        Observable.merge(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ResponseBody> {
                override fun accept(body: ResponseBody) {
                    hideLoading()
                    // The response body can be read as a string only once, so it is captured here
                    // before parsing.
                    val responseBody = body.string()

                    // A null parse result ends the handling silently, without a toast.
                    val result = JsonUtil.parseJsonToBean(responseBody, GetMoneyBean::class.java) as GsonBaseProtocol? ?: return

                    if (EmptyCheckUtils.isEmpty(result)) return

                    // The code is compared as the string "200"; for any other code the server
                    // message is shown as a toast.
                    if (result.code == "200") {
                        val token = UserHelper.getToken()
                        token?.let {
                            fetchUserInfoByToken(it)
                        }
                    } else {
                        ToastUtils.showTextToast(result.msg)
                    }
                }
            }, Consumer<Throwable> { hideLoading() })
    }

    /**
     * Returns the request without subscribing, so nothing is sent until a caller subscribes, for
     * example through submitAvatars.
     */
    fun updateNickName(trim: String): Observable<ResponseBody> {
        showLoading()
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>("nick_name" to trim)
        UserHelper.instance.addTokenParam(params)
        return retrofit.create(UserApi::class.java).changeNickName(params)
    }

    fun uploadHeaderPics(list: List<String>): Observable<ResponseBody> {
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        for (pic in list) {
            params.put("header_pic", pic)
        }
        UserHelper.instance.addTokenParam(params)
        return retrofit.create(UserApi::class.java).changeHeaderPic(params)
    }

    // --- Dialogs & Invites ---

    fun createInvitationRequest(code: String?): Observable<ResponseBody> {
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>(
            "invitation_code" to code,
            "token" to UserHelper.getToken()
        )
        return retrofit.create(UserApi::class.java).setParentInvitationCode(params)
    }

    fun showInviteCodeDialog() {
        // The nullable cast is followed by !!, so this throws if no view is attached.
        val activity = view as SelectAvatarActivity?
        inviteCodeDialog = showPopupWindowStyled(
            R.layout.dialog_friend_invite_code_layout,
            Gravity.CENTER,
            activity!!
        )
    }

    fun showAvatarDialog() {
        val activity = view as SelectAvatarActivity?
        avatarDialog = showPopupWindow(
            R.layout.dialog_select_avatar_layout,
            Gravity.BOTTOM,
            R.style.AnimBottom,
            activity!!
        )
    }

    // 将扫码结果填入邀请码输入框
    override fun onScanResult(result: String?, rawResult: Result?) {
        // If the dialog was never shown or has no content view, codeText stays null and the scan
        // result is dropped.
        val codeText = if (inviteCodeDialog != null && inviteCodeDialog!!.getContentView() != null) {
            inviteCodeDialog!!.getContentView()!!.findViewById<EditText>(R.id.editTextNumber)
        } else {
            null
        }
        // Fills the field from rawResult's text, not from the result string parameter.
        codeText?.setText(rawResult?.text)
        // The scanner activity is closed whether or not a field was filled.
        AppActivityStack.finishActivityByClass(ActivityScanerCode::class.java)
    }

    /**
     * Called with the inflated dialog view and its layout id. Each known id gets its own button
     * wiring, and other ids are ignored.
     */
    override fun bindDialogView(v: View?, layoutResId: Int) {
        when (layoutResId) {
            R.layout.dialog_friend_invite_code_layout -> {
                val backButton = v!!.findViewById<TextView>(R.id.textView23)
                val confirmButton = v.findViewById<TextView>(R.id.textView24)
                val inviteCodeEt = v.findViewById<EditText>(R.id.editTextNumber)
                val scanLayout = v.findViewById<View>(R.id.imageView28)

                // 扫描按钮
                (scanLayout as ImageView).setOnClickListener {
                    // The loader is dismissed before the scanner opens, and passing this presenter
                    // as the listener sends the scan back to onScanResult.
                    view.dismissLoading()
                    ActivityScanerCode.start(this@LoginPresenter2)
                }

                inviteCodeEt.requestFocus()

                // 返回
                backButton.setOnClickListener {
                    inviteCodeDialog?.dismiss()
                }

                // 确认
                confirmButton.setOnClickListener {
                    // The input is trimmed before the empty check, so a code of only spaces gets
                    // the please-input toast instead of a request.
                    if (EmptyCheckUtils.isNotEmpty(inviteCodeEt.getText().toString().trim())) {
                        doLoginByInvitation(inviteCodeEt.getText().toString().trim())
                    } else {
                        ToastUtils.showResToast(R.string.please_input_invite_code)
                    }
                }
            }

            R.layout.dialog_select_avatar_layout -> {
                val cameraButton = v!!.findViewById<TextView>(com.kp5000.Main.R.id.textView)
                val albumButton = v.findViewById<View>(com.kp5000.Main.R.id.textView1)
                val cancelButton = v.findViewById<View>(com.kp5000.Main.R.id.textView2)

                cameraButton.setOnClickListener {
                    // The camera is launched first and the picker dialog is dismissed afterwards.
                    PictureSelectHelper.openCamera(view as BaseActivity)
                    avatarDialog?.dismiss()
                }

                albumButton.setOnClickListener {
                    // The gallery arguments are passed as they stand; the chosen images come back
                    // to the activity, not here.
                    PictureSelectHelper.openGallery(
                        view as BaseActivity, 1,
                        true, 1
                    )
                    avatarDialog?.dismiss()
                }

                cancelButton.setOnClickListener { avatarDialog?.dismiss() }
            }
        }
    }

    /**
     * Upload errors and generic events get no handling in this presenter.
     */
    override fun onError(msg: String?, img: String?) {}
    override fun handleEvent(resultData: ResultData<*>?) {}

    // --- 邀请码与基本信息 ---

    // 执行邀请码登录请求
    private fun doLoginByInvitation(invitationCode: String) {
        // The invitation lookup sends only the code, with no token, since it runs before login.
        showLoading()
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>("invitation_code" to invitationCode)
        val call = retrofit.create(UserApi::class.java).getNickNameAndHeaderPicByInvitationCode(params)

        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(HelpLoginBean::class.java)
        request.setLoader(this)
        request.setApiService(call)

        request.requestWithLoader(this, object : ResponseCallback<HelpLoginBean?> {
            override fun onSuccess(bean: HelpLoginBean?) {
                // The dialog is dismissed only on success, so after a failure it stays open for
                // another attempt.
                inviteCodeDialog?.dismiss() // 关闭对话框

                // The code the user entered is copied into the response data so the view receives
                // it with the nickname and picture.
                bean?.data?.invitation_code = invitationCode
                bean?.let { view.showLoginResult(it) }
            }
            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {}
        })
    }

    // 提交性别和生日后更新本地用户信息
    private class BasicInfoCallback : ResponseCallback<GsonBaseProtocol?> {
        override fun onSuccess(bean: GsonBaseProtocol?) {
            val user = UserHelper.getUserInfo()
            user?.setSex(AppConfig.sex)
            user?.birthday = AppConfig.birthday
            UserHelper.instance.saveUserInfo(user)
            LoginManager.setUserInfo(user)

            // Both onboarding screens are finished after a successful save; on failure they stay
            // open.
            AppActivityStack.finishActivityByClass(BasicMessageBirthdayActivity::class.java)
            AppActivityStack.finishActivityByClass(BasicMessageSexActivity::class.java)
        }
        override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {}
    }

    fun submitBasicInfo() {
        // The values come from AppConfig, so they must be set before this call. Unlike the other
        // requests, no showLoading call is made here.
        val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>(
            "sex" to AppConfig.sex,
            "birthday" to AppConfig.birthday
        )
        UserHelper.instance.addTokenParam(params)
        val call = retrofit.create(UserApi::class.java).setBirthAndSex(params)

        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this)
        request.setApiService(call)

        request.requestWithLoader(this, BasicInfoCallback())
    }
}
