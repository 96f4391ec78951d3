/*
 * Screen that either sets a first login password or changes an existing one. It picks the mode
 * from the cached user's set_password flag, re-read from UserHelper at each step. The toolbar hook
 * relabels the fields for that mode, and text watchers on all three inputs recompute whether the
 * submit button is enabled. The click handler checks that the two matching fields agree and passes
 * the values to AccountSecurityPresenter, and saveSuccess closes this screen together with
 * UpdateLoginPasswordActivity.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.base.library.util.EmptyCheckUtils
import com.base.library.weight.ClearEditText
import com.kp5000.Main.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.MineDataView
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.presenter.person.AccountSecurityPresenter

/**
 * 描述: 修改密码
 */
class UpdateLoginPasswordSureActivity : BaseActivity<MineDataView , AccountSecurityPresenter>() , MineDataView, View.OnClickListener{
    override fun getLayoutId(): Int {
        return R.layout.person_update_login_password_sure_layout
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun initViewState(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun createPresenter(): AccountSecurityPresenter {
       return AccountSecurityPresenter()
    }

    /**
     * Set mode is chosen only when set_password == 0. A null user info makes the comparison false,
     * so it falls into the change-mode labels. In set mode constraintLayout9 is hidden, and only
     * the first two fields get set-mode labels and hints.
     */
    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)
        val toolbar_title =toolbarView?.findViewById<TextView>(R.id.toolbar_title)
        val userInfo = UserHelper.getUserInfo()
        if(userInfo?.set_password==0){
            toolbar_title?.text = getString(R.string.shezhidenglumima)
            findViewById<LinearLayout>(R.id.constraintLayout9).visibility = View.GONE
            findViewById<TextView>(R.id.con7_tv).setText(R.string.qingshurumima)
            findViewById<ClearEditText>(R.id.clearEditText1).setHint(R.string.qingshurumima)
            findViewById<TextView>(R.id.con8_tv).setText(R.string.qingquerenmima)
            findViewById<ClearEditText>(R.id.clearEditText2).setHint(R.string.qingquerenmima)

        }else{
            toolbar_title?.text = getString(R.string.xiugaidenglumima)
            findViewById<TextView>(R.id.con7_tv).setText(R.string.qingshurunideyuanmima)
            findViewById<ClearEditText>(R.id.clearEditText1).setHint(R.string.qingshurumima)
            findViewById<TextView>(R.id.con8_tv).setText(R.string.qingshuruxinqmima)
            findViewById<ClearEditText>(R.id.clearEditText2).setHint(R.string.qingshurumima)
        }
    }

