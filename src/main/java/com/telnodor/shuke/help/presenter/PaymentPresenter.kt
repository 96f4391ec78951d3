package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.base.library.util.LogUtils
import com.base.library.weight.AppDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.mob.tools.utils.UIHandler
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.base.BaseActivity as BaseAppActivity
import com.telnodor.shuke.help.bean.home.CommentItemBean
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.bean.home.KpSearchBean
import com.telnodor.shuke.help.bean.home.OrderSnBean
import com.telnodor.shuke.help.bean.home.SearchRedBean
import com.telnodor.shuke.help.bean.home.SearchUserBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.DescribeVerifyToken
import com.telnodor.shuke.help.map.AlipayHelper
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.map.PopupHelper
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.presenter.person.UpdatePayPasswordActivity
import com.telnodor.shuke.help.view.activity.home.HelpCommentActivity
import com.telnodor.shuke.help.view.activity.home.HelpSignUpActivity
import com.telnodor.shuke.help.view.activity.home.KpJubaoActivity as JubaoActivity
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity
import com.telnodor.shuke.help.view.activity.home.SendHelpActivity
import com.telnodor.shuke.help.view.activity.home.SendRedPacketActivity
import com.telnodor.shuke.help.view.activity.home.SendSuccessActivity
import com.telnodor.shuke.help.view.activity.kpHome.CreateAlumActivity
import com.telnodor.shuke.help.view.activity.person.AccountAndSafeActivity
import com.telnodor.shuke.help.view.activity.person.PresonApplyRefundActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpBiActivity
import com.telnodor.shuke.help.view.activity.person.PresonTiXianActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView
import com.telnodor.shuke.help.view.wight.span.ClickSpan
import de.greenrobot.event.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import okhttp3.MultipartBody

/**
 * Generic over the SearchView contract, so one instance can serve any screen whose view implements
 * it. Upload progress and results arrive through the OssUploadPresenter overrides near the end of
 * the class. The presenter is also the click listener for popup buttons and the Handler.Callback
 * for the delayed keyboard message. Many methods cast getView2() to one concrete activity type, so
 * each of them must be called from that screen, or the cast throws ClassCastException.
 */
