package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.TextView
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.RecommandUserAdapter as RecommendUserAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpFriendBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.bean.person.OrderDetailBean
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import kotlinx.android.synthetic.main.preson_help_order_detail_layout_activity.*

class HelpOrderDetailActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    private var infoId = 0
    private lateinit var currentItem: OrderDetailBean.Data
    private var mode = 0
    private lateinit var adapter: RecommendUserAdapter
    private lateinit var headerView: View
    private lateinit var headerTwoView: View
    private var countDownTimer: CountDownTimer? = null
    private var page = 1

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView75 -> {
                HelpDetailActivity.start(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name, currentItem.id.toString(), currentItem.sex.toString(),
                        currentItem.member_id
                    )
                )
            }
            R.id.textView265 -> {
                // The button's action depends on its displayed text, so each branch below must
                // match the text set on textView265 exactly. Changing or translating that text
                // silently disables the matching branch.
                val label = (v as TextView).text.toString()
                when (label) {
                    "立即支付" -> {
                        presenter.showPayPasswordDialog(currentItem.pay_money, currentItem.order_sn)
                    }
                    "服务完成" -> {
                        DialogUtils.showConfirmDialog(this, getString(R.string.tishi), getString(R.string.fuwushifouquerenwancheng), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                // The order action is sent from the onCancel callback, not
                                // onConfirm. Keep this pairing consistent with how DialogUtils
                                // maps its buttons before moving it.
                                presenter.sendOrderAction(currentItem.order_sn)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                    "评价" -> {
                        var myBean: MyBean? = null
                        // mode 0 rates the applicant, otherwise the publisher is rated
                        if (mode == 0) {
                            // In mode 0 the rated party comes from apply_member_info. If it is
                            // null, myBean stays null and nothing is started. member_id is a
                            // string here and is parsed with toInt(), which throws if it is not
                            // numeric.
                            if (currentItem.apply_member_info != null) {
                                val detailBean = currentItem.apply_member_info!!
                                myBean = MyBean(
                                    detailBean.header_pic, detailBean.nick_name,
                                    currentItem.order_sn, detailBean.sex.toString(), detailBean.member_id.toInt(),
                                    detailBean.signature, detailBean.age
                                )
                            }
                            if (myBean != null) {
                                HelpPingjiaActivity.start(this, myBean, 0)
                            }
                        } else {
                            // In any non-zero mode, the order's own member fields are used. The
                            // last argument to HelpPingjiaActivity (1 versus 0) tells the two
                            // cases apart.
                            myBean = MyBean(
                                currentItem.header_pic, currentItem.nick_name,
                                currentItem.order_sn, currentItem.sex.toString(), currentItem.member_id,
                                currentItem.signature, currentItem.age
                            )
                            HelpPingjiaActivity.start(this, myBean, 1)
                        }
                    }
                    "确认完成" -> {
                        DialogUtils.showConfirmDialog(this, getString(R.string.tishi), getString(R.string.tongyifabuzhetuikuan), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                // This uses the same order action and the same onCancel pairing as
                                // the "服务完成" branch, but with a different prompt text.
                                presenter.sendOrderAction(currentItem.order_sn)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                    "取消报名" -> {
                        // The loading indicator is shown before the dialog opens. Neither dialog
                        // callback here hides it, so it stays up until a later presenter callback
                        // hides it.
                        showLoading2()
                        DialogUtils.showConfirmDialog(this, getString(R.string.wenxingtishi), getString(R.string.quxiaobaomingfabuzhe), getString(R.string.quxiao), getString(R.string.queding), object : DialogUtils.DialogClickListener {
                            override fun onCancel() {
                                // The second argument is 0 here. It is passed with infoId, not the
                                // order number, so this acts on the posting rather than the order.
                                presenter.updateDynamicState(infoId, 0)
                            }

                            override fun onConfirm() {
                            }
                        })
                    }
                }
            }
            R.id.textView263 -> {
                HelpDetailActivity.start(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name,
                        currentItem.id.toString(), currentItem.sex.toString(), currentItem.member_id
                    )
                )
            }
            R.id.baomingLL -> {
                PresonBaomingInfoActivity.start(this, infoId)
            }
            R.id.textView273 -> {
                LoginManager.openChat(
                    this, MyBean(
                        currentItem.header_pic, currentItem.nick_name,
                        "0", currentItem.sex.toString(), currentItem.member_id
                    )
                )
            }
            R.id.toolbar_comp -> {
                // An order_status of 0 deletes the request through cancelOrder. Any other status
                // opens the refund screen with the order's number, amount, integral and both
                // status values.
                if (currentItem.order_status == 0) {
                    DialogUtils.showConfirmDialog(this, GlobalConfig.context.getString(R.string.tishi), GlobalConfig.context.getString(R.string.shifouquerenshangchugaixuqiu), GlobalConfig.context.getString(R.string.quxiao), GlobalConfig.context.getString(R.string.queding), object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            presenter.cancelOrder(currentItem.order_sn, 0)
                        }

                        override fun onConfirm() {
                        }
                    })
                } else {
                    val myBean = MyBean(
                        currentItem.order_sn,
                        currentItem.pay_money,
                        currentItem.integral.toString(),
                        currentItem.status.toString(),
                        currentItem.order_status
                    )
                    PresonApplyRefundActivity.launch(this, myBean, 0)
                }
            }
            R.id.textView306 -> {
                presenter.removeOrder(currentItem.order_sn)
            }
        }
    }

    override val titleRes: Int get() = R.string.kongzifu
    override val statusBarMode: Int get() = 0
    override val isStatusBarLight: Boolean get() = true
    override val layoutResId: Int get() = R.layout.preson_help_order_detail_layout_activity
    override fun createPresenter(): HomePresenter<KpView> = HomePresenter()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a running timer from firing ticks into a destroyed activity.
        // Clearing the reference afterward lets it be collected.
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = null
        // getInstance may return null, hence the safe call.
        ShareManager.getInstance(this)?.release()
    }

    // gone = true hides the view without keeping its space. false makes it visible.
    fun setViewGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    override fun showToast(msg: String) = super.showToast(msg)

    override fun showDynamicDetail(data: KpDynamicList.Data?) = super.showDynamicDetail(data)
    override fun showRecommendUserList(data: List<RecommandUserBean.Data.DataX>?, msg: String?) {
        hideProgress()
        refresh_view.isRefreshing = false
        adapter.F().w(true);
        // Page 1 replaces the list contents, building a fresh list so a null response shows as
        // empty. Later pages only append, and a null response adds nothing.
        if (page == 1) {
            val sleepList: MutableList<RecommandUserBean.Data.DataX> = java.util.ArrayList<RecommandUserBean.Data.DataX>()
            if (data != null) {
                sleepList.addAll(data)
            }
            adapter.e0(sleepList);
            // The tip is shown only for an empty first page. Empty later pages just end the
            // load-more state below.
            if (EmptyCheckUtils.isEmpty(data))
                showTip(msg)
        } else {
            if (data != null) {
                adapter.f(data)
            }
        }
        if (EmptyCheckUtils.isEmpty(data)) {
            adapter.F().r();
        } else {
            adapter.F().p();
        }
        // page advances after every response, including an empty one. So after page 3 returns
        // nothing, the next request asks for page 4.
        page++
    }

    override fun showAlbumDetail(data: AlumDetailBean.Data.AlbumDetail) = super.showAlbumDetail(data)

    override fun showFriendInfo(data: KpFriendBean.Data) = super.showFriendInfo(data)

    override fun showMapHelpList(data: List<MapHelpBean.Data.DataX>?) = super.showMapHelpList(data)

    override fun showBadgeCount(count: Int) = super.showBadgeCount(count)

    companion object Launcher {
        // infoId is stored under "info" and type under "type". Whatever reads these extras must
        // use the same keys.
        fun start(context: Context, infoId: Int, type: Int) {
            val intent = Intent(context, HelpOrderDetailActivity::class.java)
            intent.putExtra("info", infoId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
