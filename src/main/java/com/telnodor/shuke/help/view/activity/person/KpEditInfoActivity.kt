/*
 * Shows the cached user profile and lets the user change the name, signature, login-name field,
 * avatar and sex, and opens further profile screens. initData fills the views once from
 * UserHelper. A tap either sets sex directly or opens an editor, whose result comes back through
 * onActivityResult. Each change goes to ProfileUpdatePresenter with a field key. When the
 * presenter reports back through showSaveResult, that same key picks which cached field to
 * overwrite before the cache is stored again and an event is posted. Views show the new value
 * before the presenter reports back.
 */
package com.telnodor.shuke.help.view.activity.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.SaveResultView
import com.telnodor.shuke.help.presenter.person.ProfileUpdatePresenter
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.kp_person.AddressListActivity
import com.telnodor.shuke.help.view.activity.kp_person.BindUserActivity
import com.telnodor.shuke.help.view.activity.kp_person.EditTextInfoActivity
import com.telnodor.shuke.help.view.activity.kp_person.HeadActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpUserInfoActivity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_editmyinfo.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpEditInfoActivity : BaseActivity<SaveResultView, ProfileUpdatePresenter>(), SaveResultView, View.OnClickListener {

    // 1 = male, 2 = female; anything below 2 shows the male icon as active
    private var sex = 0

    /**
     * Receives the key that was passed to updateField. It rereads the cached user, sets only the
     * matching field, stores the user again and posts a ResultData with code 789 on the default
     * EventBus. A key outside the five branches changes no field but still leads to the save and
     * the event.
     */
    override fun showSaveResult(key: String, value: String) {
        val data = UserHelper.getUserInfo()
        when (key) {
            "name" -> data?.name = value
            "signature" -> data?.signature = value
            "login_name" -> data?.login_name = value
            "sex" -> data?.sex = value
            "head_img_url" -> data?.head_img_url = value
        }
        UserHelper.saveUserInfo(data)
        EventBus.getDefault().post(ResultData(789, ""))
    }

    override fun createPresenter(): ProfileUpdatePresenter {
        return ProfileUpdatePresenter()
    }

    override fun initViews(savedInstanceState: Bundle?) {}

    /**
     * Sex 0 or 1 marks the man row active, and 2 or more marks the woman row. For example, after a
     * tap on llWoman sex is 2, so ivWoman gets the active image and ivMan the inactive one.
     */
    fun updateSexIcons() {
        if (sex < 2) {
            ivMan.setImageResource(R.mipmap.active)
            ivWoman.setImageResource(R.mipmap.inactive)
        } else {
            ivMan.setImageResource(R.mipmap.inactive)
            ivWoman.setImageResource(R.mipmap.active)
        }
    }

    /**
     * A null field leaves its text view showing the layout text. The icons are refreshed even when
     * no user is cached, which leaves sex at 0 and the male icon active.
     */
    override fun initData() {
        val data = UserHelper.getUserInfo()
        if (data != null) {
            if(data.name != null) tvName.text = data.name
            if(data.signature != null)  tvSign.text = data.signature
            if(data.kphao != null)  tvKp.text = data.kphao
            ivImg.loadCircleImage(this@KpEditInfoActivity, "" + data.head_img_url, R.mipmap.my_defult_man)
            // sexCode drives the icons, while the string field sex is what showSaveResult updates;
            // the two are stored separately.
            sex = data.sexCode

        }
        updateSexIcons()
    }

    override fun initListener() {
        tvName.setOnClickListener(this)
        tvSign.setOnClickListener(this)
        tvKp.setOnClickListener(this)
        ll2.setOnClickListener(this)
        ll3.setOnClickListener(this)
        ll5.setOnClickListener(this)
        ll6.setOnClickListener(this)
        llMan.setOnClickListener(this)
        llWoman.setOnClickListener(this)
        ivImg.setOnClickListener(this)
    }

    /**
     * Only RESULT_OK results that carry a non-null "text" extra are applied. Codes 1 to 3 are the
     * ones onClick passes to EditTextInfoActivity, and code 4 carries the new avatar URL. Each
     * branch updates the view first, then asks the presenter to save under the key that
     * showSaveResult matches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        data ?: return
        val text = data.getStringExtra("text") ?: return
        if (requestCode == 1) {
            tvName.text = text
            presenter.updateField("name", text)
        } else if (requestCode == 2) {
            tvSign.text = text
            presenter.updateField("signature", text)
        } else if (requestCode == 3) {
            tvKp.text = text
            presenter.updateField("login_name", text)
        } else if (requestCode == 4) {
            ivImg.loadCircleImage(this@KpEditInfoActivity, "" + text, R.mipmap.my_defult_man)
            presenter.updateField("head_img_url", text)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The current text is trimmed and handed to the editor with the request code that
            // onActivityResult later uses to route the edited value.
            com.kp5000.Main.R.id.tvName -> EditTextInfoActivity.start(this@KpEditInfoActivity, tvName.text.toString().trim(), 1)
            com.kp5000.Main.R.id.tvSign -> EditTextInfoActivity.start(this@KpEditInfoActivity, tvSign.text.toString().trim(), 2)
            com.kp5000.Main.R.id.tvKp -> EditTextInfoActivity.start(this@KpEditInfoActivity, tvKp.text.toString().trim(), 3)
            com.kp5000.Main.R.id.ivImg -> {
                // The avatar URL is read from the cache at tap time, not from the image view.
                val data = UserHelper.getUserInfo()
                HeadActivity.start(this@KpEditInfoActivity, "" + data?.head_img_url)
            }
            // The icons change at once, before the save is reported. The presenter receives the
            // word male or female, while the field sex keeps the numeric code 1 or 2.
            com.kp5000.Main.R.id.llMan -> {
                sex = 1
                updateSexIcons()
                presenter.updateField("sex", "male")
            }
            com.kp5000.Main.R.id.llWoman -> {
                sex = 2
                updateSexIcons()
                presenter.updateField("sex", "female")
            }
            // These rows open other screens without asking for a result, so onActivityResult does
            // not handle them.
            com.kp5000.Main.R.id.ll2 -> SecondMaActivity.start(this)
            com.kp5000.Main.R.id.ll3 -> KpUserInfoActivity.start(this)
            com.kp5000.Main.R.id.ll5 -> AddressListActivity.start(this)
            com.kp5000.Main.R.id.ll6 -> BindUserActivity.start(this)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.bjxx
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_editmyinfo
    }

    override fun getLayoutView(): View? {
        return null
    }

    override fun onMessageEvent(event: ResultData<*>) {}

    companion object {

        /**
         * Starts this screen with no extras, since everything it shows is read from UserHelper.
         */
        fun start(activity: Context) {
            val intent = Intent(activity, KpEditInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
