/*
 * Edits a feeling-state code and its visibility code on a screen opened for a result. The caller
 * passes profile JSON in the "info" extra, and initData copies both codes into status and
 * visibility and sets matching labels. Tapping a field opens its dialog, whose callback overwrites
 * that code and label. Save sends both codes through the presenter, and showNoNetwork dismisses
 * the loading dialog, returns RESULT_OK and finishes.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.NoNetworkView
import com.telnodor.shuke.help.presenter.person.ParamSubmitPresenter
import com.telnodor.shuke.help.view.wight.dialog.ConfirmDialog
import com.telnodor.shuke.help.view.wight.dialog.FourOptionDialog
import kotlinx.android.synthetic.main.activity_gqzk.*

class GqzkActivity : BaseActivity<NoNetworkView, ParamSubmitPresenter>(), View.OnClickListener,
    NoNetworkView, FourOptionDialog.FourOptionListener, ConfirmDialog.ConfirmListener {

    // Created on the first tap of its field and reused after that, then released in onDestroy.
    private var visibilityDialog: FourOptionDialog? = null
    private var statusDialog: ConfirmDialog? = null

    // Sent as feeling_state_visible; codes 1 to 4 have labels, and 0 remains if no info is passed.
    private var visibility: Int = 0
    // Sent as feeling_state; codes 1 and 2 have labels, and 1 remains if no info is passed.
    private var status: Int = 1

    override fun createPresenter(): ParamSubmitPresenter {
        return ParamSubmitPresenter()
    }


    override fun getCustomToolbar(): View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_gqzk
    }

    override fun initData() {
        setupTitleBar("\u611f\u60c5\u72b6\u51b5", "\u4fdd\u5b58")
        if (!TextUtils.isEmpty(intent.getStringExtra("info"))) {
            val info = com.google.gson.Gson().fromJson(
                intent.getStringExtra("info"),
                KpCommonInfoBean.Data.BaseInfo::class.java
            )
            // A code is stored even if it has no label. For example, feeling_state 3 sets status
            // to 3 while tvStatu keeps its layout text.
            info?.run {
                status = feeling_state
                if (feeling_state == 1) {
                    tvStatu.text = "\u5355\u8eab"
                } else if (feeling_state == 2) {
                    tvStatu.text = "\u6709\u4f34\u4fa3"
                }
                visibility = feeling_state_visible
                if (feeling_state_visible == 1) {
                    tvVis.text = "\u4ec5\u81ea\u5df1\u53ef\u89c1"
                } else if (feeling_state_visible == 2) {
                    tvVis.text = "\u5bb6\u5ead\u6210\u5458\u53ef\u89c1"
                } else if (feeling_state_visible == 3) {
                    tvVis.text = "\u5bb6\u65cf\u6210\u5458\u53ef\u89c1"
                } else if (feeling_state_visible == 4) {
                    tvVis.text = "\u6240\u6709\u4eba\u53ef\u89c1"
                }
            }
        }
    }

    override fun initListener() {
        tvStatu.setOnClickListener(this)
        tvVis.setOnClickListener(this)
        tvRight.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    // Closes the loading dialog opened by the save click, then shows a toast, sets RESULT_OK and
    // finishes.
    override fun showNoNetwork() {
        presenter.dismissDialog()
        Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_LONG)
            .show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Callback from the four-option dialog. It uses the same id-to-label mapping as initData.
    override fun onItemSelected2(id: Int) {
        visibility = id
        if (id == 1) {
            tvVis.text = "\u4ec5\u81ea\u5df1\u53ef\u89c1"
        } else if (id == 2) {
            tvVis.text = "\u5bb6\u5ead\u6210\u5458\u53ef\u89c1"
        } else if (id == 3) {
            tvVis.text = "\u5bb6\u65cf\u6210\u5458\u53ef\u89c1"
        } else if (id == 4) {
            tvVis.text = "\u6240\u6709\u4eba\u53ef\u89c1"
        }
    }

    // Callback from the confirm dialog. It uses the same two labels as initData.
    override fun onOptionSelected(option: Int) {
        status = option
        if (option == 1) {
            tvStatu.text = "\u5355\u8eab"
        } else if (option == 2) {
            tvStatu.text = "\u6709\u4f34\u4fa3"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvStatu -> {
                if (statusDialog == null) {
                    statusDialog = ConfirmDialog(this, R.style.custom_dialog2)
                    statusDialog?.setListener(this)
                }
                statusDialog?.show()
            }
            com.kp5000.Main.R.id.tvVis -> {
                if (visibilityDialog == null) {
                    visibilityDialog = FourOptionDialog(this, R.style.custom_dialog2)
                    visibilityDialog?.setListener(this)
                }
                visibilityDialog?.show()
            }
            // Sends the current codes, whether they came from the extra, the defaults or a dialog,
            // as a map with two entries.
            com.kp5000.Main.R.id.tvRight -> {
                val map = mutableMapOf<String, Int>()
                map["feeling_state"] = status
                map["feeling_state_visible"] = visibility
                presenter.showLoading()
                presenter.submitParams(map)
            }
        }
    }

    override fun onMessageEvent(event: ResultData<*>?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing and drops the reference, so it does not outlive
        // the activity.
        if (visibilityDialog != null) {
            if (visibilityDialog!!.isShowing) visibilityDialog?.dismiss()
            visibilityDialog?.cancel()
            visibilityDialog = null
        }
        if (statusDialog != null) {
            if (statusDialog!!.isShowing) statusDialog?.dismiss()
            statusDialog?.cancel()
            statusDialog = null
        }
    }

    companion object Launcher {
        /**
         * The info string is parsed as BaseInfo JSON in initData. An empty string leaves the
         * defaults.
         */
        fun start(context: androidx.appcompat.app.AppCompatActivity, info: String) {
            val intent = Intent(context, GqzkActivity::class.java)
            intent.putExtra("info", info)
            context.startActivityForResult(intent, 100)
        }
    }
}
