/*
 * Lets the user pick one education level from a fixed list of eight and sends it back to the
 * calling activity. launch starts the screen with the current value under the "education" key.
 * initData marks the entry whose content equals that value. Taps keep exactly one entry selected.
 * The toolbar confirm button returns selectedEducation with RESULT_OK.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.activity.BaseActivity as LibraryBaseActivity
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.ContentSelectAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.contract2.ProfileEditView
import com.telnodor.shuke.help.presenter.person.PersonUpdateUserInfoPresenter
import kotlinx.android.synthetic.main.person_education_layout_activity.*

class PersonEducationActivity : BaseActivity<ProfileEditView, PersonUpdateUserInfoPresenter>(), ProfileEditView,View.OnClickListener {
    // Entries are matched against the incoming value by their content string, so these texts must
    // equal what callers pass in.
    private var educations: MutableList<ContentBean> = mutableListOf(ContentBean("初中及以下","",false),ContentBean("高中","",false),ContentBean("中专","",false),ContentBean("大专","",false),
            ContentBean("本科","",false),ContentBean("硕士","",false),ContentBean("MBA","",false),ContentBean("博士","",false))
    // Starts as the incoming extra and changes only on a tap; confirming without a tap returns the
    // original value, which may be null.
    private var selectedEducation: String? = null

    companion object Launcher {
        /**
         * Returns the companion itself, so launcher.launch(...) is the same call as launch(...).
         */
        val launcher get() = this
        fun launch(context: LibraryBaseActivity, education: String) {
            val intent = Intent(context, PersonEducationActivity::class.java)
            intent.putExtra("education",education)
            // The caller gets the choice in onActivityResult under request code 19, as the
            // "education" extra.
            context.startActivityForResult(intent, 19)
        }
    }
    override fun onCustomToolbarInit(toolbar: View?) {
        super.onCustomToolbarInit(toolbar)
        // Both the toolbar and the button may be missing; the ?. calls then skip the setup, and
        // there is no confirm action.
        var tv = toolbar?.findViewById<TextView>(R.id.toolbar_comp)
        tv?.setText(getString(R.string.queding))
        tv?.visibility=View.VISIBLE
        tv?.setOnClickListener (this)

    }

    override fun parseBundle(bundle: Bundle?) {
    }

    override fun initData() {
        // getStringExtra can return null; then no entry matches and nothing starts selected.
        var select=intent.getStringExtra("education")
        selectedEducation = select
        for (bean in educations) {
            bean.isSelect = select == bean.content
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = ContentSelectAdapter(R.layout.item_select_text_layout, educations)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                for (bean in educations) {
                    bean.isSelect = false
                }
                // Every flag was just cleared, so this toggle always ends true: tapping the
                // already selected row keeps it selected.
                educations[i].isSelect = !educations[i].isSelect
                selectedEducation = educations[i].content
                // The whole list is redrawn because both the old and the new selected rows change.
                adapter.notifyDataSetChanged()
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.person_education_layout_activity
    }

    override fun initListener() {
    }

    override fun getTitleRes(): Int {
        return R.string.xuanzexueli
    }

    override fun createPresenter(): PersonUpdateUserInfoPresenter {
        return PersonUpdateUserInfoPresenter()
    }

    override fun onEventReceived(event: ResultData<*>?) {
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.toolbar_comp) {
            // RESULT_OK is sent even when nothing was ever selected, with a null extra.
            setResult(RESULT_OK, Intent().putExtra("education", selectedEducation))
            finish()
        }
    }

    override fun getStateTargetView(): View? {
        return null;
    }

}