    /**
     * All three watchers make the same call, so editing any field re-checks the button against the
     * current text of every field. The button's enabled state and background are only touched
     * here, so nothing is recomputed until the first edit.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.textView96).setOnClickListener(this)
        findViewById<ClearEditText>(R.id.clearEditText1).addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val tv1 = findViewById<ClearEditText>(R.id.clearEditText1)
                val tv2 = findViewById<ClearEditText>(R.id.clearEditText2)
                val tv3 = findViewById<ClearEditText>(R.id.clearEditText3)
                updateButtonState(tv1, tv2, tv3)
            }
        })
        findViewById<ClearEditText>(R.id.clearEditText2).addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val tv1 = findViewById<ClearEditText>(R.id.clearEditText1)
                val tv2 = findViewById<ClearEditText>(R.id.clearEditText2)
                val tv3 = findViewById<ClearEditText>(R.id.clearEditText3)
                updateButtonState(tv1, tv2, tv3)
            }
        })

        findViewById<ClearEditText>(R.id.clearEditText3).addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val tv1 = findViewById<ClearEditText>(R.id.clearEditText1)
                val tv2 = findViewById<ClearEditText>(R.id.clearEditText2)
                val tv3 = findViewById<ClearEditText>(R.id.clearEditText3)
                updateButtonState(tv1, tv2, tv3)
            }
        })
    }

    /**
     * Enables textView96 with button_selector only when every field the mode needs is non-empty;
     * otherwise it disables it with the not-enabled background. For example, in set mode with et1
     * = "abc" and et2 = "" the button stays disabled. et3 is ignored in set mode but required in
     * change mode, so "abc", "abc", "" disables it there.
     */
    fun updateButtonState(
        et1: ClearEditText,
        et2: ClearEditText,
        et3: ClearEditText
    ) {
        val userInfo = UserHelper.getUserInfo()
        if(userInfo?.set_password==0){
            val isEnable = EmptyCheckUtils.isNotEmpty(et1.text.toString()) &&
                    EmptyCheckUtils.isNotEmpty(et2.text.toString())
            if (isEnable) {
                findViewById<View>(R.id.textView96).isEnabled = true
                findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.button_selector)
            } else {
                findViewById<View>(R.id.textView96).isEnabled = false
                findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
            }
        }else{
            val isEnable = EmptyCheckUtils.isNotEmpty(et1.text.toString()) &&
                    EmptyCheckUtils.isNotEmpty(et2.text.toString()) &&
                    EmptyCheckUtils.isNotEmpty(et3.text.toString())
            if (isEnable) {
                findViewById<View>(R.id.textView96).isEnabled = true
                findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.button_selector)
            } else {
                findViewById<View>(R.id.textView96).isEnabled = false
                findViewById<TextView>(R.id.textView96).setBackgroundResource(R.drawable.shape_noenable_main_color_button_bg)
            }
        }


    }

    /**
     * Only textView96 is handled; any other id, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView96 -> {
                val userInfo = UserHelper.getUserInfo()
                // Set mode checks fields 1 and 2 against each other and sends field 1 alone to
                // changePassword. Change mode checks fields 2 and 3 and sends field 1 and field 3
                // to changeLoginPassword. On a mismatch a failure toast is shown and the method
                // returns before the presenter is called, so "abc1" against "abc2" never reaches
                // the network layer.
                if(userInfo?.set_password==0){
                    if ( findViewById<ClearEditText>(R.id.clearEditText1).text.toString() != findViewById<ClearEditText>(R.id.clearEditText2).text.toString()) {
                        ToastUtils.showFailToast(getString(R.string.liangcimimabuyizhi))
                        return
                    }
                    presenter.changePassword( findViewById<ClearEditText>(R.id.clearEditText1).text.toString())
                }else{
                    if ( findViewById<ClearEditText>(R.id.clearEditText2).text.toString() != findViewById<ClearEditText>(R.id.clearEditText3).text.toString()) {
                        ToastUtils.showFailToast(getString(R.string.liangcimimabuyizhi))
                        return
                    }
                    presenter.changeLoginPassword(findViewById<ClearEditText>(R.id.clearEditText1).text.toString(),findViewById<ClearEditText>(R.id.clearEditText3).text.toString())
                }
            }

            else -> {}
        }
    }



    /**
     * MineDataView callback. The success toast text follows the same set_password test as the rest
     * of the screen. Then both this screen and UpdateLoginPasswordActivity are finished through
     * AppActivityStack, so the user lands past the whole password flow rather than back on the
     * previous step.
     */
    override fun saveSuccess() {
        val userInfo = UserHelper.getUserInfo()
        if(userInfo?.set_password==0){
            ToastUtils.showSuccessToast(getString(R.string.shezhichenggong))
        }else{
            ToastUtils.showSuccessToast(getString(R.string.xiugaichenggong))
        }
        AppActivityStack.finishActivityByClass(UpdateLoginPasswordSureActivity::class.java)
        AppActivityStack.finishActivityByClass(UpdateLoginPasswordActivity::class.java)
    }

    override fun onEvent(resultData: ResultData<*>?) {

    }

    /**
     * Launches with no extras, since the screen takes its mode from UserHelper and not from the
     * Intent.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateLoginPasswordSureActivity::class.java))
        }
    }

}
