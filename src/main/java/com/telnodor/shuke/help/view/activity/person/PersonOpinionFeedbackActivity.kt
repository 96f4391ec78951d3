/*
 * Collects feedback text and submits it through the presenter when textView114 is tapped. Blank
 * input only shows a fail toast and sends nothing. showSuccess is the presenter's callback, and it
 * clears the input field.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract2.SuccessView
import com.telnodor.shuke.help.presenter.person.FeedbackPresenter
import kotlinx.android.synthetic.main.person_opinion_feedback_layout_activity.*

class PersonOpinionFeedbackActivity : BaseActivity<SuccessView,FeedbackPresenter>(), SuccessView,View.OnClickListener {

    override fun getTitleRes() = R.string.opinion_feedback

    override fun getLayoutId() = R.layout.person_opinion_feedback_layout_activity

    override fun showSuccess() {
        // The field is cleared only in this callback, so the typed text stays in place until the
        // presenter reports success.
        clearEditText4.setText("")
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun getRefreshView(): View? = null

    override fun onEventReceived(event: ResultData<*>) {
    }

    override fun initData() {

    }

    override fun createPresenter() = FeedbackPresenter()

    override fun initListener() {
        textView114.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.kp5000.Main.R.id.textView114 -> {
                val input = clearEditText4.text.toString()
                // The emptiness check runs on trimmed text, so input made only of spaces counts as
                // empty, and the trimmed form is what gets submitted, e.g. " ok " is sent as "ok".
                if (EmptyCheckUtils.isNotEmpty(input.trim())) {
                    mPresenter.submitFeedback(clearEditText4.text.toString().trim())
                } else {
                   ToastUtils.showFailToast(getString(R.string.qingshurunidebaoguiyijian))
                }
            }
        }
    }


}
