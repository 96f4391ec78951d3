/*
 * Shows a settings screen titled through setupTitleBar and wires the ll1 row to this activity's
 * click handler. It implements FamilyView against KpSplashPresenter, but nothing here calls the
 * presenter. The two view callbacks are routed to BaseActivity's implementations.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import kotlinx.android.synthetic.main.activity_familyset.*

class FamilySettingActivity : BaseActivity<FamilyView,KpSplashPresenter>(),FamilyView,
    View.OnClickListener {

    override fun createPresenter() = KpSplashPresenter()

    override fun initData() {
        setupTitleBar("设置", "")
    }

    override fun initListener() {
        ll1.setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_familyset

    override fun initExtras(extras: Bundle?) {
        
    }
    override fun onClick(v: View?) {
        when(v?.id){
        }
    }

    companion object {
        /**
         * Plain launch with no extras, which matches the empty initExtras.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, FamilySettingActivity::class.java)
            ctx.startActivity(intent)
        }
    }



    // Null toolbar, so the title set in initData is the only header setup.
    override fun getToolbarView(): View? {
        return  null
    }

    override fun handleEvent(event: ResultData<*>) {
    }

    // Both FamilyView callbacks delegate to BaseActivity, selected explicitly with
    // super<BaseActivity>.
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
