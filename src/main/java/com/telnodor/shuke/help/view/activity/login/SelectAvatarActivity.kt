/*
 * Lets the user pick an avatar, a nickname and an invitation, then submits the choices through
 * LoginPresenter2. Picked images arrive in onActivityResult, which stores their local paths in
 * localPaths and passes them to uploadImages. The uploaded URLs come back later through
 * setUploadedUrls. The button handler waits until both lists are the same size, then collects one
 * request per item to send (avatar, nickname, invitation) and hands them to submitAvatars
 * together. jump skips all of this and opens HomeActivity, and two overrides open
 * ActivityScanerCode, one of them only after a permission check.
 */
package com.telnodor.shuke.help.view.activity.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.navigation.ActivityLauncher
import com.luck.picture.lib.PictureSelector
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.mvp.LoginView
import com.telnodor.shuke.help.presenter.login.LoginPresenter2
import com.telnodor.shuke.help.view.activity.home.HomeActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.custom_toolbar_select_avatar_layout.*
import kotlinx.android.synthetic.main.login_select_avatar_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import okhttp3.ResponseBody

class SelectAvatarActivity : BaseActivity<LoginView, LoginPresenter2>(), LoginView, View.OnClickListener {
    /**
     * Set only by showLoginResult; when it is non-empty, the button adds an invitation request.
     */
    private var invitationCode: String? = null

    /**
     * Local paths of the most recent pick, rebuilt on each result; when it is non-empty, the
     * button expects uploaded URLs of the same count.
     */
    private var localPaths: MutableList<String>? = null

    /**
     * 上传后的头像url
     */
    private var uploadedUrls: MutableList<String>? = null

    /**
     * Calls super first, then opens ActivityScanerCode without the permission check that
     * dismissLoading performs.
     */
    override fun startVideoCapture(requestCode: Int) {
        super.startVideoCapture(requestCode)
        val launcher = ActivityLauncher.from(this)
        launcher.to(ActivityScanerCode::class.java)
        launcher.start()
    }

    @SuppressLint("SetTextI18n")
    override fun showLoginResult(bean: HelpLoginBean) {
        // If bean.data is null, the safe calls yield null, which Kotlin string concatenation
        // prints as "null"; invitationCode is then null too, and no invitation request is sent.
        val str = "您已接受" + bean?.data?.nick_name + "(ID:" + bean?.data?.accounts + ")的邀请"
        invitationCode = bean?.data?.invitation_code
        textView22.text = str
    }

    override fun createPresenter(): LoginPresenter2 {
        return LoginPresenter2()
    }

    override fun showRandomNickName(bean: RandNickNameBean?) {
        editTextTextPersonName.setText(bean?.data?.nick_name)
    }

    override fun getToolbarLayoutRes(): Int {
        return R.layout.custom_toolbar_select_avatar_layout
    }

