/*
 * Lets the user edit a nickname that the calling screen passes in under "nickName". The textView20
 * button asks the presenter for a random name, which arrives later in showRandNickName and
 * replaces the typed text. The toolbar confirm button returns the trimmed name with RESULT_OK and
 * closes the screen. If the trimmed name is empty, it shows a toast and the screen stays open.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import kotlinx.android.synthetic.main.person_update_nickname_layout_activity.*

class PersonUpdateNickNameActivity :
    BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>(),
    ProfileEditView, View.OnClickListener {
    override fun initData() {

        val stringExtra = intent.getStringExtra("nickName")
        // Prefills the field with the name that start put into the intent.
        editTextTextPersonName.setText(stringExtra)
    }

    override fun initListener() {
        textView20.setOnClickListener(this);
    }

    override fun getTitleRes(): Int {
        return R.string.genggaimingzi
    }

    // Makes the toolbar's extra view a visible confirm button and routes its clicks to onClick.
    // That one handler serves both buttons.
    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        val toolbarComp = toolbar?.findViewById<TextView>(R.id.toolbar_comp)
        toolbarComp?.apply {
            this.visibility = View.VISIBLE
            this.setText(R.string.queding)
            this.setOnClickListener(this@PersonUpdateNickNameActivity)

        }
    }

    override fun getLayoutRes(): Int {

        return R.layout.person_update_nickname_layout_activity
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun initBundle(extras: Bundle?) {
    }

    override fun initBinding(bindEmitter: ResultData<*>?) {
    }

    override fun createPresenter(): PersonUpdateUserInfoPresenter {
        return PersonUpdateUserInfoPresenter()
    }

    override fun showRandNickName(data: RandNickNameBean?) {
        editTextTextPersonName.setText(data?.data?.nick_name)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_comp -> {
                val nickName = editTextTextPersonName.text.toString();
                // Names made only of spaces are rejected. The returned text is trimmed, so " Ann "
                // comes back as "Ann".
                if (EmptyCheckUtils.isNotEmpty(nickName.trim())) {
                    val intent = Intent()
                    setResult(
                        Activity.RESULT_OK,
                        intent.putExtra("nickName", editTextTextPersonName.text.toString().trim())
                    );
                    finish()
                } else {
                    ToastUtils.showResToast(R.string.qingshurunicheng)
                }

            }
            com.kp5000.Main.R.id.textView20 -> {

                // No text changes here. The generated name is filled in when the presenter calls
                // showRandNickName.
                getPresenter().loadRandomNickName()
            }

        }
    }


    companion object Launcher {
        /**
         * Returns the companion object itself.
         */
        val LAUNCHER get() = this
        // The edited name comes back to the caller under request code 18
        fun start(context: com.base.library.activity.BaseActivity, nickname: String) {
            val starter = Intent(context, PersonUpdateNickNameActivity::class.java)
            // Uses the same "nickName" key that initData reads and that the result intent carries
            // back.
            starter.putExtra("nickName", nickname)
            context.startActivityForResult(
                starter,

                18
            )
        }


    }

}
