package com.telnodor.shuke.help.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.net.ApiRequest
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.weight.AppDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.mob.tools.utils.UIHandler
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.bean.person.BaomingInfoBean
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean
import com.telnodor.shuke.help.bean.person.QianDaoBean
import com.telnodor.shuke.help.chat.core.helper.ChatHelper
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.person.PresonMyHelpActivity
import com.telnodor.shuke.help.view.wight.PayPsdInputView

/**
 * Loads the registration list and binds the views of the dialogs shown by this presenter.
 */
open class HomePresenter<V : KpView> : OssUploadPresenter<V>(), View.OnClickListener, Handler.Callback {

    private var signDialog: AppDialog? = null
    private var cancelDialog: AppDialog? = null

    private var easemobStatus: CheckEasemobStatusBean.Data? = null
    private var params: MutableMap<String, Any> = mutableMapOf()
    private var cacheHolder: ChatHelper? = null
    private var integralBean: IntegralBean? = null


    private var tabTitles = listOf("help", "动态", "动态")
    private var payPsdInput: PayPsdInputView? = null

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    private var signInList: MutableList<QianDaoBean.Data>? = null

    private var album: HomeTwoHeaderBean.Data.Album? = null


    /**
     * 加载报名清单
     */
    fun loadPage(page: Int) {
        // pageSize is sent as the string "10" while page is sent as an Int. Pages hold 10 entries
        // each.
        val params = hashMapOf<String, Any>(Pair("page", page), Pair("pageSize", "10"))
        // The token is added to this local map, not to the `params` field, which keeps its own
        // contents.
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(ApiService::class.java)
        val apiRequest = ApiRequest.create<BaomingInfoBean>()
        apiRequest.converterFactory = retrofit
        apiRequest.protocolClass = BaomingInfoBean::class.java
        // Setting this presenter as the loader lets the request drive its loading state.
        apiRequest.loader = this
        apiRequest.apiService = apiService.myApplyList(params)
        apiRequest.requestData(object : ResponseCallback<BaomingInfoBean> {
            override fun onSuccess(t: BaomingInfoBean?) {
                // The list is delivered to the view only when the response and both nested data
                // levels are non-null. An empty list is still delivered.
                t?.data?.data?.let {
                    view?.showBaomingList(it)
                }
            }

            // Failures are ignored, so the view gets no callback and keeps its previous list.
            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

            }

        })
    }


    @SuppressLint("CutPasteId", "SetTextI18n")
    override fun bindDialogView(view: View, layoutResId: Int) {
        // The superclass binds its own layouts first. The branches below add handlers for this
        // presenter's dialogs.
        super.bindDialogView(view, layoutResId)
        when (layoutResId) {
            R.layout.dialog_qiandao_success_layout -> {
                view.findViewById<ImageView>(R.id.imageView113).setOnClickListener {
                    signDialog?.dismiss()
                }
                val tv = view.findViewById<TextView>(R.id.textView391)
                // When integralBean or its data is null, string concatenation inserts the text
                // "null" instead of failing.
                tv.text = "+" + integralBean?.data?.integral + "积分"
                val tv2 = view.findViewById<TextView>(R.id.textView389)
                tv2.text = "您已连续签到" + integralBean?.data?.running_days + "天"

            }
            R.layout.dialog_preson_sign_rule_layout -> {
                val rv = view.findViewById<RecyclerView>(R.id.recyclerView7)
                rv.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
                // The adapter shows signInList as it is at bind time. A null list is passed
                // straight to BaseQuickAdapter.
                rv.adapter = object : BaseQuickAdapter<QianDaoBean.Data, BaseViewHolder>(
                    R.layout.item_sign_rule_layout,
                    signInList
                ) {
                    override fun convert(viewHolder: BaseViewHolder, message: QianDaoBean.Data) {
                        viewHolder.setText(R.id.textView324, message.desc)
                        viewHolder.setText(R.id.textView325, message.integral.toString() + "积分")
                    }
                }
            }
            R.layout.dialog_alum_more_info_layout -> {
                val zhiding = view.findViewById<ImageView>(R.id.zhiding_iv)
                // Only isTop == 1 counts as pinned. Any other value, or a null album, shows the
                // off icon.
                if (album?.isTop == 1) {
                    zhiding.setImageResource(R.mipmap.kp_on)
                } else {
                    zhiding.setImageResource(R.mipmap.kp_off)
                }
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearlayout1)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            loadData()?.let {
                                // Sharing opens only when the title, the detail URL and the image
                                // URL are all present. share_desc is not checked and may be null.
                                if (it.share_title == null || it.share_detail_url == null || it.share_img_url == null) return
                                val manager = ShareManager.create(view.context as BaseActivity)
                                manager?.showDialog()
                                // loadData() is called again for each ShareBean field instead of
                                // reusing `it`. This relies on it returning the same non-null
                                // item, or the `!!` throws.
                                ShareManager.getInstance()?.setShareBean(
                                    ShareBean(
                                        loadData()!!.id.toString(),
                                        loadData()!!.share_title,
                                        loadData()!!.share_img_url,
                                        loadData()!!.share_detail_url,
                                        loadData()!!.share_desc,
                                        2
                                    )
                                )
                            }

                        }
                    })
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            showSelectPicTypeDialog(arrayListOf())
                        }
                    })
                view.findViewById<ImageView>(R.id.zhiding_iv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        cancelDialog?.dismiss()
                        //置顶
                        loadData()?.let {
                            confirmHelpOrder(it.id)
                        }

                    }
                })  //置顶
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout4)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            loadData()?.let {
                                // A bare Activity() is passed as the context here, not the hosting
                                // screen.
                                loadAlumDetail(Activity(), it.id)
                            }
                        }
                    }) //查看
                view.findViewById<LinearLayout>(com.kp5000.Main.R.id.linearLayout5)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            cancelDialog?.dismiss()
                            DialogUtils.showConfirmDialog(
                                this@HomePresenter.view as BaseActivity,
                                AppContextProvider.getAppContext().getString(R.string.wenxingtishi),
                                "删除相册后相册内的所以照片无法 恢复，是否继续删除？",
                                AppContextProvider.getAppContext().getString(R.string.quxiao),
                                AppContextProvider.getAppContext().getString(R.string.queding),
                                object : DialogUtils.DialogClickListener {
                                    // Confirming does nothing here. The collect call runs from
                                    // onCancel instead.
                                    override fun onConfirm() {

                                    }

                                    // collect receives the id of the current item, which is null
                                    // when loadData() returns null.
                                    override fun onCancel() {
                                        collect(loadData()?.id)
                                    }

                                }
                            )

                        }

                    }) //删除
            }
            R.layout.dialog_input_pay_password_layout -> {
                val payDelete = view.findViewById<ImageView>(R.id.pay_delete_iv)
                val freeCallPriceTv = view.findViewById<TextView>(R.id.textView129)
                val chongzhiTv = view.findViewById<TextView>(R.id.chongzhi_tv)
                payPsdInput = view.findViewById(R.id.pop_editext_pwd)
                var blance = 0.0
                // Only a PresonMyHelpActivity view reads the balance and the amount from
                // ScheduleCache. Any other view gets 0.0 for both, so the recharge tip stays
                // hidden.
                val moneyText = if (this.view is PresonMyHelpActivity) {
                    blance = ScheduleCache.getSyncFlag()?.toDouble()!!
                    ScheduleCache.getRemark()?.toDouble()!!
                } else {
                    0.00
                }
                // The recharge tip shows only when the balance is strictly below the amount. For
                // example, a balance of 5.0 against an amount of 8.0 shows it, and 8.0 against 8.0
                // hides it.
                if (blance < moneyText) {
                    chongzhiTv.visibility = View.VISIBLE
                    chongzhiTv.text = buildRechargeTip()
                    // LinkMovementMethod is needed for clickable spans in the tip text to receive
                    // taps.
                    chongzhiTv.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    chongzhiTv.visibility = View.GONE
                }
                payPsdInput?.requestFocus()
                freeCallPriceTv?.text = moneyText.toString()
                payDelete?.setOnClickListener(this)
                payPsdInput?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onChange(psdOne: String?, psdTwo: String?) {

                    }

                    override fun onClear(content: String?) {
                    }

                    // This fires only once the password input reports a complete entry. A null
                    // result is dropped, and no order is started.
                    override fun onComplete(psd: String?) {
                        psd?.let {
                            startPayOrder(getSearchKeyword(), it)
                        }
                    }

                })
                // The message posts back to this presenter through Handler.Callback 500 ms after
                // binding, so its handling runs once the dialog view is in place.
                UIHandler.sendEmptyMessageDelayed(0, 500, this@HomePresenter)
            }
            R.layout.dialog_tixian_input_pay_password_layout -> {
                //提现的弹窗
                val payDelete = view.findViewById<ImageView>(R.id.pay_delete_iv)
                val freeCallPriceTv = view.findViewById<TextView>(R.id.textView129)
                payPsdInput = view.findViewById(R.id.pop_editext_pwd)
                payPsdInput?.requestFocus()
                val tv_forget_pas = view.findViewById<TextView>(R.id.forget_password_tv)
                tv_forget_pas.setOnClickListener(AccountSafeClickListener)
                freeCallPriceTv.text = "提现金额" + easemobStatus?.rmb + "元"
                payDelete.setOnClickListener(this)
                payPsdInput?.setComparePassword(object : PayPsdInputView.PayPsdCompareListener {
                    override fun onChange(psdOne: String?, psdTwo: String?) {

                    }

                    override fun onClear(content: String?) {
                    }

                    // The withdrawal uses the order_sn from easemobStatus. That value may be null
                    // when the status has not been set, and it is passed on unchanged.
                    override fun onComplete(psd: String?) {
                        psd?.let {
                            startWithdrawCash(easemobStatus?.order_sn, it)
                        }
                    }

                })
                // This posts the same delayed message as the pay-password dialog, so both password
                // dialogs get the same follow-up from handleMessage.
                UIHandler.sendEmptyMessageDelayed(0, 500, this@HomePresenter)

            }
            R.layout.dialog_select_pic_type_layout -> {
                view.findViewById<TextView>(com.kp5000.Main.R.id.textView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        PictureSelectHelper.openCamera(this@HomePresenter.view as BaseActivity, false)
                        // Each choice in this dialog dismisses the loading dialog after acting,
                        // and the third choice only dismisses it.
                        getLoadingDialog()?.dismiss()
                    }
                })
                view.findViewById<View>(com.kp5000.Main.R.id.textView1).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The album detail screen allows up to 9 items of any media type. Other
                        // screens allow up to 3 with the helper's default type.
                        if (this@HomePresenter.view is KpAlumDetailActivity) {
                            PictureSelectHelper
                                .openGallery(this@HomePresenter.view as BaseActivity, 9, false, 2, PictureMimeType.ofAll())
                        } else {
                            PictureSelectHelper.openGallery(this@HomePresenter.view as BaseActivity, 3, false, 2)
                        }
                        getLoadingDialog()?.dismiss()
                    }
                })
                view.findViewById<View>(com.kp5000.Main.R.id.textView2).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        getLoadingDialog()?.dismiss()
                    }
                })

            }
            R.layout.home_map_send_data_layout -> {
                val sendRedPacketRl = view.findViewById<RelativeLayout>(R.id.send_red_packet_rl)
                val sendHelpRl = view.findViewById<RelativeLayout>(R.id.send_help_rl)
                val sendDynamicRl = view.findViewById<RelativeLayout>(R.id.send_dynamic_rl)
                // The backdrop view and all three send options share this presenter's onClick,
                // which tells them apart by id.
                view.findViewById<View>(R.id.view).setOnClickListener(this)
                sendRedPacketRl.setOnClickListener(this)
                sendHelpRl.setOnClickListener(this)
                sendDynamicRl.setOnClickListener(this)
            }
        }
    }

}
