/*
 * Shows the current user's dynamic feed: the layout provides a PresonDetailDynamicItemFragment
 * under the id fragment, and initData loads it with the stored user info. start launches the
 * screen from any Context, the presenter is a plain HomePresenter, and no params or listeners are
 * used.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.fragment.home.PresonDetailDynamicItemFragment

class MyDynamicActivity: BaseActivity<KpView,HomePresenter<KpView>>(),KpView {


    override fun getTitleRes(): Int {
        return R.string.wodedongtai
    }

    override fun getLayoutId(): Int {
        return R.layout.preson_my_dynamic_layout
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun initData() {
        // Nothing here creates the fragment; it is looked up by the id fragment.
        var fragment= supportFragmentManager.findFragmentById(R.id.fragment) as PresonDetailDynamicItemFragment
        var userInfo=UserHelper.getUserInfo()
        // When UserHelper returns no user info, reloadForMember is skipped and the fragment is
        // left as it is.
        if(userInfo!=null){
            fragment.reloadForMember(userInfo)
        }

    }

    override fun initParams(bundle: Bundle?) {
    }

    override fun initListener() {
    }

    override fun initInjector(result: ResultData<*>?) {
    }

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter<KpView>()
    }

    companion object{
        /**
         * Launches with a bare Intent that carries no extras.
         */
        fun start(context:Context){
            context.startActivity(Intent(context, MyDynamicActivity::class.java))
        }
    }


}
