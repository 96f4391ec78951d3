/*
 * Lists the current user's added relatives in a two-column grid and reloads them after a
 * successful delete. onStart and updateState both read the user from UserHelper and call
 * presenter.loadFamily with its user_id. The presenter replies through showFamily, which switches
 * between the empty label and the list. Tapping a relative sends it as JSON to AddContactActivity.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.layoutmanager.FullyGridLayoutManager
import com.telnodor.shuke.help.adapter2.FamilyAdapter2 as FamilyAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.activity_myfamily.*

class MyFamilyActivity: BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView, View.OnClickListener {

    // Set in initData; both initListener and showFamily depend on it already existing.
    private lateinit var adapter: FamilyAdapter
    // Only the adapter's starting data; later results replace it through adapter.setList rather
    // than by changing this list.
    private var families= mutableListOf<KpFamilyBean.Data.DataList>()


    // Only success is handled, and the type argument is not checked: any successful update shows
    // the delete-success toast and then reloads the list under a new loading dialog.
    override fun updateState(type: Int, success: Boolean) {
        if (success){
            presenter.dismissDialog()
            presenter.dismissDialog()
            ToastManage.s(this, getString(R.string.delete_success))
            presenter.showLoading()
            //加载亲友列表
            val userInfo = UserHelper.getUserInfo()
            // With no stored user info no reload is requested.
            if (userInfo != null) {
                val userId = userInfo.user_id
                presenter.loadFamily(userId)
            }
        }
    }
    // Null and empty results are treated the same: tvEmpty is shown, rv is hidden and the adapter
    // keeps its previous items.
    override fun showFamily(list: List<KpFamilyBean.Data.DataList>?) {
        if (list!=null&&list.size!=0){
            tvEmpty.visibility = View.GONE
            rv.visibility = View.VISIBLE
            adapter.setList(list)
        }else{
            tvEmpty.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }
    }

    override fun initData() {
        setupTitleBar("已添加亲人", "")

        // Grid with two columns in vertical order, so relatives are laid out two per row.
        rv.layoutManager = FullyGridLayoutManager(this,2,LinearLayoutManager.VERTICAL,false)
        adapter = FamilyAdapter(families,this)
        rv.adapter = adapter

    }


    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Reads the item through the activity's own adapter field, not the callback's
                // adapter parameter, and passes the relative as JSON together with an empty third
                // argument.
                AddContactActivity.start(this@MyFamilyActivity,Gson().toJson(this@MyFamilyActivity.adapter.getItem(position)),"")
            }
        })
    }

    override fun getTopBarView(): View? = null


    override fun handleBundle(bundle: Bundle?) {
    }

    override fun getLayoutId()= R.layout.activity_myfamily

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    override fun onEvent(result: ResultData<*>?) {
    }
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyFamilyActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Runs on every return to the screen, so edits made in AddContactActivity show up without a
    // manual refresh.
    override fun onStart() {
        super.onStart()

        presenter.showLoading()
        val userInfo = UserHelper.getUserInfo()
        if (userInfo != null) {
            val userId = userInfo.user_id
            presenter.loadFamily(userId)
        }

    }

    // These forwarders name BaseActivity explicitly as the supertype whose showMessage and
    // showLoading are used.
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
