/*
 * Lets the user pick one of two options, type an amount and submit both through
 * PaymentPresenter.submitBalanceChange. The two rows work as a radio pair by toggling the selected
 * state of imageview1 and imageview2. initData preselects the first, and the submit button turns
 * that state into type 1 or 2. StringUtils2.isMoney checks the amount before submission, and a
 * failed check only shows a toast asking for a correct amount.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData as MessageEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.util.ToastUtils
import kotlinx.android.synthetic.main.preson_my_lingqiang_chongzhi_layout_activity.*

class PresonMyLingQianChongzhiActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>>(), SearchView,
    View.OnClickListener {

    companion object {
        /**
         * start and launch do the same thing: they open this screen with a plain intent and no
         * extras.
         */
        fun start(context: Context) = launch(context)
        fun launch(context: Context) {
            context.startActivity(Intent(context, PresonMyLingQianChongzhiActivity::class.java))
        }
    }

    override fun createPresenter(): PaymentPresenter<SearchView> = PaymentPresenter()

    override fun getTitleRes(): Int = R.string.chongzhilingqian

    override fun getLayoutResId(): Int = R.layout.preson_my_lingqiang_chongzhi_layout_activity

    override fun getHeaderView(): View? = null

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initData() {
        // Option 1 starts chosen, so submitting without tapping a row sends type 1.
        imageview1.isSelected=true
    }

    override fun initListener() {
        constraintLayout21.setOnClickListener(this)
        constraintLayout22.setOnClickListener(this)
        textView441.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textView441 -> {
                // Option 1 unless only the second option is selected
                val type = if (imageview1.isSelected) 1
                else if (imageview2.isSelected) 2
                else 1
                // The entered text goes to the presenter unchanged once isMoney accepts it.
                val money = clearEditText.text.toString()
                if(StringUtils2.isMoney(money)) presenter.submitBalanceChange(type, money)
                else ToastUtils.showShort("请正确输入充值的金额")
            }
            R.id.constraintLayout21 -> {
                // Selecting one row clears the other, so only one image shows as selected.
                imageview1.isSelected=true
                imageview2.isSelected=false
            }
            R.id.constraintLayout22 -> {
                imageview1.isSelected=false
                imageview2.isSelected=true
            }
        }
    }

    override fun onEvent(event: MessageEvent<*>?) {}

}
