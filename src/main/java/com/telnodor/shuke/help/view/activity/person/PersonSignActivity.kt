/*
 * Edits a signature text and hands it back to the calling screen as an activity result. start
 * passes the current text under the "sign" key and launches with request code 20. initData
 * prefills the input unless that text equals the placeholder string. The toolbar save action
 * returns the trimmed input under the same "sign" key with RESULT_OK and closes the screen.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.base.library.activity.BaseActivity as LibraryBaseActivity
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import com.telnodor.shuke.help.view.wight.DynamicInputView

class PersonSignActivity :
    BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>(), ProfileEditView, View.OnClickListener {
    /**
     * Reveals the toolbar's toolbar_comp view as a save button whose clicks go to this activity's
     * onClick.
     */
    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val tv_comp = toolbar?.findViewById<TextView>(R.id.toolbar_comp)
        tv_comp?.text=getString(R.string.save)
        tv_comp?.visibility= View.VISIBLE
        tv_comp?.setOnClickListener(this)
    }

    override fun initListener() {
    }

    override fun getRefreshView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.person_sign_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.gexingqianming
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        val sign = intent.getStringExtra("sign")
        // Skips the prefill when the caller passed the placeholder prompt, so the prompt never
        // becomes editable text.
        if(sign!=getString(R.string.qingshurunidegexingqianming)){
            val sign_div=findViewById<DynamicInputView>(R.id.sign_div)
            sign_div.setText(sign)
        }
    }

    override fun onEventReceived(event: ResultData<*>) {
    }

    override fun createPresenter(): PersonUpdateUserInfoPresenter? {
        return PersonUpdateUserInfoPresenter()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.toolbar_comp->{
                val intent = Intent()
                val sign_div=findViewById<DynamicInputView>(R.id.sign_div)
                val sign=sign_div.getText().toString()
                // Leading and trailing spaces are dropped, so "  hi " comes back as "hi". It uses
                // the same "sign" key the caller sent.
                setResult(Activity.RESULT_OK,intent.putExtra("sign",sign.trim().toString()))
                finish()
            }
        }
    }

    companion object {
        /**
         * Returns the companion itself, so launcher.start(...) is the same call as start(...).
         */
        val launcher get() = this
        fun start(context: LibraryBaseActivity,string: String) {
            val intent = Intent(context,PersonSignActivity::class.java)
            intent.putExtra("sign",string)
            // Request code 20 is how the caller recognises this result in its onActivityResult.
            context.startActivityForResult(intent,20)
        }
    }
}