    /**
     * This is the only place uploadedUrls is assigned; the button compares its size with
     * localPaths to tell whether the upload has finished.
     */
    fun setUploadedUrls(urls: MutableList<String>?) {
        uploadedUrls = urls
    }

    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
    }

    override fun initData() {
        textView17.setText(R.string.xuanzenindetouxiang)
        textView18.setText(R.string.qingshangchuangqingxilouliandebenrenzhaopian)
        // Prefills the stored nickname; the button compares the field with that same value, so an
        // untouched name is not resent.
        editTextTextPersonName.setText(UserHelper.getUserInfo()?.nick_name)
        getPresenter().submitBasicInfo()
    }

    override fun initListener() {
        imageView5.setOnClickListener(this)
        textView22.setOnClickListener(this)
        textView20.setOnClickListener(this)
        jump.setOnClickListener(this)
        button.setOnClickListener(this)
    }


    override fun dismissLoading() {
        val permission = arrayOf(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // The scanner opens only if all three permissions are already granted; otherwise they are
        // requested with request code 1005.
        if (permission.all { androidx.core.content.ContextCompat.checkSelfPermission(this, it) == android.content.pm.PackageManager.PERMISSION_GRANTED }) {
            //have perssion
            ActivityLauncher.from(this).let {
                it.to(ActivityScanerCode::class.java)
                it.start()
            }
        } else {
            //donot have perssion
            androidx.core.app.ActivityCompat.requestPermissions(this, permission, 1005)
        }
    }


    override fun onEventReceived(resultData: ResultData<*>?) {

    }

    override fun onCreateExtra(bundle: Bundle?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results with request code 188 and RESULT_OK are handled; cancelled or other
        // results are ignored.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        Log.i("图片-----》", it.path)
                    }
                    // path ends up as the last image's chosen path, or stays empty if the list is
                    // empty, and that value is what the avatar view loads.
                    var path = ""
                    localPaths = mutableListOf()
                    selectList.forEach {
                        path = it.path
                        // compressPath outranks cutPath, which outranks path, because compression
                        // is checked last; for example, an image that is both cut and compressed
                        // yields its compressPath.
                        if (it.isCut) {
                            path = it.cutPath
                        }
                        if (it.isCompressed) {
                            // 压缩过,或者压缩后并且裁剪的图片才有压缩路径
                            path = it.compressPath
                        }
                        localPaths?.add(path)
                    }
                    // The placeholder follows AppConfig.sex: 2 uses the female image, and 1 or
                    // any other value uses the male one.
                    var placeResource = R.mipmap.man_select
                    when (AppConfig.sex) {
                        1 -> {
                            placeResource = R.mipmap.man_select
                        }
                        2 -> {
                            placeResource = R.mipmap.women_select
                        }
                    }
                    // The whole selection is uploaded, and the button stays blocked until
                    // setUploadedUrls supplies as many URLs as there are local paths.
                    getPresenter().uploadImages(selectList)
                    imageView5.loadCircleImage(this, path, placeResource)

                }
            }
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        when {
            viewId == imageView5.id -> {
                getPresenter().showAvatarDialog()
            }
            viewId == textView22.id -> {
                getPresenter().showInviteCodeDialog()
            }
            viewId == textView20.id -> {
                getPresenter().fetchRandomNickName()
            }
            viewId == button.id -> {
                // Blocks while an upload is pending, meaning local images exist but no URLs have
                // arrived yet.
                if (EmptyCheckUtils.isNotEmpty(localPaths) && EmptyCheckUtils.isEmpty2(uploadedUrls)) {
                    ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                    return
                }

                // Also blocks a partial result; for example, 2 picked paths with only 1 URL shows
                // the toast and returns.
                if (EmptyCheckUtils.isNotEmpty(localPaths) && uploadedUrls?.size != localPaths?.size) {
                    ToastUtils.showWarningToast("正在上传图片中，请等候一下")
                    return
                }
                val list = mutableListOf<Observable<ResponseBody>>()
                // The avatar request is added whenever uploadedUrls is non-null, whether or not a
                // new image was picked.
                uploadedUrls?.let {
                    //需要提交头像
                    list.add(getPresenter().uploadHeaderPics(it))
                }
                // The nickname is sent only when it is non-empty after trimming and differs from
                // the stored user nickname.
                if (EmptyCheckUtils.isNotEmpty(editTextTextPersonName.text.toString().trim())
                    && editTextTextPersonName.text.toString().trim() != UserHelper.getUserInfo()?.nick_name
                ) {
                    list.add(getPresenter().updateNickName(editTextTextPersonName.text.toString().trim()))
                }
                if (EmptyCheckUtils.isNotEmpty(invitationCode)) {
                    list.add(getPresenter().createInvitationRequest(invitationCode))
                }
                // Called even with an empty list when nothing was changed.
                getPresenter().submitAvatars(list)

            }
            viewId == jump.id -> {
                // Skips setup entirely and closes this screen through AppActivityStack after
                // starting HomeActivity.
                HomeActivity.start(this)
                AppActivityStack.finishActivityByClass(SelectAvatarActivity::class.java)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int) {
        super.onPermissionsDenied(requestCode)
        // Every denied request code gets the same toast, including the 1005 request from
        // dismissLoading.
        ToastUtils.showTextToast(getString(com.telnodor.shuke.help.R.string.need_perssion_use))

    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, SelectAvatarActivity::class.java))
        }
    }

    override fun hasCustomToolbar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.login_select_avatar_activity
    }

    override fun getRefreshView(): View? {
        return null
    }
}
