/*
 * Shows and changes whether the current user's account is bound to WeChat and to Alipay. initData
 * fills two text fields from flags on the cached LoginManager user, and the presenter later
 * updates them through showCount, refreshAlipayState and resetAlipayBind. A click on either
 * container opens a confirm dialog to unbind when the flag is 1; otherwise it starts binding.
 * WeChat binding goes through ShareSDK authorization, whose callbacks come back to this activity
 * and pass the platform db to the presenter. Alipay binding starts with requestPayUrl, and an
 * event with code 313 carries an auth code to bindByAuthCode.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.ThirdAppBindView
import com.telnodor.shuke.help.presenter.person.ThirdAppBindPresenter
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import kotlinx.android.synthetic.main.person_third_app_bind_layout.*

import java.util.HashMap

/**
 * One instance serves as the presenter's view, the click listener and the ShareSDK action
 * listener, so clicks, presenter results and authorization callbacks all land here.
 */
class ThirdAppBindActivity :BaseActivity<ThirdAppBindView,ThirdAppBindPresenter>(),ThirdAppBindView,View.OnClickListener,PlatformActionListener {


    override fun getTitleRes(): Int {
        return R.string.disanfangbangding
    }

    override fun getLayoutRes(): Int {
        return R.layout.person_third_app_bind_layout
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun initParams(savedInstanceState: Bundle?) {
    }

    /**
     * onClick tells the two containers apart by id: constraintLayout9 handles WeChat and
     * constraintLayout10 handles Alipay.
     */
    override fun initListener() {
        constraintLayout9.setOnClickListener(this)
        constraintLayout10.setOnClickListener(this)
    }

    override fun createPresenter(): ThirdAppBindPresenter {
        return ThirdAppBindPresenter()
    }

    /**
     * Only code 313 is acted on, and other codes are dropped. The cast needs data to be a String
     * or null, and null data is ignored.
     */
    override fun onEventReceived(eventCenter: ResultData<*>?) {
        if(eventCenter==null) return
        val event = eventCenter
        // 313: 支付宝授权结果
        if(event.code==313) {
            val authCode=event.data as String?
            // The user is marked bound only once the server has taken the code (bindByAuthCode).
            if(authCode!=null){
                presenter.bindByAuthCode(authCode)
            }
        }
    }

    override fun initData() {
        val userInfoBean=LoginManager.getCurrentUser()
        // A flag of 1 means bound. Any other value, or no current user, shows 未绑定.
        if(userInfoBean!=null&&userInfoBean.is_bind_wechat==1){
            clearEditText3.setText("已绑定")
        }else{
            clearEditText3.setText("未绑定")
        }
        refreshAlipayState()

    }

    /**
     * Updates only the WeChat field. States other than 0 and 1 leave the text unchanged.
     */
    override fun showCount(state: Int) {
        when(state){
            0->clearEditText3.setText("未绑定")
            1->clearEditText3.setText("已绑定")
        }
    }

    fun refreshAlipayState() {
        val userInfoBean=LoginManager.getCurrentUser()
        if(userInfoBean!=null&&userInfoBean.is_bind_alipay==1){
            clearEditText4.setText("已绑定")
        }else{
            clearEditText4.setText("未绑定")
        }
    }

    /**
     * Clears the flag on the cached user object before redrawing. With no current user it only
     * redraws, which shows 未绑定.
     */
    fun resetAlipayBind(){
        val userInfoBean=LoginManager.getCurrentUser()
        userInfoBean?.is_bind_alipay = 0
        refreshAlipayState()
    }

    companion object Launcher {
        /**
         * Returns the companion object itself.
         */
        val launcher get() = this
        /**
         * 打开第三方绑定页面
         */
        fun start(context: Context) {
            val intent = Intent(context, ThirdAppBindActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.kp5000.Main.R.id.constraintLayout10->{
                //支付宝
                val userInfoBean=LoginManager.getCurrentUser()
                if(userInfoBean!=null&&userInfoBean.is_bind_alipay==1){
                    // Here unbindThirdApp runs from the dialog's onCancel callback, and onConfirm
                    // is empty.
                    DialogUtils.showConfirmDialog(this,getString(R.string.tishi),getString(R.string.shifouquerenjiechuzhifubaobangding),getString(R.string.quxiao),getString(R.string.queding),object: DialogUtils.DialogClickListener{
                        override fun onConfirm() {

                        }

                        override fun onCancel() {
                            presenter.unbindThirdApp()
                        }

                    })
                }else {
                    presenter.requestPayUrl()
                }
            }
            com.kp5000.Main.R.id.constraintLayout9->{
               val userInfoBean=LoginManager.getCurrentUser()
               if(userInfoBean!=null&&userInfoBean.is_bind_wechat==1){
                   // For WeChat, unbindAccount runs from onConfirm, and onCancel does nothing.
                   DialogUtils.showConfirmDialog(this,getString(R.string.tishi),getString(R.string.shifouquerenjiebang),getString(R.string.queding),getString(R.string.quxiao),object: DialogUtils.DialogClickListener{
                       override fun onConfirm() {
                           presenter.unbindAccount()
                       }

                       override fun onCancel() {

                       }

                   })
               }else {
                   /**未授权时先拉起微信授权*/
                   val wxApi = ShareSDK.getPlatform(Wechat.NAME)
                   // The listener is set before either branch, so onComplete, onCancel and onError
                   // of the authorization come back to this activity.
                   wxApi.setPlatformActionListener(this)
                   // Without a valid authorization, showUser(null) starts the authorization flow
                   // and the result arrives in onComplete. An existing authorization sends the
                   // stored db straight to the presenter.
                   if (!wxApi.isAuthValid()) {
                       showLoading()
                       ShareSDK.setActivity(this)
                       wxApi.showUser(null)
                   }else{
                       presenter.bindWithPlatform(wxApi.db)
                   }
               }
            }
        }
    }

    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
        // If the platform is null, bindWithPlatform receives null.
        presenter.bindWithPlatform(p0?.db)
    }

    override fun onCancel(p0: Platform?, p1: Int) {
        ToastUtils.showFailToast("取消授权")
    }

    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
        // A failure with no throwable or no message shows nothing.
        if(p2!=null&&p2.message!=null){
            ToastUtils.showFailToast(p2?.message!!)
        }
    }



}
