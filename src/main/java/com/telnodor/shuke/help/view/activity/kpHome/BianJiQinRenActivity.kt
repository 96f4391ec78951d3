/*
 * Shows an edit screen for a family member's entry. start() places the member in the intent under
 * "info", and initData() reads it back and uses its name as the hint in three text fields. A
 * toolbar action labelled save closes the screen. The kg2 view works as a toggle: its selected
 * flag holds the state, and its on/off image follows that flag.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean
import com.telnodor.shuke.help.contract2.ResetView
import com.telnodor.shuke.help.presenter.person.AlbumDetailPresenter
import kotlinx.android.synthetic.main.bianji_qinren_layout_activity.*

class BianJiQinRenActivity : BaseActivity<ResetView,AlbumDetailPresenter>(),ResetView, View.OnClickListener {
    override fun getTitleRes(): Int {
        return R.string.bianjiqinren
    }

    // The cast is nullable, so a toolbar without toolbar_comp leaves the action hidden without
    // throwing.
    override fun onCustomToolbarInit(toolbar: View?) {
        var tvComp=toolbar?.findViewById(R.id.toolbar_comp) as TextView?
        tvComp?.visibility= View.VISIBLE
        tvComp?.text="保存"
        tvComp?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Tapping the action only calls finish(), so field contents go nowhere.
                finish()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.bianji_qinren_layout_activity
    }

    override fun initParams(savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): AlbumDetailPresenter {
        return AlbumDetailPresenter()
    }

    // Reads isSelected rather than keeping a separate flag, so the image always mirrors the
    // current selection.
    fun refreshSwitchImage() {
        if (kg2.isSelected()) {
            kg2.setImageResource(R.mipmap.kp_on);
        } else {
            kg2.setImageResource(R.mipmap.kp_off);
        }
    }
    companion object {
        fun start(context: Context, member: OtherUserInfoBean.Data.Member) {
            var intent = Intent(context, BianJiQinRenActivity::class.java)
            intent.putExtra("info",member)
            context.startActivity(intent)
        }
    }
    override fun initData() {
        // This is a non-null cast, so it throws unless the activity was launched through start()
        // with the "info" extra.
        var info=intent?.getSerializableExtra("info") as OtherUserInfoBean.Data.Member
        clear_text.hint=info.name
        clearEditText.hint=info.name
        clearEditText1.hint=info.name

    }

    override fun initListener() {
        kg2.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // the id is compared against the main module's R class
        when (view?.id) {
            com.kp5000.Main.R.id.kg2 -> {
                // The flag must flip before refreshSwitchImage(), which draws from the new value.
                kg2.isSelected = !kg2.isSelected
                refreshSwitchImage()
            }
        }
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun handleEvent(event: ResultData<*>) {
    }
}