open class PaymentPresenter<V : SearchView>
    : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    /**
     * Holds the order_sn returned by publishHelp. submitPublish reads it when the password is
     * complete, and handleEvent reads it to decide whether to reopen payment. It stays null until
     * a publish succeeds or a screen calls setOrderSn.
     */
    private var orderSn: String? = null
    /**
     * Holds the one password popup used by both the publish and the top-up/withdraw flows. Opening
     * a new popup overwrites it, so pay_delete_iv dismisses only the most recent one.
     */
    private var payPsdDialog: AppDialog? = null
    /**
     * Re-bound from pop_editext_pwd each time either password layout binds. It is the target for
     * showing and hiding the keyboard, and the payment failure callbacks clear it so the user
     * types the password again.
     */
    private var payPsdInput: PayPsdInputView? = null
    private var certificationDialog: AppDialog? = null
    /**
     * Filled by loadRefundReasons and used as the adapter list when the refund-reason popup binds.
     * It must be loaded before showRefundReasonDialog, or the popup starts with a null list.
     */
    private var refundReasons: List<JubaoBean.Data>? = null
    /**
     * Stored by showRefundReasonDialog; a member_id of 2 selects the refund title in the reason
     * popup, and any other value selects the cancel title.
     */
    private var myBean: MyBean? = null
    private var refundReasonDialog: AppDialog? = null
    /**
     * The option being paid or withdrawn. Its status picks the endpoint in the password popup (0
     * recharge, 1 withdraw), its type is sent as pay_type or withdraw_type, and its order_sn is
     * filled once the server creates the order.
     */
    private var selectedData: JubaoBean.Data? = null
    /**
     * Written from the order-creation response in submitBalanceChange. A missing order_sn becomes
     * the text "null", because toString is called on a nullable value.
     */
    private var payOrderSn: String? = null

    /**
     * Posts a dynamic through addDynamic after adding the token to the caller's map, so that map
     * is changed in place. On success, SendDynamicCallback finishes the sending screen and any
     * CreateAlumActivity.
     */
    fun submitOrderMap(mutableMapOf: MutableMap<String, Any?>) {
        UserHelper.addTokenParam(mutableMapOf)
        val call = retrofit.create(ApiService::class.java).addDynamic(mutableMapOf)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(SendDynamicCallback())
    }

    /**
     * Same request pattern as submitOrderMap, but against createAlbum. CreateAlumCallback then
     * closes whichever of CreateAlumActivity or JubaoActivity is the current view.
     */
    fun submitAlbum(mutableMapOf: MutableMap<String, Any?>) {
        UserHelper.addTokenParam(mutableMapOf)
        val call = retrofit.create(ApiService::class.java).createAlbum(mutableMapOf)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(CreateAlumCallback())
    }

    /**
     * Builds the publish request entirely from values staged earlier in SessionCache, for example
     * by saveOrderDetail and saveSelectedImages. Each request key is paired with the SessionCache
     * property shown on its line, so changing a key or a property here changes what the server
     * receives for that field. LinkedHashMap keeps the keys in insertion order, and the token goes
     * in last.
     */
    fun submitHelpOrder() {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["longitude"] = SessionCache.brand
        param["latitude"] = SessionCache.macAddress
        param["content"] = SessionCache.account
        param["files"] = SessionCache.channel
        param["file_type"] = SessionCache.platform
        param["reward"] = SessionCache.vip
        param["theme_key"] = SessionCache.pageLimit
        param["target"] = SessionCache.flag
        param["hope"] = SessionCache.extra
        param["detail"] = SessionCache.deviceId
        param["pay_type"] = SessionCache.loginMode
        param["service_charge"] = SessionCache.nickname
        param["money"] = SessionCache.version
        param["pay_money"] = SessionCache.phone
        param["num"] = SessionCache.uid
        param["launch"] = SessionCache.sessionId
        param["sex"] = SessionCache.tag
        param["scope"] = SessionCache.isNew
        param["province"] = SessionCache.realName
        param["city"] = SessionCache.userId
        param["area"] = SessionCache.userName
        param["distance"] = SessionCache.firstLogin
        param["age"] = SessionCache.unread
        param["date_time"] = SessionCache.expireTime
        param["collection_address"] = SessionCache.loginType
        param["integral"] = SessionCache.mode
        param["radius"] = SessionCache.pageSize
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).publishHelp(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(OrderSnBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<OrderSnBean?> {
            // The order_sn is stored before the auth check. This lets the pay-password popup,
            // submitPublish and handleEvent all refer to this order. If data is null, orderSn
            // becomes null and the later payment sends a null order_sn.
            override fun onSuccess(protocol: OrderSnBean?) {
                setOrderSn(protocol?.data?.order_sn)
                checkAuthAndPayPassword()

            }

            // A failed publish adds nothing here, so no auth check or password popup follows.
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
        })
    }

    fun getOrderSn(): String? {
        return orderSn
    }

    fun getPayPsdInput(): PayPsdInputView? {
        return payPsdInput
    }

    /**
     * Lets a screen supply an order to pay without going through submitHelpOrder. handleEvent only
     * reopens the pay popup while this value is non-null.
     */
    fun setOrderSn(orderSn: String?) {
        this.orderSn = orderSn
    }

    /**
     * Stores the bean that onItemClick uses for the title, then shows the reason popup with this
     * presenter as binder. The popup's views are filled in the dialog_select_refund_reason_layout
     * branch of onItemClick.
     */
    fun showRefundReasonDialog(baseAppActivity: BaseActivity, myBean: MyBean) {
        this.myBean = myBean
        refundReasonDialog = PopupHelper.showPopupAtLocation(baseAppActivity, R.layout.dialog_select_refund_reason_layout, this,
            Gravity.CENTER, R.style.DialogWindowStyle)
    }

    /**
     * Copies the signed prepay fields from the server response into a WeChat PayReq and sends it
     * through IWXAPI. packageValue is the fixed value the WeChat SDK expects for app payments. The
     * payment result comes back outside this class.
     */
    private fun startWechatPay(data: CheckEasemobStatusBean.Data) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(getView2() as Context, "YOUR_WECHAT_APP_ID")
        val req = PayReq()
        req.appId = data.appid
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = data.sign
        api.sendReq(req)
        // The toast appears as soon as sendReq returns, not when the payment completes.
        ToastUtils.showTextToast("正常起调支付...")
    }

    /**
     * 认证
     *
     */
    private fun checkAuthAndPayPassword() {
        // There are three branches. auth 0 shows the certification popup, whose buttons onClick
        // handles (textView105 closes it, textView107 closes it and starts face verification). An
        // authenticated user with set_pay_pass 0 gets a confirm dialog whose confirm button starts
        // face verification. Everyone else, including a null user, goes straight to the
        // pay-password popup; for example, auth 1 with set_pay_pass 1 ends in
        // showPayPasswordDialog.
        var user = UserHelper.getUserInfo()
        if (user != null && user.auth == 0) { //未认证
            certificationDialog = PopupHelper.showPopupAtLocation(getView2() as BaseActivity, R.layout.dialog_hint_certification_layout, this,
                Gravity.CENTER, R.style.dialogAnim, 0.5f, false)
        } else if (user != null && user.set_pay_pass == 0) { //已认证  未设置支付密码
            DialogUtils.showConfirmDialog(getView2() as BaseActivity,
                AppContextProvider.getAppContext().getString(R.string.wenxingtishi),
                AppContextProvider.getAppContext().getString(R.string.nihaimeiyoushezhizhifumima),
                AppContextProvider.getAppContext().getString(
                    R.string.quxiao),
                AppContextProvider.getAppContext().getString(R.string.queding),
                object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {
                        startFaceVerify()
                    }

                    // Cancelling leaves the created order in place with orderSn still set, so a
                    // later event 256 in handleEvent can still reopen payment for it.
                    override fun onCancel() {

                    }

                })
        } else { //已认证 已设置支付密码
            showPayPasswordDialog()
        }
    }

    /**
     * Fetches a verify token, then runs real-person verification in one of two modes. When the
     * cached user already has auth 1, it uses startByNative, and a pass opens
     * UpdatePayPasswordActivity directly. Otherwise it uses RPVerify.start, and a pass first
     * reports the BizId through submitRealNameAuth. In both modes, a fail or not-verified result
     * shows a toast, and any other result only logs.
     */
    fun startFaceVerify() {
        showLoading()
        val map = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(map)
        val call = retrofit.create(PersonApi::class.java).describeVerifyToken(map)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(DescribeVerifyToken::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<DescribeVerifyToken?> {
            override fun onSuccess(b: DescribeVerifyToken?) {
                // Loading is shown again while the verification UI runs; the onFinish callbacks
                // below close it with dismissDialog.
                showLoading()
                if (UserHelper.getUserInfo() != null && UserHelper.getUserInfo()!!.auth == 1) {
                    // The token is taken through nested null checks, so a missing response or data
                    // passes null to the SDK instead of throwing.
                    RPVerify.startByNative(getView2() as BaseActivity, if (b == null) null else if (b.data == null) null else b.data!!.VerifyToken, object : RPEventListener() {
                        override fun onFinish(auditResult: RPResult?, s: String?, s1: String?) {
                            dismissDialog()
                            LogUtils.logHelpError("auditResult:" + auditResult + "p1 :" + s + "p2 :" + s1)
                            if (auditResult == RPResult.AUDIT_PASS) { //成功 提现密码
                                UpdatePayPasswordActivity.launcher.start(getView2() as BaseActivity)
                            } else if (auditResult == RPResult.AUDIT_FAIL) { //失败
                                ToastUtils.showFailToast(
                                    AppContextProvider.getAppContext().getString(
                                        R.string.renzhengbutongguo))
                            } else if (auditResult == RPResult.AUDIT_NOT) {
                                ToastUtils.showFailToast(
                                    AppContextProvider.getAppContext().getString(
                                        R.string.weirenzhengchenggong))
                            }
                        }
                    })
                } else {
                    RPVerify.start(getView2() as BaseActivity, if (b == null) null else if (b.data == null) null else b.data!!.VerifyToken, object : RPEventListener() {
                        override fun onFinish(auditResult: RPResult?, s: String?, s1: String?) {
                            dismissDialog()
                            LogUtils.logHelpError("auditResult:" + auditResult + "p1 :" + s + "p2 :" + s1)
                            if (auditResult == RPResult.AUDIT_PASS) { //成功
                                // BizId ties the passed verification to the server-side result
                                // check. It is read from the same token response captured by this
                                // closure.
                                submitRealNameAuth(if (b == null) null else if (b.data == null) null else b.data!!.BizId)
                            } else if (auditResult == RPResult.AUDIT_FAIL) { //失败
                                ToastUtils.showFailToast(
                                    AppContextProvider.getAppContext().getString(
                                        R.string.renzhengbutongguo))
                            } else if (auditResult == RPResult.AUDIT_NOT) {
                                ToastUtils.showFailToast(
                                    AppContextProvider.getAppContext().getString(
                                        R.string.weirenzhengchenggong))
                            }
                        }
                    })
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
        })
    }

    /**
     * Asks the server for the result of the verification identified by bizId. On success it sets
     * auth to 1 on the cached user and saves it, so the next checkAuthAndPayPassword skips the
     * certification popup. It then opens the pay-password setup screen.
     */
    private fun submitRealNameAuth(bizId: String?) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["BizId"] = bizId
        UserHelper.addTokenParam(param)
        val call = retrofit.create(PersonApi::class.java).describeVerifyResult(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(protocol: GsonBaseProtocol?) {
                ToastUtils.showTextToast(
                    AppContextProvider.getAppContext().getString(R.string.shimingrenzhengchenggong))
                val userInfo = UserHelper.getUserInfo()
                if (userInfo != null) {
                    userInfo.auth = 1
                }
                UserHelper.saveUserInfo(userInfo)
                UpdatePayPasswordActivity.launcher.start(getView2() as BaseActivity)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }

    /**
     * The activity is captured now, and the popup is shown 500 ms later through UIHandler. The
     * callback here is its own Handler.Callback, not this presenter, so message 1 never reaches
     * handleMessage below. The popup's views are wired in the dialog_input_pay_password_layout
     * branch of onItemClick.
     */
    fun showPayPasswordDialog() {
        val activity = getView2() as BaseActivity
        UIHandler.sendEmptyMessageDelayed(1, 500, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                payPsdDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_input_pay_password_layout, this@PaymentPresenter,
                    Gravity.TOP, R.style.dialogAnim, 0.5f, true)
                return true
            }
        })
    }

    /**
     * 打开提现弹窗
     */
    fun showWithdrawPasswordDialog(data: JubaoBean.Data?) {
        // selectedData is set before the delayed popup is shown. When the withdraw layout binds
        // 500 ms later, onItemClick reads its status for the label and for routing the entered
        // password.
        val activity = getView2() as BaseActivity
        selectedData = data
        UIHandler.sendEmptyMessageDelayed(1, 500, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                payPsdDialog = PopupHelper.showPopupAtLocation(activity, R.layout.dialog_input_pay_password_tixian_layout, this@PaymentPresenter,
                    Gravity.TOP, R.style.dialogAnim, 0.5f, true)
                return true
            }
        })
    }


    /**
     * Receives message 0, which both password branches of onItemClick post 500 ms after binding,
     * by which time the popup is attached and the keyboard can focus payPsdInput. Other what
     * values are ignored. Returning false leaves the message unconsumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 0) {
            KeyboardUtils.showKeyboard(payPsdInput, getView2() as BaseActivity)
        }
        return false
    }


    /**
     * Handles the buttons that onItemClick attaches with this as listener. pay_delete_iv closes
     * either password popup after hiding the keyboard. The two certification buttons both close
     * that popup, and only textView107 continues to face verification. cancle_tv closes the
     * refund-reason popup.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pay_delete_iv -> {
                KeyboardUtils.hideSoftInputFromView(payPsdInput, getView2() as BaseActivity)
                payPsdDialog?.dismiss()
            }

            R.id.textView105 -> {
                certificationDialog?.dismiss()
            }

            R.id.textView107 -> {
                certificationDialog?.dismiss()
                startFaceVerify()
            }

            R.id.cancle_tv -> {
                refundReasonDialog?.dismiss()
            }
        }
    }

    // AppDialog binds a popup's views through bindDialogView; this presenter's popups are bound below.
    override fun bindDialogView(contentView: View?, layoutRes: Int) = onItemClick(contentView, layoutRes)

    /**
     * Binds each popup's inflated content according to the layout id it was created from. An id
     * that matches no branch leaves the view untouched.
     */
    @SuppressLint("SetTextI18n")
    override fun onItemClick(view: View?, layoutId: Int) {
        when (layoutId) {
            R.layout.dialog_hint_certification_layout -> {
                val cancelTv = view?.findViewById<TextView>(R.id.textView105)
                val confirmTv = view?.findViewById<TextView>(R.id.textView107)
                confirmTv?.setOnClickListener(this)
                cancelTv?.setOnClickListener(this)
            }
            // The top-up/withdraw password popup. Its label and its submit route both depend on
            // selectedData.status. For example, status 0 with money 100 shows the recharge label
            // around 100 and sends the password to submitRecharge, while status 1 uses field_value
            // and submitWithdraw. Any other status, or a null selectedData, leaves the label
            // unchanged and ignores the completed input.
            R.layout.dialog_input_pay_password_tixian_layout -> {
                val payDeleteIv = view?.findViewById<ImageView>(R.id.pay_delete_iv)
                val psiTv = view?.findViewById<TextView>(R.id.textView129)
                val forgetPwdTv = view?.findViewById<TextView>(R.id.forget_password_tv)
                payPsdInput = view?.findViewById(R.id.pop_editext_pwd)
                payPsdInput?.requestFocus()
                // The keyboard request is delayed because showing it while the popup is still
                // being attached would have no focused window to target.
                UIHandler.sendEmptyMessageDelayed(0, 500, this@PaymentPresenter)
                payDeleteIv?.setOnClickListener(this)
                payPsdInput?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onPasswordMatch(text: String?) {

                    }

                    override fun onInputComplete(text: String?) {
                        // selectedData is read when input completes, not when the popup binds. A
                        // later order started before the user finishes typing therefore changes
                        // which order the password pays.
                        selectedData?.let {
                            text?.let { pwd ->
                                if (it.status == 0) { //充值
                                    submitRecharge(selectedData?.order_sn, pwd)
                                } else if (it.status == 1) { //提现
                                    submitWithdraw(selectedData?.order_sn, pwd)
                                }
                            }
                        }
                    }

                    override fun onPasswordMismatch(reEnterPassword: String?, newPassword: String?) {

                    }
                })
                forgetPwdTv?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AccountAndSafeActivity.launcher.start(getView2() as BaseActivity)
                    }
                })
                if (selectedData != null && selectedData?.status == 0) {
                    psiTv?.setText("充值金额" + selectedData?.money + "币")
                } else if (selectedData != null && selectedData?.status == 1) {
                    psiTv?.setText("提现金额" + selectedData?.field_value + "元")
                }
            }
            R.layout.dialog_input_pay_password_layout -> {
                val payDeleteIv = view?.findViewById<ImageView>(R.id.pay_delete_iv)
                val psiTv = view?.findViewById<TextView>(R.id.textView129)
                val chongzhiTv = view?.findViewById<TextView>(R.id.chongzhi_tv)
                payPsdInput = view?.findViewById(R.id.pop_editext_pwd)
                var amount1 = 0.0
                var amount2 = 0.0
                // 更新视图填充数据
                if (getView2() is SendRedPacketActivity) {
                    amount1 = ScheduleCache.syncFlag?.toDouble()!!
                    amount2 = ScheduleCache.remark?.toDouble()!!
                } else if (getView2() is SendHelpActivity) {
                    amount1 = SessionCache.status?.toDouble()!!
                    amount2 = SessionCache.phone?.toDouble()!!
                }
                if (amount1 < amount2) {
                    val spanText = buildBalanceHint()
                    chongzhiTv?.text = spanText
                    // LinkMovementMethod is what makes the ClickSpan inside the hint receive taps;
                    // without it the text only shows colour.
                    chongzhiTv?.movementMethod = LinkMovementMethod.getInstance()
                    chongzhiTv?.visibility = View.VISIBLE
                } else {
                    chongzhiTv?.visibility = View.GONE
                }
                payPsdInput?.requestFocus()
                psiTv?.text = amount2.toString()
                payDeleteIv?.setOnClickListener(this)
                payPsdInput?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onPasswordMatch(text: String?) {

                    }

                    override fun onInputComplete(text: String?) {
                        // The order paid is the orderSn at the moment the last digit is entered,
                        // as stored by submitHelpOrder or setOrderSn.
                        text?.let { submitPublish(getOrderSn(), it) }
                    }

                    override fun onPasswordMismatch(reEnterPassword: String?, newPassword: String?) {

                    }
                })
                UIHandler.sendEmptyMessageDelayed(0, 500, this@PaymentPresenter)
            }
            // The picture-source popup. textView3 is made visible only for the dynamic and album
            // screens, and opens the base activity's camera-video flow. textView opens the camera,
            // textView1 opens the gallery with a limit that depends on the screen, and textView2
            // just closes the popup. Every choice dismisses picDialog.
            R.layout.dialog_select_pic_type_layout -> {
                if (getView2() is SendDynamicActivity) {
                    val goTv = view?.findViewById<TextView>(com.kp5000.Main.R.id.textView3)
                    goTv?.visibility = View.VISIBLE
                } else if (getView2() is CreateAlumActivity) {
                    val goTv = view?.findViewById<TextView>(com.kp5000.Main.R.id.textView3)
                    goTv?.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(com.kp5000.Main.R.id.textView3)?.setOnClickListener {
                    picDialog?.dismiss()
                    if (getView2() is BaseAppActivity<*, *>) {
                        (getView2() as BaseAppActivity<*, *>).startOpenCameraVideo()
                    }
                }
                // Asserts the content view is present; after this line the compiler treats view as
                // non-null for the remaining bindings.
                view!!
                view.findViewById<TextView>(com.kp5000.Main.R.id.textView).setOnClickListener {
                    PictureSelectHelper.openCamera(getView2() as BaseActivity, false)
                    picDialog?.dismiss()
                }
                if (getView2() is SendDynamicActivity) {
                    // A second setOnClickListener replaces the generic camera handler above, so
                    // the dynamic screen opens the camera with the extra argument 1.
                    view.findViewById<TextView>(com.kp5000.Main.R.id.textView).setOnClickListener {
                        PictureSelectHelper.openCamera(getView2() as BaseActivity, false, 1)
                        picDialog?.dismiss()
                    }
                }
                // Gallery limits by screen: 9 for red packet and help, 20 for dynamic and album, 3
                // for all others. Help, dynamic and album also pass PictureMimeType.ofAll(), and
                // the 20-item screens pass selectedMedia so the earlier picks stay selected.
                view.findViewById<View>(com.kp5000.Main.R.id.textView1).setOnClickListener {
                    if (getView2() is SendRedPacketActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 9, false, 2)
                    } else if (getView2() is SendHelpActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 9, false, 2, PictureMimeType.ofAll())
                    } else if (getView2() is SendDynamicActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 20, false, 2, PictureMimeType.ofAll(), selectionMedia = selectedMedia)
                    } else if (getView2() is CreateAlumActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 20, false, 2, PictureMimeType.ofAll(), selectionMedia = selectedMedia)
                    } else if (getView2() is HelpSignUpActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 3, false, 2)
                    } else if (getView2() is HelpCommentActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 3, false, 2)
                    } else if (getView2() is JubaoActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 3, false, 2)
                    } else if (getView2() is PresonApplyRefundActivity) {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 3, false, 2)
                    } else {
                        PictureSelectHelper.openGallery(getView2() as BaseActivity, 3, false, 2)
                    }
                    picDialog?.dismiss()
                }
                view.findViewById<View>(com.kp5000.Main.R.id.textView2).setOnClickListener {
                    picDialog?.dismiss()
                }
            }
            // The title depends on myBean.member_id (2 means refund, anything else means cancel).
            // The list shows refundReasons, and selection is handled by JubaoSelectListener. The
            // confirm button casts the view to PresonApplyRefundActivity, so this popup belongs to
            // that screen.
            R.layout.dialog_select_refund_reason_layout -> {
                val myBean = this.myBean
                val titleTv = view?.findViewById<TextView>(com.kp5000.Main.R.id.title_tv)
                if (myBean != null && myBean.member_id == 2) {
                    titleTv?.text = "请选择退款原因"
                } else {
                    titleTv?.text = "请选择取消原因"
                }
                val recyclerView = view?.findViewById<RecyclerView>(com.kp5000.Main.R.id.recyclerView)
                val cancleTv = view?.findViewById<TextView>(R.id.cancle_tv)
                val sureTv = view?.findViewById<TextView>(com.kp5000.Main.R.id.sure_tv)
                if (recyclerView != null) {
                    recyclerView.layoutManager = LinearLayoutManager(getView2() as BaseActivity, RecyclerView.VERTICAL, false)
                }
                val btSuggestAdapter = JubaoAdapter(R.layout.item_refund_suggest_layout, refundReasons)
                recyclerView?.adapter = btSuggestAdapter
                btSuggestAdapter.setOnItemClickListener(JubaoSelectListener(btSuggestAdapter))
                cancleTv?.setOnClickListener(this)
                sureTv?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var selectedReasonBean: JubaoBean.Data? = null
                        // The loop keeps the last item with select set. Because
                        // JubaoSelectListener allows at most one selected item, that is the only
                        // one. If nothing is selected, the popup just closes.
                        for (reasonBean in btSuggestAdapter.data) {
                            if (reasonBean.select) {
                                selectedReasonBean = reasonBean
                            }
                        }
                        val activity = getView2() as PresonApplyRefundActivity
                        refundReasonDialog?.dismiss()
                        if (selectedReasonBean != null) {
                            activity.showReportReason(selectedReasonBean)
                        }
                    }

                })
            }
        }
    }

    override fun isStickyRegistration(): Boolean {
        return true
    }

    /**
     * Event 256 reopens payment once the user has a pay password. set_pay_pass is checked again,
     * so an event without that change does nothing; so does a screen with no published order to
     * pay (a withdraw's own dialog stays in front, the publish dialog would pay no order_sn).
     */
    override fun handleEvent(event: ResultData<*>?) {
        if (event?.code == 256) {
            val user = UserHelper.getUserInfo()
            if (user != null && user.set_pay_pass == 1 && getOrderSn() != null) {
                // The certification popup may still be open behind this event, so it is closed
                // before the password popup replaces it.
                certificationDialog?.dismiss()
                showPayPasswordDialog()
            }
        }
    }

    /**
     * Joins the uploaded URLs with commas and no trailing comma: ["a","b","c"] becomes "a,b,c",
     * and an empty list gives "". Both image stores are cleared first. The red-packet screen then
     * writes ScheduleCache, and every other screen writes SessionCache.channel, so the store not
     * written for this screen is left empty.
     */
    fun saveSelectedImages(lists: List<String>) {
        ScheduleCache.keepValue("")
        SessionCache.channel = ""
        var imageUrls=""
        // uri is an index, not a URI; only the last index skips the comma.
        for (uri in lists.indices) {
            imageUrls = if (uri == lists.size - 1) {
                imageUrls + lists[uri]
            } else {
                imageUrls + lists[uri] + ","
            }
        }
        val view = getView2()
        if (view is SendRedPacketActivity) {
            ScheduleCache.keepValue(imageUrls)
        } else if (view is SendHelpActivity) {
            SessionCache.channel = imageUrls
        } else if (view is SendDynamicActivity) {
            SessionCache.channel = imageUrls
        } else if (view is CreateAlumActivity) {
            SessionCache.channel = imageUrls
        } else if (view is HelpSignUpActivity) {
            SessionCache.channel = imageUrls
        } else if (view is HelpCommentActivity) {
            SessionCache.channel = imageUrls
        } else {
            SessionCache.channel = imageUrls
        }
    }

    /**
     * Sends an evaluation of the order identified by item.id. It uses the image list staged in
     * SessionCache.channel and a fixed file_type of "1". content and to_member_id are added inside
     * apply just before the call, so they come after the token in the map. ReviewSubmitCallback
     * handles the response.
     */
    fun submitEvaluation(item: MyBean, type: Int, content: String) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["order_sn"] = item.id
        param["files"] = SessionCache.channel
        param["file_type"] = "1"
        param["lable_type"] = type
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).estimate(param.apply {
            put("content", content)
            put("to_member_id", item.member_id)
        })
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(ReviewSubmitCallback())
    }

    /**
     * Sends a sign-up for the publish along with the staged files and file type. Here apply(param)
     * is the ApiService method of that name taking the map, not Kotlin's scope function. The
     * response goes to the package-level SignUpCallback named in full at the end.
     */
    fun submitSignUp(publishId: Int, desc: String) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["publish_id"] = publishId
        param["desc"] = desc
        param["files"] = SessionCache.channel
        param["file_type"] = SessionCache.platform
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).apply(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(com.telnodor.shuke.help.presenter.SignUpCallback(publishId))
    }

    /**
     * Sends one part per file. An index of -1 sends the whole list, and any other index sends only
     * that item. An empty or null list, or an index past its end (the grid's delete removes the
     * photo before it calls this), sends nothing; nor does a photo whose upload has not answered
     * yet (no uploadUrl).
     */
    fun uploadImages(selectList: List<LocalMedia>, index: Int) {
        if (EmptyCheckUtils.isEmpty(selectList) || index >= selectList.size) {
            return
        }
        val apiService = retrofit.create(ApiService::class.java)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        if (index != -1) {
            // The File is built only so that the elvis operator can return early when uploadUrl is
            // null. The form part carries the uploadUrl string itself.
            File(selectList[index].uploadUrl ?: return)
            builder.addFormDataPart("file[]", selectList[index].uploadUrl)
        } else {
            for (i in 0 until selectList.size) {
                selectList[i].uploadUrl?.let { builder.addFormDataPart("file[]", it) }
            }
        }
        // String concatenation turns a null token into the text "null", so the token part is
        // always present.
        builder.addFormDataPart("token", UserHelper.getToken() + "")
        val call = apiService.uploadFiles(builder.build().parts())
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(EmptyCallback())
    }

    /**
     * Used by submitCancelOrder. On success it leaves PresonApplyRefundActivity through
     * onBackPressed, then shows the server's info message; failures show nothing.
     */
    inner class ApplyRefundCallback : ResponseCallback<GsonBaseProtocol?>
    {
        override fun onSuccess(protocol: GsonBaseProtocol?) {
            (getView2() as PresonApplyRefundActivity).onBackPressed()
            ToastUtils.showSuccessToast(protocol?.info)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
    }

    /**
     * Shows the server's info text when a sign-up succeeds and stays silent on failure. The
     * publishId constructor argument is not stored.
     */
    inner class SignUpCallback
    constructor(publishId: Int) : ResponseCallback<GsonBaseProtocol?>
    {
        override fun onSuccess(protocol: GsonBaseProtocol?) {
            ToastUtils.showSuccessToast(protocol?.info)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
    }

    /**
     * Assumes the view is SendDynamicActivity and finishes it. It also removes any
     * CreateAlumActivity from the activity stack, so both entry screens close after a successful
     * post.
     */
    inner class SendDynamicCallback : ResponseCallback<GsonBaseProtocol?>
    {
        override fun onSuccess(protocol: GsonBaseProtocol?) {
            ToastUtils.showSuccessToast(protocol?.info)
            (getView2() as SendDynamicActivity).finish()
            AppActivityStack.finishActivityByClass(CreateAlumActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
    }

    /**
     * Shows the server's info on success and the error message on failure; the type passed in is
     * kept but not read here.
     */
    inner class CommentCallback(private val type: Int) : ResponseCallback<CommentItemBean?>
    {
        override fun onSuccess(protocol: CommentItemBean?) {
            ToastUtils.showSuccessToast(protocol?.info)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
            ToastUtils.showFailToast(errorMsg)
        }
    }

    /**
     * Finishes only the screen type that matches the current view, either CreateAlumActivity or
     * JubaoActivity; any other view is just shown the toast.
     */
    inner class CreateAlumCallback : ResponseCallback<GsonBaseProtocol?>
    {
        override fun onSuccess(protocol: GsonBaseProtocol?) {
            ToastUtils.showSuccessToast(protocol?.info)
            when (getView2()) {
                is CreateAlumActivity -> {
                    AppActivityStack.finishActivityByClass(CreateAlumActivity::class.java)
                }
                is JubaoActivity -> {
                    AppActivityStack.finishActivityByClass(JubaoActivity::class.java)
                }
            }
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
    }

    /**
     * Used where only the side effects of the loader matter, such as the file upload; it ignores
     * both outcomes.
     */
    internal inner class EmptyCallback() : ResponseCallback<GsonBaseProtocol?> {

        override fun onSuccess(protocol: GsonBaseProtocol?) {
        }

        override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
    }

    /**
     * The list is cast to MutableList because BaseQuickAdapter takes a mutable list; a null list
     * passes through the nullable cast. Each row shows field_value, and its selected state mirrors
     * item.select so the layout's selector can draw the choice.
     */
    inner class JubaoAdapter(layoutResId: Int, data: List<JubaoBean.Data>?) :
        BaseQuickAdapter<JubaoBean.Data, BaseViewHolder>(layoutResId, data as MutableList<JubaoBean.Data>?) {
        override fun convert(helper: BaseViewHolder, item: JubaoBean.Data) {
            helper.setText(com.kp5000.Main.R.id.textView, item.field_value)
            helper.itemView.isSelected = item.select
        }
    }

    /**
     * Single-choice toggle. Tapping the selected row clears every row; tapping another row clears
     * all rows and then selects that one. For example, with A selected, tapping B leaves only B
     * selected, and tapping B again leaves nothing selected. notifyDataSetChanged redraws every
     * row so the old highlight disappears.
     */
    inner class JubaoSelectListener(private val btSuggestAdapter: JubaoAdapter) : com.chad.library.adapter.base.listener.OnItemClickListener
    {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (btSuggestAdapter.data.get(position).select) {
                for (bean in btSuggestAdapter.data) {
                    bean.select = false
                }
            } else {
                for (bean in btSuggestAdapter.data) {
                    bean.select = false
                }
                btSuggestAdapter.data.get(position).select = true
            }
            btSuggestAdapter.notifyDataSetChanged()
        }

    }

    /**
     * The id key and endpoint depend on type: 0 uses publish_id and postComment, 1 uses dynamic_id
     * and dynamicComment, and any other value uses estimate_id and estimateComment. Because the id
     * is added inside let, it comes after the token in the map. The response is parsed as
     * CommentItemBean.
     */
    fun submitComment(id: Int, content: String, type: Int) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["comment"] = content
        param["files"] = SessionCache.channel
        param["file_type"] = SessionCache.platform
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).let {
            if (type == 0) {
                param["publish_id"] = id
                return@let it.postComment(param)
            } else if (type == 1) {
                param["dynamic_id"] = id
                return@let it.dynamicComment(param)
            } else {
                param["estimate_id"] = id
                return@let it.estimateComment(param)
            }
        }
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(CommentItemBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(com.telnodor.shuke.help.presenter.CommentCallback(type))
    }

    /**
     * Creates a top-up order for the given change amount, then starts the payment app. Type 1 uses
     * WeChat with the signed fields from the response, and type 2 passes alipay_data to
     * AlipayHelper. Any other type only stores payOrderSn.
     */
    fun submitBalanceChange(type: Int, change: String) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["change"] = change
        param["type"] = type
        val call = retrofit.create(ApiService::class.java).createTopUpChangeOrder(param.apply {
            UserHelper.addTokenParam(this)
        })
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(CheckEasemobStatusBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<CheckEasemobStatusBean?> {
            override fun onSuccess(bean: CheckEasemobStatusBean?) {
                payOrderSn = bean?.data?.order_sn.toString()
                when (type) {
                    1 -> {
                        bean?.data?.let {
                            startWechatPay(it)
                        }
                    }
                    2 -> {
                        val alipay = bean?.data?.alipay_data
                        AlipayHelper.getInstance().pay(getView2() as Context, alipay)
                    }
                }
            }
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) = Unit
        })
    }

    fun showDatePicker(activity: BaseActivity, startTime:String, endTime: String, selectTime: String) {
        showTimePicker(activity,startTime,endTime,selectTime)
    }

    /**
     * Formats with the device's default locale and minute precision; seconds are dropped.
     */
    private fun formatDateTime(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
    }

    private var timePicker: TimePickerView? = null
    /**
     * Each time string must have five dash-separated numeric parts (year-month-day-hour-minute);
     * fewer parts throw IndexOutOfBoundsException, and non-numbers throw NumberFormatException.
     * One is subtracted from the month because Calendar months start at 0, so "12" becomes month
     * 11. Seconds and milliseconds keep the current time's values, because set with five arguments
     * leaves them alone.
     */
    private fun showTimePicker(activity: BaseActivity,
                               startTime: String,
                               endTime: String,
                               selectTime: String) {

        val startDateParts = startTime.split("-")
        val endDateParts = endTime.split("-")
        val selectedDateParts = selectTime.split("-")
        val startCalendar =  Calendar.getInstance().apply {
            set(startDateParts[0].toInt(), startDateParts[1].toInt() - 1, startDateParts[2].toInt(), startDateParts[3].toInt(), startDateParts[4].toInt())
        }
        val endCalendar =  Calendar.getInstance().apply {
            set(endDateParts[0].toInt(), endDateParts[1].toInt() - 1, endDateParts[2].toInt(), endDateParts[3].toInt(), endDateParts[4].toInt())
        }
        val selectedCalendar =  Calendar.getInstance().apply {
            set(selectedDateParts[0].toInt(), selectedDateParts[1].toInt() - 1, selectedDateParts[2].toInt(), selectedDateParts[3].toInt(), selectedDateParts[4].toInt())
        }
        // The chosen date is formatted and handed to the view through showMessage rather than
        // returned.
        val builder = TimePickerBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) { //选中事件回调
                val dateStr = formatDateTime(date!!)
                getView2().showMessage(dateStr)
            }
        })
        // Following the pickerview type flags, year through minute are shown and seconds are
        // hidden.
        builder.setTimeSelectChangeListener { }
            .setType(booleanArrayOf(true, true, true,
                true, true, false))
            .isDialog(false)
            .addOnCancelClickListener { }
            .setItemVisibleCount(9)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(20)
            .l(12)
            .setDate(selectedCalendar)
            .setRangDate(startCalendar, endCalendar)
            .setCancelColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
            .setSubmitColor(AppContextProvider.getAppContext().getColor(R.color.main_color))
            .isAlphaGradient(true)
        timePicker = builder.build()

        // The window styling below runs only when the picker exposes a dialog. In that case it
        // pins the picker to the bottom at full width with a slide animation and a light dim.
        val dialog: Dialog? = timePicker?.getDialog()
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogContainerLayout: ViewGroup? = timePicker?.getDialogContainerLayout()
            dialogContainerLayout?.setLayoutParams(params)
            val dialogWindow: Window? = dialog.getWindow()
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setDimAmount(0.3f)
            }
        }
        timePicker?.show()
    }

    /**
     * Loads the tag list through getEstimateTags and shows it only when the response has data; a
     * failure shows nothing.
     */
    fun loadReportReasons() {
        val param = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).getEstimateTags(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(JubaoBean::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<JubaoBean?> {
            override fun onSuccess(protocol: JubaoBean?) {
                protocol?.data?.let { getView2().showJubaoList(it.toMutableList()) }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }
        })
    }

    /**
     * Type "1" searches red packets, and any other value searches help posts. The page size is
     * fixed at "10", and no token is added. A failure calls showLoading2 on the view.
     */
    fun searchRedPackets(page: Int, keyWord: String, type: String) {
        val param = mutableMapOf<String, Any?>()
        param["page"] = page
        param["pageSize"] = "10"
        param["search"] = keyWord
        val apiService = retrofit.create(ApiService::class.java)
        val call = if (type == "1") {
            apiService.searchRedPacket(param)
        } else {
            apiService.searchHelp(param)
        }
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(SearchRedBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<SearchRedBean?> {
            override fun onSuccess(bean: SearchRedBean?) {
                view2.showSearchRedResult(bean?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }

        })
    }

    /**
     * Sends only the keyword, with no token. Results go to showKpSearchResult, and a failure calls
     * showLoading2.
     */
    fun searchKp(toString: String) {
        val param = LinkedHashMap<String, Any?>()
        param["keyword"] = toString
        val call = retrofit.create(ApiService::class.java).searchAddressBook2(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpSearchBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<KpSearchBean?> {
            override fun onSuccess(bean: KpSearchBean?) {
                view2.showKpSearchResult(bean?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }

        })
    }

    /**
     * Paged user search with a fixed page size of 10, no token, and the same failure handling as
     * the other searches.
     */
    fun searchUsers(page: Int, keyWord: String) {
        val param = mutableMapOf<String, Any?>()
        param["page"] = page
        param["pageSize"] = "10"
        param["search"] = keyWord
        val call = retrofit.create(ApiService::class.java).searchUser(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(SearchUserBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<SearchUserBean?> {
            override fun onSuccess(bean: SearchUserBean?) {
                view2.showSearchUserResult(bean?.data)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }
        })
    }

    /**
     * The address list is nested twice in the response (data.data); a missing level passes null to
     * the view.
     */
    fun loadHistoryAddress(page:Int){
        val param = mutableMapOf<String, Any?>()
        param["page"] = page
        param["pageSize"] = "10"
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).searchAddress(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(HistoryAddressBean::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<HistoryAddressBean?> {
            override fun onSuccess(bean: HistoryAddressBean?) {
                view2.showHistoryAddresses(bean?.data?.data?.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                view2.showLoading2()
            }

        })
    }

    /**
     * The option set is chosen by name: type 1 gives help_refund_reason, 0 gives
     * cancel_help_reason, and 2 gives withdrawals_option. Any other type sends no name. The result
     * is kept in refundReasons for the reason popup and is also shown right away.
     */
    fun loadRefundReasons(type: Int) {
        val param = LinkedHashMap<String, Any?>()
        val service = retrofit.create(UserApi::class.java)
        if (type == 1) {
            param["name"] = "help_refund_reason"
        } else if (type == 0) {
            param["name"] = "cancel_help_reason"
        }
        else if (type == 2) {
            param["name"] = "withdrawals_option"
        }
        val call = service.getTopupOptions(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(JubaoBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<JubaoBean?> {
            override fun onSuccess(bean: JubaoBean?) {
                refundReasons = bean?.data
                view2.showJubaoItems(bean?.data?.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
        })
    }

    /**
     * Uses the same options endpoint but sends only the token, with no name key, and does not
     * store the result.
     */
    fun loadWithdrawOptions() {
        val param = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(param)
        val call = retrofit.create(UserApi::class.java).getTopupOptions(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(JubaoBean::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<JubaoBean?> {
            override fun onSuccess(bean: JubaoBean?) {
                view2.showJubaoItems(bean?.data?.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) = Unit
        })
    }

    /**
     * Opened by showPicSelectDialog; each button in the picture-source popup dismisses it.
     */
    private var picDialog: AppDialog? = null
    /**
     * The earlier selection, passed back to the 20-item gallery so those items stay checked.
     */
    private var selectedMedia: List<LocalMedia>? = null

    fun showPicSelectDialog(selectList: List<LocalMedia>? = mutableListOf()) {
        selectedMedia = selectList
        picDialog = showPopupWindow(R.layout.dialog_select_pic_type_layout, Gravity.BOTTOM, R.style.AnimBottom, getView2() as BaseActivity)
    }

    fun getPicDialog(): AppDialog? {
        return picDialog
    }

    /**
     * The view receives the URL list twice (as images and as tags) before it is joined into the
     * cache. Calling super last lets the base presenter finish only after the cache is written.
     */
    override fun onUploadFinished(lists: List<String>) {
        Log.e("url", lists.size.toString())
        view2.showImages(lists)
        view2.showTags(lists)
        saveSelectedImages(lists)
        super.onUploadFinished(lists)
    }

    override fun onImageUploaded(img: String) {
        getView2()?.showTip(img)
    }

    override fun onUploadProgress(progress: Int, totalSize: Int, fileName: String) {
        view2.showUploadResult(progress, totalSize, fileName)
    }

    /**
     * Lets a screen register its own password dialog, so that pay_delete_iv in onClick dismisses
     * it.
     */
    fun setPayPsdDialog(payPwdDialog: AppDialog?) {
        this.payPsdDialog = payPwdDialog
    }

    /**
     * 提交发布
     *
     * @param pay_password
     */
    private fun submitPublish(order_sn: String?, pay_password: String) {
        // Pays the published order with the entered password. On success it hides the keyboard,
        // posts ResultData 9 with the new id, shows a toast, and finishes both send screens. It
        // then opens SendSuccessActivity, but only when the response has data. On failure it
        // clears the input for another try.
        val param = mutableMapOf<String, Any?>()
        param["order_sn"] = order_sn
        param["password"] = pay_password
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).payOrder(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(OrderSnBean::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<OrderSnBean?> {
            override fun onSuccess(bean: OrderSnBean?) {
                KeyboardUtils.hideSoftInputFromView(getPayPsdInput(), getView2() as BaseActivity)
                EventBus.getDefault().post(ResultData(9, bean?.data?.id.toString()))
                ToastUtils.showSuccessToast(
                    AppContextProvider.getAppContext().getString(R.string.fabuchenggong))
                AppActivityStack.finishActivityByClass(
                    SendRedPacketActivity::class.java)
                AppActivityStack.finishActivityByClass(SendHelpActivity::class.java)
                // status stays 0 unless the view is SendHelpActivity: the red-packet screen gives
                // 0, the help screen gives 1, and any other screen gives 0.
                var status = 0
                if (!(getView2() is SendRedPacketActivity)) {
                    if (getView2() is SendHelpActivity) {
                        status = 1
                    }
                }
                if (bean?.data != null) {
                    SendSuccessActivity.launcher.start(getView2() as BaseActivity, status, bean.data!!.id)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInput()?.setText("")
            }

        })
    }

    /**
     * Makes part of the fixed message tappable by finding the R.string.chongzhizhongxin text
     * inside it. That resource text must appear in the message, or indexOf returns -1 and the span
     * range is invalid. Tapping the span calls loadIntegral(1), which opens the balance screen.
     */
    private fun buildBalanceHint(): SpannableStringBuilder {
        val baseMessage = "您的余额已不足，" + "前往充值中心去充值"
        val spannableString = SpannableStringBuilder(baseMessage)
        val startIndex = baseMessage.indexOf(AppContextProvider.getAppContext().getString(R.string.chongzhizhongxin), 0, false)
        spannableString.setSpan(object : ClickSpan(AppContextProvider.getAppContext().getColor(R.color.main_color)) {
            override fun onClick(widget: View) {
                loadIntegral(1)
            }
        }, startIndex, startIndex + AppContextProvider.getAppContext().getString(R.string.chongzhizhongxin).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Puts the token directly instead of using addTokenParam. Type 1 opens PresonMyHelpBiActivity
     * with the returned data, but only when data is present; any other type shows the data in the
     * current view.
     */
    fun loadIntegral(type: Int = 0) {
        val param = mutableMapOf<String, Any?>()
        param["token"] = UserHelper.getToken()
        val call = retrofit.create(ApiService::class.java).getMoneyAndIntegral(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(IntegralBean::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<IntegralBean?> {
            override fun onSuccess(bean: IntegralBean?) {
                if (type == 1) {
                    bean?.data?.let {
                        val activity = getView2() as AppCompatActivity
                        PresonMyHelpBiActivity.start(activity, it)
                    }
                } else {
                    view2.showIntegralDetail(bean?.data)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}

        })
    }

    /**
     * category 0 requests a refund through orderRefund, and any other value requests cancellation
     * through cancelApply. Both send the staged images from SessionCache.channel. On success, type
     * is passed to showPageCount through a nullable cast, so a view that is not a KpView throws.
     */
    fun submitRefund(orderSn: String, type: Int, reason: String, desc: String, category: Int) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["order_sn"] = orderSn
        param["reason"] = reason
        param["desc"] = desc
        param["images"] = SessionCache.channel
        UserHelper.addTokenParam(param)
        val apiService = retrofit.create(ApiService::class.java)
        val call = if (category == 0) {
            apiService.orderRefund(param)
        } else {
            apiService.cancelApply(param)
        }
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(protocol: GsonBaseProtocol?) {
                (getView2() as KpView?)?.showPageCount(type)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {}
        })
    }

    /**
     * Cancels the publish with the given reason, description and staged images.
     * ApplyRefundCallback then closes the refund screen.
     */
    fun submitCancelOrder(orderSn: String, type: Int, reason: String, desc: String) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["order_sn"] = orderSn
        param["reason"] = reason
        param["desc"] = desc
        param["images"] = SessionCache.channel
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).cancelPublish(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setApiService(call)
        request.requestData(ApplyRefundCallback())
    }

    /**
     * Rejects a refund with the given description and the staged images as evidence;
     * RefundCallback handles the response.
     */
    fun submitRefundRefuse(order_sn: String?, refuse_desc: String) {
        showLoading()
        val param = LinkedHashMap<String, Any?>()
        param["order_sn"] = order_sn
        param["refuse_desc"] = refuse_desc
        param["refuse_reason"] = ""
        param["refuse_images"] = SessionCache.channel
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).refuseOrderRefund(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setLoader(this@PaymentPresenter)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setApiService(call)
        request.requestData(RefundCallback())

    }

    /**
     * Stages form values that submitHelpOrder later sends. content is sent as content, hope as
     * hope, isVisible as collection_address ("1" or "0"), and SessionCache.mode as integral. When
     * SessionCache.vip (sent as reward) is "0", money, pay_money and service_charge are all forced
     * to "0.00". When isAlways is false, integral is reset to "0".
     */
    fun saveOrderDetail(content: String, isAlways: Boolean, hope: String, isVisible: Boolean) {
        SessionCache.account = content
        SessionCache.extra = hope
        SessionCache.loginType = if (isVisible) "1" else "0"
        if (SessionCache.vip == "0") {
            SessionCache.phone = "0.00"
            SessionCache.version = "0.00"
            SessionCache.nickname = "0.00"
        }
        if (!isAlways) {
            SessionCache.mode = "0"
        }
    }

    /**
     * Deletes the address record and tells the view through showEmpty2; a failure does nothing.
     */
    fun deleteRecord(id: Int) {
        val param = mutableMapOf<String, Any?>()
        param["id"] = id
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).delAddress(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(GsonBaseProtocol::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<GsonBaseProtocol?> {
            override fun onSuccess(protocol: GsonBaseProtocol?) {
                view2.showEmpty2()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {

            }

        })
    }

    /**
     * withdraw_type comes from selectedData.type, as set by submitRechargeOrder. On success it
     * posts ResultData 309 for listening screens and closes PresonTiXianActivity. On failure it
     * clears the password box.
     */
    private fun submitWithdraw(orderSn: String?, paymentPassword: String) {
        val params = mutableMapOf<String, Any?>()
        params["order_sn"] = orderSn
        params["password"] = paymentPassword
        params["withdraw_type"] = selectedData?.type
        UserHelper.addTokenParam(params)
        val call = retrofit.create(ApiService::class.java).confirmWithdrawChangeOrder(params)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(OrderSnBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<OrderSnBean?> {
            override fun onSuccess(protocol: OrderSnBean?) {
                KeyboardUtils.hideSoftInputFromView(getPayPsdInput(), getView2() as BaseActivity)
                ToastUtils.showSuccessToast(
                    AppContextProvider.getAppContext().getString(R.string.tixianchenggong))
                EventBus.getDefault().post(ResultData<Any>(309))
                AppActivityStack.finishActivityByClass(
                    PresonTiXianActivity::class.java)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInput()?.setText("")
            }
        })
    }

    /**
     * 充值
     *
     * @param orderSn       订单编号
     * @param paymentPassword  支付密码
     */
    private fun submitRecharge(orderSn: String?, paymentPassword: String) {
        // pay_type comes from selectedData.type, as set by submitWithdrawOrder. On success it
        // posts the same 309 result and closes the PresonMyHelpBiActivity screen; on failure it
        // clears the input.
        val param = mutableMapOf<String, Any?>()
        param["order_sn"] = orderSn
        param["password"] = paymentPassword
        param["pay_type"] = selectedData?.type
        UserHelper.addTokenParam(param)
        val call = retrofit.create(ApiService::class.java).payTopUpMoneyOrder(param)
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(OrderSnBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<OrderSnBean?> {
            override fun onSuccess(protocol: OrderSnBean?) {
                KeyboardUtils.hideSoftInputFromView(getPayPsdInput(), getView2() as BaseActivity)
                ToastUtils.showSuccessToast(
                    AppContextProvider.getAppContext().getString(R.string.chongzhichenggong))
                EventBus.getDefault().post(ResultData<Any>(309))
                AppActivityStack.finishActivityByClass(
                    PresonMyHelpBiActivity::class.java)
            }

            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) {
                getPayPsdInput()?.setText("")
            }
        })
    }

    /**
     * Mutates the caller's data, setting status 0 and the chosen type, and keeps it as
     * selectedData. It then creates an order from money and change. Once order_sn is stored, type
     * 1 opens the password popup, whose status 0 leads to submitRecharge. Type 2 launches WeChat
     * and type 3 launches Alipay. Any other type only stores the order_sn.
     */
    fun submitWithdrawOrder(type:Int,data:JubaoBean.Data){
        showLoading()
        data.status = 0
        data.type = type
        selectedData = data
        val param = LinkedHashMap<String, Any?>()
        param["money"] = data.money
        param["rmb"] = data.change
        param["type"] = type
        val call = retrofit.create(ApiService::class.java).createTopUpMoneyOrder(param.apply {
            UserHelper.addTokenParam(this)
        })
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(CheckEasemobStatusBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<CheckEasemobStatusBean?> {
            override fun onSuccess(bean: CheckEasemobStatusBean?) {
                // order_sn must be set before the popup binds, because submitRecharge sends
                // selectedData.order_sn.
                selectedData?.order_sn= bean?.data?.order_sn.toString()
                when (type) {
                    1 -> showWithdrawPasswordDialog(data)
                    2 -> {
                        bean?.data?.let {
                            startWechatPay(it)
                        }
                    }
                    3 -> {
                        val alipay = bean?.data?.alipay_data
                        AlipayHelper.getInstance().pay(getView2() as Context, alipay)
                    }
                }
            }
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) = Unit
        })
    }

    /**
     * Sets status 1 and the type on the caller's data, then creates an order for field_value. It
     * always opens the password popup afterwards, and status 1 routes the entered password to
     * submitWithdraw.
     */
    fun submitRechargeOrder(type:Int,data:JubaoBean.Data){
        showLoading()
        data.status = 1
        data.type = type
        selectedData=data
        val param = LinkedHashMap<String, Any?>()
        param["change"] = data.field_value
        val call = retrofit.create(ApiService::class.java).createWithdrawChangeOrder(param.apply {
            UserHelper.addTokenParam(this)
        })
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(CheckEasemobStatusBean::class.java)
        request.setLoader(this@PaymentPresenter)
        request.setApiService(call)
        request.requestData(object : ResponseCallback<CheckEasemobStatusBean?> {
            override fun onSuccess(bean: CheckEasemobStatusBean?) {
                selectedData?.order_sn= bean?.data?.order_sn.toString()
                showWithdrawPasswordDialog(data)
            }
            override fun onFailure(protocol: GsonBaseProtocol?, errorMsg: String?) = Unit
        })
    }

}
