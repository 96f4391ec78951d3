/*
 * Settings screen that keeps two on/off flags, shows and clears the app cache size, opens
 * sub-screens and handles logout and account cancellation. initData loads notifyState and
 * soundState from KpPreferences and draws the switch images through refreshSwitches. Each tap
 * flips a field, redraws, then writes the field back. Logout and clearData apply the same session
 * reset: an empty token, cleared user info, a logged-out flag and a null current user, then a
 * restart of KpHomeActivity with "1". Cache clearing runs on the io scheduler, and its result
 * updates the size label on the main thread.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.FileUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.common.util.CacheHelper
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.ResetView
import com.telnodor.shuke.help.presenter.person.AlbumDetailPresenter
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpPreferences
import com.telnodor.shuke.help.view.activity.kp_person.QuestionListActivity
import com.telnodor.shuke.help.view.activity.kp_person.UserSafeActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.person_setting_layout_activity.*
import java.io.File

class SettingActivity :BaseActivity<ResetView, AlbumDetailPresenter>(), ResetView, View.OnClickListener{
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
    /**
     * 0 means off, and any other value is drawn as on.
     */
    private var notifyState = 0
    private var soundState = 0
    override fun getTitleRes(): Int {
        return R.string.shezhi
    }
    override fun getLayoutId(): Int {
        return R.layout.person_setting_layout_activity
    }
    override fun getHeaderView(): View? {
        return null
    }


    override fun handleEvent(event:ResultData<*>) {

    }


    override fun createPresenter(): AlbumDetailPresenter {
        return AlbumDetailPresenter()
    }

    /**
     * The ResetView callback. It ends the loading dialog and then applies the same session reset
     * as the logout dialog.
     */
    override fun clearData() {
        presenter.dismissDialog()
        UserHelper.saveToken("")
        UserHelper.clearUserInfo(this)
        LoginManager.setLoggedIn(false)
        LoginManager.setCurrentUserSilently(null)
        KpHomeActivity.start(this,"1")
    }

    override fun initParams(savedInstanceState: Bundle?) {

    }
    /**
     * The switch images do not follow the fields by themselves, so this must be called after every
     * change to notifyState or soundState.
     */
    fun refreshSwitches() {
        if (notifyState == 0) {
            kg1.setImageResource(R.mipmap.kp_off)
        } else {
            kg1.setImageResource(R.mipmap.kp_on)
        }
        if (soundState == 0) {
            kg2.setImageResource(R.mipmap.kp_off)
        } else {
            kg2.setImageResource(R.mipmap.kp_on)
        }
    }
    override fun initData() {
        // The size shown is that of the app's cache directory. If getCacheSize throws, the error
        // is only printed and textView116 keeps its layout text.
        val cacheDir = cacheDir
        val strr=  cacheDir.path
        val file= File(strr)
        notifyState = KpPreferences.getNoticeFlag(this)
        // soundState is read with getDownloadFlag and saved with saveDownloadFlag.
        soundState = KpPreferences.getDownloadFlag(this)
        refreshSwitches()
        try{
            textView116.text = FileUtils.getCacheSize(file)
        }catch (e:Exception){
           e.printStackTrace()
        }
    }
    override fun initListener() {
        constraintLayout7.setOnClickListener(this)
        constraintLayout8.setOnClickListener(this)
        constraintLayout9.setOnClickListener(this)
        constraintLayout10.setOnClickListener(this)
        constraintLayout11.setOnClickListener(this)
        constraintLayout12.setOnClickListener(this)
        constraintLayout13.setOnClickListener(this)
        out_login.setOnClickListener(this)
        kg1.setOnClickListener(this)
        kg2.setOnClickListener(this)
    }
    override fun onClick(v: View?) {

        when (v?.id) {
           // Any non-zero value flips to 0, so a stored 2, drawn as on, becomes 0 after one tap.
           R.id.kg1->{
                if (notifyState == 0) {
                    notifyState = 1
                } else {
                    notifyState = 0
                }
                refreshSwitches()
                // Saved right after the redraw, so the stored flag matches what the switch shows.
                KpPreferences.saveNoticeFlag(this,notifyState)
            }

            R.id.kg2->{
                if (soundState == 0) {
                    soundState = 1
                } else {
                    soundState = 0
                }
                refreshSwitches()
                KpPreferences.saveDownloadFlag(this,soundState)
            }
            R.id.constraintLayout7->{
                UserSafeActivity.start(this)
            }
            R.id.constraintLayout8->{
                AddCardAct.start(this)
            }
            R.id.constraintLayout9-> {
                QuestionListActivity.start(this)
            }
           R.id.constraintLayout10->{
               // The clearing runs in the onCancel callback, and onConfirm does nothing.
               DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi),"确定要清除应用缓存吗？", getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                   override fun onCancel() {
                       presenter.showLoadingMessage("正在清理数据...")
                       // Observable.fromCallable runs clearCache on the io thread, and the
                       // result is delivered on the main thread.
                       Observable.fromCallable { CacheHelper.clearCache(this@SettingActivity) }
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe {
                               // it is clearCache's Boolean result. Only true resets the label,
                               // but the dialog is dismissed in both cases.
                               if(it) {
                                   textView116.text = "0.0KB"
                               }
                               presenter.dismissDialog()
                           }
                   }
                   override fun onConfirm() {
                   }
               })
            }
            R.id.constraintLayout11->{
                PersonAboutUsActivity.start(this)
            }
            R.id.constraintLayout13->{
                startActivity(Intent(this, PersonBlackListActivity::class.java))
            }
            R.id.out_login->{
                // The reset runs in onCancel, and onConfirm is empty. It applies the same steps as
                // clearData except dismissing a dialog.
                DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi),getString(R.string.shifouquerentuichudenglu), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                    override fun onCancel() {
                        UserHelper.saveToken("")
                        UserHelper.clearUserInfo(this@SettingActivity)
                        LoginManager.setLoggedIn(false)
                        LoginManager.setCurrentUserSilently(null)
                        KpHomeActivity.start(this@SettingActivity,"1")

                    }
                    override fun onConfirm() {
                    }
                })

            }
           R.id.constraintLayout12->{
                    // Cancellation only raises the loading dialog and calls the presenter's
                    // loadAlbumList. The session reset itself lives in clearData.
                    DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi),"是否确认注销", getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            presenter.showLoading()
                            presenter.loadAlbumList()
                        }
                        override fun onConfirm() {
                        }
                    })
           }
        }
    }
}
