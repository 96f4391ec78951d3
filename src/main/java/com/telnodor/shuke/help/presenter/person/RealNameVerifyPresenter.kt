/*
 * Runs real-name verification for AccountAndSafeActivity. showVerifyDialog shows a hint dialog
 * whose two text views are wired in bindDialogView; the confirming one calls startRealNameVerify,
 * which fetches a verify token and hands it to the RPVerify SDK. A user whose stored auth is
 * already 1 goes through startByNative and, on a pass, straight to UpdatePayPasswordActivity.
 * Anyone else goes through start and, on a pass, to submitBizId, which reports the BizId, marks
 * the stored user as verified and acts on pendingAction. The view is cast to
 * AccountAndSafeActivity throughout, so no other PlainView can use these paths.
 */
package com.telnodor.shuke.help.presenter.person

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.LogUtils
import com.base.library.weight.AppDialog
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.person.DescribeVerifyToken
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.contract2.PlainView
import com.telnodor.shuke.help.view.activity.person.AccountAndSafeActivity

class RealNameVerifyPresenter : BasePresenter<PlainView>(), View.OnClickListener {

    /**
     * Set only by showVerifyDialog; the safe calls in onClick make a click before that a no-op
     * dismiss.
     */
    private var dialog: AppDialog? = null
    /**
     * Read only after a successful submitBizId: "verify" refreshes the activity, "update_password"
     * opens UpdatePayPasswordActivity, and null or any other value does nothing more.
     */
    var pendingAction: String? = null

    override fun handleEvent(event: ResultData<*>) {}

    override fun bindDialogView(dialogView: View?, viewLayoutRes: Int) {
        super.bindDialogView(dialogView, viewLayoutRes)
        // Click wiring applies only to the certification hint layout; other layouts get just the
        // superclass binding.
        if (viewLayoutRes == R.layout.dialog_hint_certification_layout) {
            val textView105 = dialogView?.findViewById<TextView>(R.id.textView105)
            val textView107 = dialogView?.findViewById<TextView>(R.id.textView107)
            textView107?.setOnClickListener(this)
            textView105?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            // textView105 only closes the dialog.
            R.id.textView105->{
                dialog?.dismiss()
            }
            R.id.textView107->{
                // textView107 closes the dialog first and then starts verification.
                dialog?.dismiss()
                startRealNameVerify()
            }
        }
    }

    /**
     * 开始认证流程
     */
    fun startRealNameVerify(){
        showLoading()
        val personApi = retrofit.create(PersonApi::class.java)
        val paramsMap = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(paramsMap)
        val observable = personApi.describeVerifyToken(paramsMap)
        val apiRequest = ApiRequest.create()
        apiRequest.setConverterFactory(retrofit)
        apiRequest.protocolClass = DescribeVerifyToken::class.java
        apiRequest.setLoader(this)
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<DescribeVerifyToken>{
            override fun onSuccess(response: DescribeVerifyToken?) {
                // Loading is shown again while the SDK runs; each onFinish below calls
                // dismissDialog.
                showLoading()
                // Reads the cached user info; a null user or any auth other than 1 takes the
                // RPVerify.start path.
                if (UserHelper.getUserInfo()?.auth == 1) {
                    RPVerify.startByNative(
                        view as AccountAndSafeActivity,
                        response?.data?.VerifyToken,
                        object : RPEventListener() {
                            override fun onFinish(
                                auditResult: RPResult?,
                                s: String?,
                                code: String?
                            ) {
                                dismissDialog()
                                LogUtils.logHelpError("auditResult:" + auditResult + "p1 :" + s + "p2 :" + code)
                                // On a pass, this branch opens UpdatePayPasswordActivity directly
                                // and sends no BizId to the server.
                                if (auditResult == RPResult.AUDIT_PASS) {

                                    UpdatePayPasswordActivity.launcher.start(view as AccountAndSafeActivity)

                                } else if (auditResult == RPResult.AUDIT_FAIL) {
                                    ToastUtils.showFailToast(AppContextProvider.getAppContext().getString(
                                        R.string.renzhengbutongguo
                                    ))
                                } else if (auditResult == RPResult.AUDIT_NOT) {
                                    ToastUtils.showFailToast(AppContextProvider.getAppContext().getString(
                                        R.string.weirenzhengchenggong
                                    ))
                                }
                            }
                        });
                    // Returning here keeps RPVerify.start from also running for the same token.
                    return
                }
                RPVerify.start(view as AccountAndSafeActivity, response?.data?.VerifyToken,
                    object : RPEventListener() {
                        override fun onFinish(
                            auditResult: RPResult?,
                            s: String?,
                            code: String?
                        ) {
                            // Results other than pass, fail and not-audited only close the loader
                            // and are logged.
                            dismissDialog()
                            LogUtils.logHelpError("auditResult:" + auditResult + "p1 :" + s + "p2 :" + code)
                            if (auditResult == RPResult.AUDIT_PASS) {
                                // BizId comes from the same token response, captured by this
                                // listener.
                                submitBizId(response?.data?.BizId)
                            } else if (auditResult == RPResult.AUDIT_FAIL) {
                                ToastUtils.showFailToast(AppContextProvider.getAppContext().getString(
                                    R.string.renzhengbutongguo
                                ))
                            } else if (auditResult == RPResult.AUDIT_NOT) {
                                ToastUtils.showFailToast(AppContextProvider.getAppContext().getString(
                                    R.string.weirenzhengchenggong
                                ))
                            }
                        }
                    })

            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }


        })
    }

    private fun submitBizId(bizId: String?) {
        showLoading()
        // BizId may be null if the token response had no data; it is still sent with the token.
        val map = mutableMapOf<String, Any?>("BizId" to bizId)
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(PersonApi::class.java).describeVerifyResult(map)
        val apiRequest = ApiRequest.create()

        apiRequest.setConverterFactory(retrofit)
        apiRequest.setLoader(this)
        apiRequest.protocolClass = GsonBaseProtocol::class.java
        apiRequest.setApiService(observable)
        apiRequest.requestData(object : ResponseCallback<GsonBaseProtocol>{
            override fun onSuccess(response: GsonBaseProtocol?) {
                    ToastUtils.showTextToast(AppContextProvider.getAppContext().getString(R.string.shimingrenzhengchenggong))
                    val userInfo = UserHelper.getUserInfo()
                    // auth is set to 1 on the cached user and saved, so the next
                    // startRealNameVerify takes the startByNative path.
                    userInfo?.auth = 1
                    UserHelper.saveUserInfo(userInfo)
                    when (pendingAction){
                        "verify"->{
                            (view as AccountAndSafeActivity).refreshStatus()
                        }
                        "update_password"->{
                            UpdatePayPasswordActivity.launcher.start(view as AccountAndSafeActivity)
                        }
                    }
                }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    fun showVerifyDialog(activity:AccountAndSafeActivity){
        // The returned dialog is kept in dialog so onClick can dismiss it.
        dialog = showPopupWindowAlpha(R.layout.dialog_hint_certification_layout,Gravity.CENTER,R.style.Theme_dialog,activity,0.5f,false)
    }


}
